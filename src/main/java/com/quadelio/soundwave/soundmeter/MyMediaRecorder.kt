/*
 * Keeps at most one MediaRecorder. setMyRecAudioFile must come before startRecorder, which builds,
 * prepares and starts a recorder writing AMR-NB to that file, and delete stops and releases it.
 * maxAmplitude reads the volatile recorder field, so another thread may poll the level while
 * recording starts or ends.
 */
package com.quadelio.soundwave.soundmeter

import android.media.MediaRecorder

import java.io.File
import java.io.IOException

/** Records the microphone as AMR into a file; its peak amplitude is the sound level. */
class MyMediaRecorder {

    private var myRecAudioFile: File? = null

    @Volatile
    private var mMediaRecorder: MediaRecorder? = null

    fun setMyRecAudioFile(file: File) {
        myRecAudioFile = file
    }

    /** The peak amplitude since the last read; 0 while nothing records. */
    val maxAmplitude: Int
        get() = mMediaRecorder?.maxAmplitude ?: 0

    /** False where recording could not begin; an exception of the recorder itself reaches the caller. */
    @Suppress("DEPRECATION")
    fun startRecorder(): Boolean {
        val file = myRecAudioFile ?: return false
        delete() // a recorder left by a start that threw
        val recorder = MediaRecorder()
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC)
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB)
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
        recorder.setOutputFile(file.absolutePath)
        try {
            recorder.prepare()
        } catch (e: IOException) {
            // A failed prepare releases its own recorder, which was never stored.
            recorder.release()
            return false
        }
        // Stored before start(), so if start throws, the next startRecorder or delete still finds
        // and releases it.
        mMediaRecorder = recorder
        recorder.start()
        return true
    }

    /** Stops and releases the recorder; nothing to do when none runs. */
    fun delete() {
        val recorder = mMediaRecorder ?: return
        mMediaRecorder = null
        try {
            recorder.stop()
        } catch (e: RuntimeException) {
            // stop() throws when no audio was received yet; the recorder is released all the same.
        }
        recorder.release()
    }
}
