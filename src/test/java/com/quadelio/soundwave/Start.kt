/*
 * Runs the app from its launcher intent and prints what opens, rather than asserting anything.
 * launch builds and sets up whichever activity class an intent names. start polls the
 * started-activity queue in 100 ms steps of the fake clock, at most 600 of them, then launches
 * what the splash started and walks its view tree.
 */
package com.quadelio.soundwave

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

import java.time.Duration

/**
 * The host's part: starts the manifest's launcher activity as Android would, runs the clock until
 * the splash hands over, and prints what the opened screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class Start {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        var waited = 0
        // waited++ runs only while nothing has started, so it counts the steps idled: a hand-over
        // at 5 s leaves 50 and prints 5000 ms.
        while (shadowOf(app).peekNextStartedActivity() == null && waited++ < 600) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        val screen = launch(shadowOf(app).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idle()
        println("Opened after ${waited * 100} ms: ${screen.javaClass.simpleName} \"${screen.title}\", App.HOST = ${App.HOST}")
        printTexts(screen.window.decorView)
    }

    @Suppress("UNCHECKED_CAST")
    private fun launch(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

    private fun printTexts(view: View) {
        // An invisible or gone view is skipped together with all its children.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotEmpty()) println("  ${view.javaClass.simpleName}: ${view.text}")
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}
