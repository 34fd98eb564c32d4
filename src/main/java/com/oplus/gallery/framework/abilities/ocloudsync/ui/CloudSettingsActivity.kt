/*
 * Opens the offline announcement web page and then closes itself without showing any UI of its
 * own. On creation it reads the security URL config from the app data manager and builds a VIEW
 * intent for serviceclosure.html under the configured announcement domain. It then launches that
 * intent in a new task. When the config or the domain is missing, it only logs and launches
 * nothing.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import com.oplus.gallery.basebiz.uikit.activity.BasePermissionsActivity
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.safeStartActivity

class CloudSettingsActivity : BasePermissionsActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val securityUrl = ApiDmManager.getAppDM().securityUrl
        if (securityUrl == null) {
            GLog.d(TAG, "gotoOfflineNoticeBrowserPage, security url is null")
        } else {
            securityUrl.offlineCloudAnnounceDomainName
                .takeIf { domainName ->
                    !TextUtils.isEmpty(domainName).also {
                        if (it) GLog.d(TAG, "gotoOfflineNoticeBrowserPage, offline host name is empty")
                    }
                }?.let { domainName ->
                    Intent(Intent.ACTION_VIEW, Uri.parse("$domainName/serviceclosure.html"))
                        .apply {
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            // Pins the intent to the first activity that can resolve it. When no
                            // activity matches, the package stays unset.
                            packageManager?.queryIntentActivities(this, 0)?.apply {
                                if (isNotEmpty()) {
                                    `package` = get(0).activityInfo.packageName
                                }
                            }
                            this@CloudSettingsActivity.safeStartActivity(this)
                        }
                }
        }
        GLog.d(TAG, "onCreate, is offline, redirect to offline notice page")
        // Finish is reached on every path, so this activity never stays open.
        finish()
    }

    companion object {
        private const val TAG = "CloudSettingsActivity"
    }
}
