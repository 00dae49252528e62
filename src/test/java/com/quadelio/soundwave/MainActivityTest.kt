/*
 * Robolectric tests of the main screen. Each test gets a fresh MainActivity from the field
 * initializer, because JUnit makes a new test instance per method. select changes the bottom
 * navigation's item and idles the main looper, so work posted by the switch has run before shown
 * reads the container.
 */
package com.quadelio.soundwave

import android.content.Intent
import android.os.Looper
import android.widget.LinearLayout

import androidx.appcompat.widget.Toolbar

import com.google.android.gms.ads.AdView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.quadelio.soundwave.ui.FragmentSoundMeter
import com.quadelio.soundwave.ui.FragmentSoundWave
import com.quadelio.ui.suggest.FloatButtonLayout

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun shown() = main.supportFragmentManager.findFragmentById(R.id.container)!!

    private fun hasBanner() = main.findViewById<LinearLayout>(R.id.ad_view_container).getChildAt(0) is AdView

    private fun select(item: Int) {
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = item
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun showsTheMeterFirstAndHandsOnTheHostAndAdIds() {
        val layout = main.findViewById<FloatButtonLayout>(R.id.my_layout)
        assertEquals(App.HOST, layout.host)
        assertEquals(main.getString(R.string.admob_native_1), layout.adsNativeId)
        assertEquals(main.getString(R.string.admob_inter_1), layout.adsInterId)
        assertTrue(shown() is FragmentSoundMeter)
        assertTrue(hasBanner())
    }

    @Test
    fun bottomNavigationSwitchesScreensAndTitlesAndReselectingChangesNothing() {
        val meter = shown()
        // Reselecting the item already shown must keep the same fragment instance, not replace it.
        select(R.id.meter)
        assertSame(meter, shown())
        // Until a navigation switch the title is still the app name; switching sets the screen
        // titles checked below.
        assertEquals(main.getString(R.string.app_name), main.title)

        select(R.id.freq)
        val freq = shown()
        assertTrue(freq is FragmentSoundWave)
        assertEquals("Frequency", main.title)
        assertTrue(hasBanner())
        select(R.id.freq)
        assertSame(freq, shown())

        select(R.id.meter)
        assertTrue(shown() is FragmentSoundMeter)
        assertEquals("Sound Meter", main.title)
    }

    @Test
    fun shareSendsTheStoreLink() {
        // Runs work posted during setup before the toolbar's menu is used.
        shadowOf(Looper.getMainLooper()).idle()
        main.findViewById<Toolbar>(androidx.appcompat.R.id.action_bar).menu.performIdentifierAction(R.id.appbar_share, 0)
        // Robolectric records started activities instead of launching them; this takes the one the
        // share item started.
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, intent.action)
        assertEquals("text/plain", intent.type)
        // Only the ending is fixed: whatever text comes before the store link is left unchecked.
        assertTrue(intent.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith(
            " https://play.google.com/store/apps/details?id=com.quadelio.soundwave"))
    }
}
