/*
 * Process-wide mutable state with no locking. minDB starts at 100 and maxDB at 0, so a first
 * reading between them, say 60, sets both to 60.
 */
package com.quadelio.soundwave.soundmeter

/** The meter's session in dB: the current reading, the one before it, and the session's min and max. */
object World {
    var minDB = 100f
    var maxDB = 0f
    var lastDbCount = 0f

    // Each reading keeps the session's min and max. 0 is what a stop sets, not a reading, so it
    // leaves min and max to the reset that follows it.
    var dbCount = 0f
        set(value) {
            lastDbCount = field
            field = value
            if (value > 0) {
                minDB = minOf(minDB, value)
                maxDB = maxOf(maxDB, value)
            }
        }
}
