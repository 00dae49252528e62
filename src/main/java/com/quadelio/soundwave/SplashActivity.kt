/*
 * Keeps the launch screen up until two flags are set, then opens MainActivity once and finishes.
 * One flag is set when the remote config has stored the shared host, the other when the
 * interstitial ad step is done. Config, ad callbacks and a five-second timer all report through
 * ListenerLoaded or set the flags directly. The timer sets both flags, so it forces the switch if
 * either step stalls.
 */
package com.quadelio.soundwave

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.GenericTypeIndicator
import com.google.firebase.database.ValueEventListener
import com.google.firebase.database.ktx.database
import com.google.firebase.ktx.Firebase

import org.json.JSONObject

class SplashActivity : AppCompatActivity() {

    private var hostLoaded = false
    private var handlerDelay: Handler? = null
    private var runnableDelay: Runnable? = null
    private val splashTimeout = 5000L

    private var adInit = false
    private var isOpened = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        MobileAds.initialize(this) { }

        // Assigned before the timer, config read and ad load start, since their callbacks reach it
        // through this field.
        listenerLoaded = object : ListenerLoaded {
            override fun onAdsLoaded() {
                adInit = true
                // If a shown ad cancelled the timer, it is restarted so a pending config load
                // still gets a five-second limit.
                if (handlerDelay == null) countDown()
                openMainActivity()
            }

            // While an ad is on screen the timeout is cancelled, so MainActivity does not open
            // over it; dismissal or a failed show then reports the ad step done, which starts the
            // timeout again.
            override fun onAdsShow() {
                if (handlerDelay != null) {
                    handlerDelay?.removeCallbacks(runnableDelay!!)
                    handlerDelay = null
                }
            }

            override fun onFireBaseLoaded() {
                hostLoaded = true
                openMainActivity()
            }

        }

        countDown()
        getFireBaseData()
        loadAds()
    }

    private fun countDown() {
        // Each call overwrites both fields, so onAdsShow can cancel only the latest timer.
        handlerDelay = Handler(Looper.getMainLooper())
        runnableDelay = object : Runnable {
            override fun run() {
                // On timeout both steps count as done, so MainActivity opens even without config
                // or ad.
                adInit = true
                hostLoaded = true
                openMainActivity()
            }
        }

        handlerDelay?.postDelayed(runnableDelay!!, splashTimeout)
    }

    interface ListenerLoaded {
        fun onFireBaseLoaded()
        fun onAdsLoaded()
        fun onAdsShow()
    }

    internal var listenerLoaded: ListenerLoaded? = null

    fun openMainActivity() {

            // Example: the config arrives at 1 s and the ad fails at 2 s, so the second call opens
            // the screen. The 5 s timer then finds isOpened set and does nothing.
            if (hostLoaded && adInit) {
                if(!this.isOpened){
                    this.isOpened = true
                    val intent = Intent(this, MainActivity::class.java)
                    startActivity(intent)
                    finish()
                }
            }
    }


    //Ads start

    internal var mInterstitialAd: InterstitialAd? = null

    private fun loadAds() {
        val adRequest: AdRequest = AdRequest.Builder().build()
        InterstitialAd.load(this, getString(R.string.admob_inter_1), adRequest, object : InterstitialAdLoadCallback() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                println("Ad onAdFailedToLoad.")
                mInterstitialAd = null
                // A failed load counts as the ad step being done, so the splash does not wait for
                // an ad.
                listenerLoaded?.onAdsLoaded()
            }

            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                mInterstitialAd = interstitialAd
                mInterstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        println("Ad was dismissed")
                        listenerLoaded?.onAdsLoaded()
                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        println("Ad failed to show.")
                        listenerLoaded?.onAdsLoaded()
                    }

                    override fun onAdShowedFullScreenContent() {
                        println("Ad showed fullscreen content.")
                        // Cleared once shown, since an interstitial is shown only once.
                        mInterstitialAd = null
                        listenerLoaded?.onAdsShow()
                    }
                }

                // An ad that loads after the main screen opened is not shown.
                if (!isOpened) mInterstitialAd?.show(this@SplashActivity)
            }
        })
    }

    //Ads end

    private fun getFireBaseData(){
        // The listener stays attached, so each later change under configs/all rewrites App.HOST
        // and calls onFireBaseLoaded again, which does nothing once isOpened is set.
        val myRef = Firebase.database.getReference("configs/all")

        myRef.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                val configObj = JSONObject()
                for (postSnap in dataSnapshot.children) {
                    val key = postSnap.key!!
                    // Any child type (string, number, map or list) is kept as returned and stored
                    // under its key.
                    val webData = postSnap.getValue(object :GenericTypeIndicator<Any>(){})!!
                    configObj.put(key,webData)
                }

                // getString throws when no host key exists, so onFireBaseLoaded is not reached and
                // only the timeout opens MainActivity.
                App.HOST = configObj.getString("host")

                listenerLoaded?.onFireBaseLoaded()

            }

            // A cancelled read leaves hostLoaded false, so only the timer opens the main screen.
            override fun onCancelled(databaseError: DatabaseError) {
                //Failed to read value
            }
        })

    }
}
