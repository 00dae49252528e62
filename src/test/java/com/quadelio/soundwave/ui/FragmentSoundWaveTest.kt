/*
 * Robolectric tests of the frequency screen. open builds MainActivity and switches to that screen,
 * and touch sends single-point events at a fixed x to the panel. A ShadowAudioTrack listener
 * collects the bytes the tone thread writes, and frequencyOf turns one second of them into hertz.
 * The tests also check the text shown and the float saved under freq in shared preferences.
 */
package com.quadelio.soundwave.ui

import android.content.Context
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.quadelio.soundwave.MainActivity
import com.quadelio.soundwave.R

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowAudioTrack
import org.robolectric.Shadows.shadowOf

import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder

@RunWith(RobolectricTestRunner::class)
class FragmentSoundWaveTest {

    private val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("com.quadelio.soundwave", Context.MODE_PRIVATE)
    private lateinit var main: MainActivity

    private fun open() {
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.freq
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun view(id: Int) = main.findViewById<View>(id)

    private fun shown() = main.findViewById<TextView>(R.id.freq_text).text.toString()

    private fun touch(action: Int, y: Float) = view(R.id.panel).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10f, y, 0))

    private fun drag(from: Float, vararg moves: Float) {
        touch(MotionEvent.ACTION_DOWN, from)
        moves.forEach { touch(MotionEvent.ACTION_MOVE, it) }
    }

    /** Upward zero crossings in one second of 44.1 kHz 16-bit samples: the tone's frequency. */
    private fun frequencyOf(bytes: ByteArray): Double {
        val samples = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer()
        // A sine crosses zero upward once per cycle, so the count over 44100 samples, one second,
        // is the frequency to within about one: 300 Hz gives 300.
        return (1 until 44100).count { samples[it - 1] < 0 && samples[it] >= 0 }.toDouble()
    }

    @Test
    fun playsTheShownFrequencyFollowsChangesAndStops() {
        open()
        val written = ByteArrayOutputStream()
        // The listener runs on the tone thread, so written is only touched under its lock.
        ShadowAudioTrack.addAudioDataListener { _, data, _ -> synchronized(written) { written.write(data) } }
        fun nextSecond(): ByteArray {
            synchronized(written) { written.reset() }
            while (synchronized(written) { written.size() } < 88200) Thread.sleep(10)
            return synchronized(written) { written.toByteArray() }
        }
        fun staysQuiet() {
            val size = synchronized(written) { written.size() }
            Thread.sleep(100)
            assertEquals(size, synchronized(written) { written.size() })
        }
        view(R.id.play_btn).performClick()
        assertEquals(View.GONE, view(R.id.play_btn).visibility)
        assertEquals(View.VISIBLE, view(R.id.stop_btn).visibility)
        // 300 Hz is the start value with nothing saved, and each tap adds 10.
        assertEquals(300.0, frequencyOf(nextSecond()), 1.0)
        view(R.id.freq_view).performClick()
        // This second is dropped because it may mix buffers from before and after the tap; the new
        // frequency only takes effect from a later buffer.
        nextSecond()
        assertEquals(310.0, frequencyOf(nextSecond()), 1.0)

        view(R.id.stop_btn).performClick()
        assertEquals(View.VISIBLE, view(R.id.play_btn).visibility)
        // No byte may arrive for 100 ms after stop, showing the writer thread has ended.
        staysQuiet()

        // Leaving the screen stops the tone too.
        view(R.id.play_btn).performClick()
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.meter
        shadowOf(Looper.getMainLooper()).idle()
        staysQuiet()
    }

    @Test
    fun dragStepsOneHertzPerFiveMovesPastTenPixelsAndSavesOnRelease() {
        open()
        assertEquals("300.0", shown())
        // Moves within 10 px of the down point never count, however many there are.
        drag(500f, 505f, 509f, 491f, 509f, 495f)
        assertEquals("300.0", shown())
        drag(500f, 511f, 512f, 513f, 514f)
        assertEquals("300.0", shown())
        touch(MotionEvent.ACTION_MOVE, 515f)
        // The fifth move past 10 px changes the value by 1 Hz. Here 515 after 514, moving down,
        // lowers it; in the next drag 526 after 527, moving up, raises it.
        assertEquals("299.0", shown())
        drag(500f, 530f, 529f, 528f, 527f, 526f)
        assertEquals("300.0", shown())
        assertTrue(!prefs.contains("freq"))
        touch(MotionEvent.ACTION_UP, 526f)
        assertEquals(300f, prefs.getFloat("freq", 0f))
    }

    @Test
    fun tapReloadAndTheBoundsAreKept() {
        prefs.edit().putFloat("freq", 19995f).commit()
        open()
        assertEquals("19995.0", shown())
        view(R.id.freq_view).performClick()
        // A tap stops at 20000 instead of passing it, and saves at once, unlike a drag.
        assertEquals("20000.0", shown())
        assertEquals(20000f, prefs.getFloat("freq", 0f))
        drag(500f, 480f, 479f, 478f, 477f, 476f)
        assertEquals("20000.0", shown())

        view(R.id.reload_btn).performClick()
        assertEquals("0.0", shown())
        // The default of -1 proves that 0 was stored, not merely absent.
        assertEquals(0f, prefs.getFloat("freq", -1f))
        // A downward drag at 0 stays there, as the upward one stayed at 20000.
        drag(500f, 520f, 521f, 522f, 523f, 524f)
        assertEquals("0.0", shown())
    }
}
