/*
 * Generates a sine tone on a background thread and streams it to an AudioTrack until stopped.
 * playTune starts one writer thread, which rereads the volatile frequency once per buffer and
 * fills the buffer with 16-bit little-endian samples. stopTune clears the volatile running flag
 * and joins that thread, so the track is stopped and released before stopTune returns.
 */
package com.quadelio.soundwave.sound

import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack

import kotlin.math.PI
import kotlin.math.sin

/** Plays a continuous sine tone (16-bit PCM, mono) whose frequency may change while it plays. */
class PerfectTune {

    @Volatile
    private var tuneFreq = 0.0

    @Volatile
    private var isRunning = false

    private var thread: Thread? = null

    fun setTuneFreq(freq: Double) {
        tuneFreq = freq
    }

    fun playTune() {
        // Repeated calls while playing return here, so they start no second writer thread.
        if (isRunning) return
        isRunning = true
        thread = Thread { writeTune() }.apply { start() }
    }

    fun stopTune() {
        isRunning = false
        thread?.join()
        thread = null
    }

    @Suppress("DEPRECATION")
    private fun writeTune() {
        val size = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT)
        val track = AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
            AudioFormat.ENCODING_PCM_16BIT, size, AudioTrack.MODE_STREAM)
        val buffer = ByteArray(size)
        // The phase carries on across buffers and frequency changes, so the tone has no clicks.
        var phase = 0.0
        track.play()
        while (isRunning) {
            // A new frequency takes effect from the next buffer.
            val step = 2 * PI * tuneFreq / SAMPLE_RATE
            // size is in bytes, so the buffer holds size / 2 samples, each written low byte first.
            for (i in 0 until size / 2) {
                val sample = (sin(phase) * Short.MAX_VALUE).toInt()
                buffer[2 * i] = sample.toByte()
                buffer[2 * i + 1] = (sample shr 8).toByte()
                phase = (phase + step) % (2 * PI)
            }
            track.write(buffer, 0, size)
        }
        track.stop()
        track.release()
    }

    companion object {
        private const val SAMPLE_RATE = 44100
    }
}
