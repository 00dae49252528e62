// Stand-in for the maker's shared library com.quadelio.ui, which is not served here: the update
// check, handed on to Google Play's app-update package.
package com.quadelio.ui.update

import android.app.Activity

import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability

class UpdateHelper(private val activity: Activity) {

    val appUpdateManager: AppUpdateManager = AppUpdateManagerFactory.create(activity)

    /** The check: an update is available and may be installed flexibly. */
    fun isFlexibleUpdate(): (AppUpdateInfo) -> Boolean = {
        it.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && it.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)
    }

    /** The check: an update is downloaded and waits to be installed. */
    fun isDownloaded(): (AppUpdateInfo) -> Boolean = { it.installStatus() == InstallStatus.DOWNLOADED }

    fun startUpdateFlexible(info: AppUpdateInfo) {
        appUpdateManager.startUpdateFlowForResult(info, activity, AppUpdateOptions.defaultOptions(AppUpdateType.FLEXIBLE), REQUEST_CODE)
    }

    companion object {
        const val REQUEST_CODE = 1001
    }
}
