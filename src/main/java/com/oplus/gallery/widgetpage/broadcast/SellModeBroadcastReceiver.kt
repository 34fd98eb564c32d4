/*
 * Handles restore-data broadcasts in sell mode by launching background work that records the
 * request time in shared preferences and then asks the widget data manager to generate the
 * recommended display list if needed. Two checks run synchronously in onReceive before anything is
 * launched: the sell-mode feature flag and the user-policy agreement, and failing either returns
 * without work.
 */
package com.oplus.gallery.widgetpage.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.basebiz.permission.helper.PermissionHelper
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.storage.SPUtils
import com.oplus.gallery.standard_lib.app.AppScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * BroadcastReceiver for sell mode.
 * Receives request to restore data.
 *
 */
class SellModeBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action

        // Either action string triggers the same path; any other action is ignored with no log.
        if (action == "com.oppo.daydreamvideo.REQUEST_RESTORE_DATA" ||
            action == "com.oplus.daydreamvideo.REQUEST_RESTORE_DATA") {
            // The feature flag is checked before logging, so devices outside sell mode log
            // nothing.
            if (!ConfigAbilityWrapper.getBoolean("feature_is_sell_mode")) {
                return
            }

            GLog.d(TAG, "onReceive")
            if (PermissionHelper.isDisagreeUserPolicy) {
                GLog.d(TAG, "onReceive no AgreePolicy so return")
                return
            }

            // AppScope is not tied to this receiver, so the launched work continues after
            // onReceive returns.
            AppScope.launch(Dispatchers.IO) {
                // Waits SECOND_NEED_DELAY, 1000 * 10 = 10,000 ms, before touching preferences.
                delay(SECOND_NEED_DELAY)

                // save the time of this generation request
                SPUtils.setLong(context, null, KEY_PREF_LAST_GENERATE_RECOMMENDED_LIST_TIME,
                    System.currentTimeMillis())

                // generate recommended display list
                ApiDmManager.getWidgetDM().generateRecommendedDisplayListIfNeeded()
            }
        }
    }

    companion object {
        /**
         * Log tag.
         */
        private const val TAG = "SellModeBroadcastReceiver"

        /**
         * Delay time.
         */
        private const val SECOND_NEED_DELAY = (1000 * 10).toLong()

        /**
         * Key to the last recommended list generation time in shared preference.
         */
        private const val KEY_PREF_LAST_GENERATE_RECOMMENDED_LIST_TIME =
            "last_generate_recommended_list_time"
    }
}
