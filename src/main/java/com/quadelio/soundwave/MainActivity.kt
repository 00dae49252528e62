/*
 * Runs the main screen. It passes the shared host and ad unit ids to the floating layout, checks
 * for a Play update, and swaps a sound meter fragment and a sound wave fragment in one container
 * as bottom tabs are picked. Fragments carry the tags "meter" and "freq". A tab replaces the
 * container only when no fragment with its tag exists, so reselecting the shown tab does nothing.
 */
package com.quadelio.soundwave

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity

import com.quadelio.soundwave.ui.FragmentSoundMeter
import com.quadelio.soundwave.ui.FragmentSoundWave
import com.quadelio.ui.suggest.FloatButtonLayout
import com.quadelio.ui.update.MyAppUpdate
import com.quadelio.ui.update.UpdateHelper
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.play.core.appupdate.AppUpdateManager

class MainActivity : AppCompatActivity(), BottomNavigationView.OnNavigationItemSelectedListener{

    lateinit var bottomNavigation: BottomNavigationView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main)

        val myLayout: FloatButtonLayout = findViewById(R.id.my_layout)
        // App.HOST is read once here; if the splash timer opened this activity before the remote
        // config arrived, it is still the default host.
        myLayout.setHost(App.HOST)
        myLayout.setAdsNativeId(getString(R.string.admob_native_1))
        myLayout.setAdsInterId(getString(R.string.admob_inter_1))

        bottomNavigation = findViewById(R.id.bottom_navigation)
        bottomNavigation.setOnNavigationItemSelectedListener(this)

        //Check App Update
        val updateHelper = UpdateHelper(this)
        val appUpdateManager: AppUpdateManager = updateHelper.appUpdateManager
        appUpdateManager.appUpdateInfo.addOnSuccessListener {
            // isFlexibleUpdate() returns a function applied to the update info; when no flexible
            // update applies, an already downloaded update opens MyAppUpdate instead.
            if(updateHelper.isFlexibleUpdate()(it)){
                updateHelper.startUpdateFlexible(it)
            }else{
                if(updateHelper.isDownloaded()(it)){
                    val intent = Intent(this, MyAppUpdate::class.java)
                    startActivity(intent)
                }
            }
        }

        // Only on a fresh start; after recreation the fragment manager restores the existing
        // fragment, and adding again would stack a second one.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.container, FragmentSoundMeter(), "meter").commit()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.toolbar_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val intent = Intent()
        when (item.itemId) {
            R.id.appbar_share -> { intent.action = Intent.ACTION_SEND
                intent.putExtra(Intent.EXTRA_TEXT, "คำนวณต้นทุนอาหารลองเลย  https://play.google.com/store/apps/details?id=$packageName")
                intent.type = "text/plain"
                startActivity(intent)
            }
        }
        // Every item is reported as handled, including ones with no case.
        return true
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            R.id.meter -> {

                if(supportFragmentManager.findFragmentByTag("meter") == null){
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.container, FragmentSoundMeter(), "meter")
                        .commit()
                    // The title changes only on an actual switch, so the first meter screen keeps
                    // the default title.
                    title = getString(R.string.title_meter)
                }

            }

            R.id.freq -> {
                if(supportFragmentManager.findFragmentByTag("freq") == null) {
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.container, FragmentSoundWave(), "freq")
                        .commit()
                    title = getString(R.string.title_freq)
                }
            }

        }
        // Returning true lets the bottom bar mark the tapped item as selected.
        return true
    }

}
