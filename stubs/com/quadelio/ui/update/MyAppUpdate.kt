// Stand-in for the maker's shared library com.quadelio.ui, which is not served here: the screen that
// completes a downloaded update through Google Play's app-update package, then closes.
package com.quadelio.ui.update

import android.app.Activity
import android.os.Bundle

import com.google.android.play.core.appupdate.AppUpdateManagerFactory

class MyAppUpdate : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUpdateManagerFactory.create(this).completeUpdate()
        finish()
    }
}
