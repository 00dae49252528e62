/*
 * Robolectric tests of the sound meter screen. MicShadow replaces MediaRecorder's amplitude,
 * prepare and start. Its static settings are reset in the main initializer before each test builds
 * MainActivity with both permissions granted. The meter's sampling loop runs on its own thread in
 * real time, so waitFor sleeps and idles the main looper until the current reading shows the
 * expected text, failing after five seconds.
 */
package com.quadelio.soundwave.ui

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Color
import android.media.MediaRecorder
import android.os.Environment
import android.os.Looper
import android.os.Message
import android.widget.Button
import android.widget.TextView

import com.github.mikephil.charting.charts.LineChart
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.quadelio.soundwave.MainActivity
import com.quadelio.soundwave.R
import com.quadelio.soundwave.soundmeter.InfoDialog
import com.quadelio.soundwave.soundmeter.World

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaRecorder
import org.robolectric.shadows.ShadowToast

import java.io.File
import java.io.IOException

/** The microphone, which is not here: the test sets its level and its failures. */
@Implements(MediaRecorder::class)
class MicShadow : ShadowMediaRecorder() {

    @Implementation
    fun getMaxAmplitude() = level.also { reads++ }

    @Implementation
    override fun prepare() {
        if (failPrepare) throw IOException("no audio source")
        super.prepare()
    }

    @Implementation
    override fun start() {
        if (busy) throw IllegalStateException("busy")
        super.start()
    }

    companion object {
        /**
         * Volatile because the sampling loop reads them from its own thread while the test writes
         * them.
         */
        @Volatile
        var level = 0
        @Volatile
        var reads = 0
        var failPrepare = false
        var busy = false
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [MicShadow::class])
class FragmentSoundMeterTest {

    private val permissions = arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    private val app = shadowOf(RuntimeEnvironment.getApplication())
    private val main = run {
        MicShadow.level = 0
        MicShadow.failPrepare = false
        MicShadow.busy = false
        app.grantPermissions(*permissions)
        Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }
    private val meter = main.supportFragmentManager.findFragmentByTag("meter") as FragmentSoundMeter
    private val button = main.findViewById<Button>(R.id.btn_play_stop)
    private val current = main.findViewById<TextView>(R.id.curval)

    private fun text(id: Int) = main.findViewById<TextView>(id).text.toString()

