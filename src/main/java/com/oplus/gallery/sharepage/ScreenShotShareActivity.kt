/*
 * Screenshot share entry activity built on GalleryShareActivity. It starts the share action once
 * per instance, and skips it while the permission dialog is showing. A new intent replaces the
 * current one and recreates the activity, so initialisation runs again.
 */
package com.oplus.gallery.sharepage

import android.content.Intent
import com.oplus.gallery.basebiz.permission.helper.CTAHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.systemcore.ActivityManagerUtils

/**
 * 截屏分享入口，收到新的Intent时重建页面重新初始化
 */
internal class ScreenShotShareActivity() : GalleryShareActivity() {

    companion object {
        private const val TAG = "ScreenShotShareActivity"
    }

    override fun finish() {
        // Ignores repeated finish calls, such as the one from exitGalleryShare, once the activity
        // is already finishing or destroyed.
        if (!isFinishing && !isDestroyed) {
            super.finish()
        }
    }

    override fun initializeByIntent() {
        // Waits while the permission dialog is up. isInitIntent then stops a second start within
        // this instance.
        if (CTAHelper.isPermissionDialogShowing()) {
            GLog.d(TAG, 5) { "initializeByIntent, cta dialog showing" }
            return
        } else if (isInitIntent) {
            GLog.d(TAG, 5) { "initializeByIntent, has call initializeByIntent, return" }
            return
        }
        isInitIntent = true
        // Launched from another package, the activity is kept out of the recent tasks list.
        if (packageName != ActivityManagerUtils.getCallPackage(this)) {
            ActivityManagerUtils.setExcludeFromRecent(this, true)
        }
        startGalleryShareAction()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The new intent is stored before recreate so that the rebuilt activity initialises from
        // it.
        setIntent(intent)
        recreate()
    }
}
