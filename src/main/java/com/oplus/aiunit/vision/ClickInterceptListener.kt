/*
 * Supplies shared click listeners chosen by index. Index 0 only logs that the click was swallowed,
 * index 2 opens the cloud sync connection settings, and every other index does nothing on click.
 */
package com.oplus.aiunit.vision

import android.view.View
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.foundation.util.debug.GLog

class ClickInterceptListener(val index: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (index) {
            0 -> {
                GLog.d("BaseFragment", "clickListener, Intercept click events")
            }
            1 -> {
            }
            2 -> {
                ApiDmManager.cloudSyncDM.gotoConnectionSettings()
            }
            3 -> {
            }
            4 -> {
            }
            else -> {
            }
        }
    }

    companion object {
        /**
         * These instances differ only in their index, so the ones at indices 1, 3, 4 and 5 have no
         * click action.
         */
        val INTERCEPT = ClickInterceptListener(0)
        val FILTER_PANEL = ClickInterceptListener(1)
        val CLOUD_SETTINGS = ClickInterceptListener(2)
        val SINGLE_EDIT = ClickInterceptListener(3)
        val WATERMARK_CAMERA = ClickInterceptListener(4)
        val SECURITY_SHARE = ClickInterceptListener(5)
    }
}