    /** Lets the sampling loop run in real time while the main looper hands its readings to the screen. */
    private fun waitFor(reading: String) {
        val end = System.currentTimeMillis() + 5000
        while (current.text.toString() != reading) {
            assertTrue("no reading $reading", System.currentTimeMillis() < end)
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun recordsShowsReadingsAndResetsOnStop() {
        MicShadow.level = 1000
        button.performClick()
        assertEquals("Stop", button.text)
        // Each tenfold rise in level adds 20 to the expected reading: 1000 gives 60.0 and 10000
        // gives 80.0.
        waitFor("60.0")
        MicShadow.level = 10000
        waitFor("80.0")
        // mmval shows 70.0, midway between min 60.0 and max 80.0 here.
        assertEquals(listOf("60.0", "70.0", "80.0"), listOf(text(R.id.minval), text(R.id.mmval), text(R.id.maxval)))
        val chart = main.findViewById<LineChart>(R.id.chart1)
        assertTrue(chart.data.getDataSetByIndex(0).entryCount > 2)

        button.performClick()
        assertEquals("Start", button.text)
        assertNull(chart.data)
        assertEquals(0f, World.dbCount, 0f)

        // The next session starts afresh: min follows its readings.
        MicShadow.level = 31623
        button.performClick()
        waitFor("90.0")
        // Min is 90.0, not the first session's 60.0, so min and max were reset at stop.
        assertEquals(listOf("90.0", "90.0"), listOf(text(R.id.minval), text(R.id.maxval)))
        // The first session's loop ended at stop: one loop reads every 200 ms.
        MicShadow.reads = 0
        Thread.sleep(1000)
        assertTrue("${MicShadow.reads} reads in a second", MicShadow.reads <= 6)

        // Leaving the screen mid-session ends the loop.
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.freq
        shadowOf(Looper.getMainLooper()).idle()
        // A live loop would overwrite volume with a new reading within 500 ms, so -1 surviving
        // shows the loop ended.
        meter.volume = -1f
        Thread.sleep(500)
        assertEquals(-1f, meter.volume, 0f)
    }

    @Test
    fun colourBandsAndTheChartKeepsAtMost200Points() {
        button.performClick()
        // Sets dbCount and calls the fragment's listener directly with what = 1, so the screen
        // shows exactly that value without waiting for the loop.
        val reading = { db: Float ->
            World.dbCount = db
            meter.messageUpdate.message(Message.obtain().apply { what = 1 })
        }
        reading(50f)
        // 69.9 and 70 pin the edge between white and amber; 90 is checked only as red.
        for ((db, colour) in listOf(69.9f to "#FFFFFF", 70f to "#FFFFC107", 90f to "#FFE84040")) {
            reading(db)
            assertEquals(Color.parseColor(colour), current.currentTextColor)
        }
        // At least 254 readings have gone in, yet the chart must hold exactly 200 points.
        repeat(250) { reading(50f) }
        assertEquals(200, main.findViewById<LineChart>(R.id.chart1).data.getDataSetByIndex(0).entryCount)
        // Stops the session so its sampling thread does not outlive the test.
        button.performClick()
    }

    @Test
    fun permissionAnswersNameTheDeniedOne() {
        app.denyPermissions(*permissions)
        button.performClick()
        assertEquals(permissions.toList(), shadowOf(main).lastRequestedPermission.requestedPermissions.toList())
        val denied = PackageManager.PERMISSION_DENIED
        val granted = PackageManager.PERMISSION_GRANTED
        // Results follow the order of permissions, and the toast names the entry marked denied.
        meter.onRequestPermissionsResult(100, permissions, intArrayOf(denied, granted))
        assertEquals("You have denied RECORD_AUDIO Permission.", ShadowToast.getTextOfLatestToast())
        meter.onRequestPermissionsResult(100, permissions, intArrayOf(granted, denied))
        assertEquals("You have denied WRITE_EXTERNAL_STORAGE Permission.", ShadowToast.getTextOfLatestToast())
        // An empty result array gives the start-error toast instead.
        meter.onRequestPermissionsResult(100, permissions, intArrayOf())
        assertEquals(main.getString(R.string.activity_recStartErr), ShadowToast.getTextOfLatestToast())

        app.grantPermissions(*permissions)
        // With both granted, the answer starts recording at once, so the button reads Stop.
        meter.onRequestPermissionsResult(100, permissions, intArrayOf(granted, granted))
        assertEquals("Stop", button.text)
        button.performClick()
    }

    @Suppress("DEPRECATION")
    @Test
    fun recordingErrorsAreToasted() {
        val folder = File(Environment.getExternalStorageDirectory(), "SoundWave")
        folder.deleteRecursively()
        // A plain file where the SoundWave folder belongs means no recording file can be made, so
        // the file-error toast shows.
        folder.writeText("a file where the folder belongs")
        button.performClick()
        assertEquals(main.getString(R.string.activity_recFileErr), ShadowToast.getTextOfLatestToast())
        folder.delete()

        MicShadow.failPrepare = true
        button.performClick()
        assertEquals(main.getString(R.string.activity_recStartErr), ShadowToast.getTextOfLatestToast())

        MicShadow.failPrepare = false
        MicShadow.busy = true
        button.performClick()
        assertEquals(main.getString(R.string.activity_recBusyErr), ShadowToast.getTextOfLatestToast())
        assertEquals("Start", button.text)
    }

    @Test
    fun infoDialogShowsAndCloses() {
        main.findViewById<android.view.View>(R.id.info).performClick()
        val dialog = ShadowDialog.getLatestDialog() as InfoDialog
        assertTrue(dialog.isShowing)
        assertEquals(main.getString(R.string.activity_infotitle), dialog.findViewById<TextView>(R.id.info_title).text.toString())
        assertEquals(main.getString(R.string.activity_infobull), dialog.findViewById<TextView>(R.id.info_message).text.toString())
        val close = dialog.findViewById<Button>(R.id.info_close)
        assertEquals("Close", close.text)
        // InfoDialog's button only calls its listener, so this close proves that the screen's
        // listener dismisses the dialog.
        close.performClick()
        assertFalse(dialog.isShowing)
    }
}
