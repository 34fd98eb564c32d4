/*
 * Reacts to a cloud-function change intent. When the cloud_func_enable extra is true or missing,
 * it re-applies the fragment's current sort order. Otherwise it turns off the timeline header and
 * footer and refreshes the cloud sync state. Either way, the empty page is refreshed last.
 */
package com.oplus.aiunit.vision

import android.content.Intent
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.systemcore.IntentUtils
import com.oplus.gallery.timelinepage.TimelineTabFragment

class CloudFuncChangeListener(private val fragment: TimelineTabFragment) : (Intent) -> Unit {
    override fun invoke(intent: Intent) {
        GLog.d("TimelineTabFragment", "registerCloudFuncChangeListener: $intent")
        if (IntentUtils.getBooleanExtra(intent, "cloud_func_enable", true)) {
            fragment.switchOrder(fragment.isPositiveOrder())
        } else {
            fragment.timelineFrameLayout?.setHeaderEnable(false)
            fragment.timelineFrameLayout?.setFooterEnable(false)
            fragment.refreshCloudSyncState()
        }
        fragment.refreshEmptyPage()
    }
}
