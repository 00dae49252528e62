/*
 * Holds the server host shared across screens, starting at the dev value until replaced at
 * runtime, and sizes an anchored adaptive banner from the activity's screen width.
 */
package com.quadelio.soundwave

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics

import com.google.android.gms.ads.AdSize

class App {
    companion object {
        private const val HOST_DEV = "https://api.maker.example"
        var HOST = HOST_DEV

        @Suppress("DEPRECATION")
        fun getAdSize(context: Context): AdSize {
            //get screen width
            val display= (context as Activity).windowManager?.defaultDisplay
            val outMetrics= DisplayMetrics()
            display?.getMetrics(outMetrics)
            val density=outMetrics.density
            val adWidthPixels=outMetrics.widthPixels
            // Pixels divided by density give dp, e.g. 1080 px at density 3.0 gives 360.
            val adWidth=(adWidthPixels/density).toInt()

            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context,adWidth)

        }
    }
}
