// Stand-in for the Google Mobile Ads SDK's interstitials (see ../Ads.kt): no ad can be fetched, so
// a load reports no fill on the main thread and no InterstitialAd is ever made.
package com.google.android.gms.ads.interstitial

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError

abstract class InterstitialAd {
    abstract var fullScreenContentCallback: FullScreenContentCallback?

    abstract fun show(activity: Activity)

    companion object {
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: InterstitialAdLoadCallback) {
            Handler(Looper.getMainLooper()).post {
                callback.onAdFailedToLoad(LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill"))
            }
        }
    }
}

abstract class InterstitialAdLoadCallback {
    open fun onAdLoaded(interstitialAd: InterstitialAd) {}
    open fun onAdFailedToLoad(adError: LoadAdError) {}
}
