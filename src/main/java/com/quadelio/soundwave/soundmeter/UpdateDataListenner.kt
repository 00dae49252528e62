/*
 * One callback taking an android.os.Message; each implementer decides what the message means.
 */
package com.quadelio.soundwave.soundmeter

import android.os.Message

/** Hands a message from the sampling loop to the screen. */
interface UpdateDataListenner {
    fun message(msg: Message)
}
