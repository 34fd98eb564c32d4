/*
 * Handles each cloud function change intent by logging it under the fragment's tag and then asking
 * the send-by-apps fragment to refresh its resolve info.
 */
package com.oplus.aiunit.vision

import android.content.Intent
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.sharepage.sendbyapp.SendByAppsFragment

class SendByAppsCloudChangeListener(private val fragment: SendByAppsFragment) : (Intent) -> Unit {
    override fun invoke(intent: Intent) {
        GLog.d("SendByAppsFragment", "registerCloudFuncChangeListener: $intent")
        fragment.updateResolveInfo()
    }
}
