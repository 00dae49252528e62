/*
 * Makes the SoundWave folder under external storage when it isn't a directory yet, then returns
 * the named file there, reusing an existing one; a plain file at the folder's path gives null.
 */
package com.quadelio.soundwave.soundmeter

import android.os.Environment

import java.io.File
import java.io.IOException

object FileUtil {

    /** The file [name] in the app's recording folder on external storage; null where it can't be made. */
    @Suppress("DEPRECATION")
    fun createFile(name: String): File? {
        val dir = File(Environment.getExternalStorageDirectory(), "SoundWave")
        if (!dir.isDirectory && !dir.mkdirs()) return null
        val file = File(dir, name)
        return try {
            if (file.exists() || file.createNewFile()) file else null
        } catch (e: IOException) {
            null
        }
    }
}
