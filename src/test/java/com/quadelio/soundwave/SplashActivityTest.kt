/*
 * Robolectric tests of the splash screen's hand-over to MainActivity, timed with the main looper's
 * fake clock. The first test points the firebase.database.file system property at a temporary JSON
 * file and expects its host to reach App.HOST. The @After method clears the property, so other
 * tests run without that file. The second test has no file and checks the five-second timeout, and
 * how an ad holds the timeout and restarts it.
 */
package com.quadelio.soundwave

import android.os.Looper

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    private val app = shadowOf(RuntimeEnvironment.getApplication())

    /**
     * Advances the fake clock by millis and runs every task due by then.
     */
    private fun runClock(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    @After
    fun offline() {
        System.clearProperty("firebase.database.file")
    }

    @Test
    fun opensTheMainScreenOnceWithTheHostFromTheDatabase() {
        val file = File.createTempFile("database", ".json")
        file.writeText("""{"configs": {"all": {"host": "https://settings.example", "version": 2}}}""")
        System.setProperty("firebase.database.file", file.path)

        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

        assertEquals(MainActivity::class.java.name, app.nextStartedActivity.component!!.className)
        assertEquals("https://settings.example", App.HOST)
        assertTrue(splash.isFinishing)
        // Well past five seconds, no second MainActivity start may follow the first.
        runClock(6000)
        assertNull(app.nextStartedActivity)
    }

    @Test
    fun waitsForTheSettingsUntilTheTimeoutAndForAShownAd() {
        App.HOST = "https://before.example"
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // 4900 then 100 ms brackets the timeout: nothing starts at 4.9 s, MainActivity starts at 5
        // s, and App.HOST keeps the value set before.
        runClock(4900)
        assertNull(app.nextStartedActivity)
        runClock(100)
        assertEquals(MainActivity::class.java.name, app.nextStartedActivity.component!!.className)
        assertEquals("https://before.example", App.HOST)

        // An ad on screen cancels the timeout; its dismissal starts it again.
        val held = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        held.listenerLoaded!!.onAdsShow()
        runClock(10000)
        assertNull(app.nextStartedActivity)
        held.listenerLoaded!!.onAdsLoaded()
        runClock(4900)
        assertNull(app.nextStartedActivity)
        runClock(100)
        assertEquals(MainActivity::class.java.name, app.nextStartedActivity.component!!.className)
        // A database answer after the hand-over must not open the main screen again.
        held.listenerLoaded!!.onFireBaseLoaded()
        assertNull(app.nextStartedActivity)
        assertTrue(splash.isFinishing && held.isFinishing)
    }
}
