/*
 * Decides whether a cloud-sync info prompt stays hidden after the user dismisses it, keyed by
 * configID. Each dismissal records "count-time" through the settings ability. needIgnoreSyncInfo
 * reads the record back through ConfigAbilityWrapper. After a first dismissal the prompt stays
 * hidden for 3 days. After repeated dismissals it stays hidden for a cloud-configured period,
 * which is at least 3 days and 30 days by default.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.ui

import android.text.TextUtils
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business_lib.cloudsync.SyncStateInfo
import com.oplus.gallery.business_lib.http.cloudparameter.CloudParamConfig
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.standard_lib.util.os.ContextGetter

class SyncInfoIgnoreStrategy(private val configID: String) :
    SyncStateInfo.ISyncInfoIgnoreStrategy {

    /**
     * Reads the stored record "count-time"; a record without count counts as one ignore.
     */
    private fun parseIgnoreRecord(): LongArray? {
        return ConfigAbilityWrapper.getString(configID)?.run {
            split("-").runCatching {
                if (size == 1) {
                    // Non-numeric parts make toLong throw. runCatching turns that into null, which
                    // callers treat the same as no record.
                    longArrayOf(1L, get(0).toLong())
                } else {
                    longArrayOf(get(0).toLong(), get(1).toLong())
                }
            }.onFailure {
                GLog.e(TAG, 3) { "getLastIgnoreTime, fail : $it" }
            }.getOrNull()
        }
    }

    override fun markUserIgnoreTime() {
        val currentTime = System.currentTimeMillis()
        val curRecord = parseIgnoreRecord()
        // Adds one to the stored count, starting from 0 when there is no readable record. For
        // example, no record gives "1-now" and a record of "2-t" gives "3-now".
        val mark = "${(curRecord?.get(0) ?: 0L) + 1}-$currentTime"
        (ContextGetter.context.applicationContext as? GalleryApplication)?.getAppAbility(
            ISettingsAbility::class.java
        )?.use {
            it.markIgnoreTimes(configID, mark)
        }
    }

    override fun needIgnoreSyncInfo(): Boolean {
        val currentTime = System.currentTimeMillis()
        val needIgnore = parseIgnoreRecord().let {
            // The prompt shows again when there is no record or the hiding window has passed. For
            // example, count 1 marked 4 days ago is past the 3-day window. Count 2 marked 10 days
            // ago is still within the 30-day default, so it stays hidden.
            !(it == null
                    || (it[0] == 1L && currentTime - it[1] > ignoreEffectiveTimeInMs)
                    || (it[0] >= 2L && currentTime - it[1] > multipleIgnoreEffectiveTimeInMs.value))
        }
        GLog.v(TAG, 3) { "needIgnoreSyncInfo, $needIgnore, config id = $configID" }
        return needIgnore
    }

    companion object {
        private const val TAG = "SyncInfoIgnoreStrategy"
        private const val DAY_IN_MS = 24 * 60 * 60 * 1000L
        private const val ignoreEffectiveTimeInMs: Long = 3 * DAY_IN_MS

        private const val CLOUD_TIP_CATEGORY = "cloud_tips_strategy"
        private const val MULTIPLE_IGNORE_EFFECTIVE_TIME_CONFIG_NAME =
            "multiple_ignore_effective_time_in_day"
        private const val DEFAULT_MULTIPLE_IGNORE_EFFECTIVE_TIME_IN_MS = 30 * DAY_IN_MS
        /**
         * Resolved once per process from cloud parameters as a number of days; for example, "7"
         * gives 7 days in milliseconds. Empty, non-string or non-numeric values fall back to 30
         * days. Any result under 3 days, such as "1" or a negative value, is raised to 3 days.
         */
        private val multipleIgnoreEffectiveTimeInMs: Lazy<Long> = lazy {
            CloudParamConfig.getDefaultGroupValue(
                CLOUD_TIP_CATEGORY,
                MULTIPLE_IGNORE_EFFECTIVE_TIME_CONFIG_NAME,
                ""
            ).let { valueFromConfig ->
                if (valueFromConfig !is String || TextUtils.isEmpty(valueFromConfig)) {
                    return@let DEFAULT_MULTIPLE_IGNORE_EFFECTIVE_TIME_IN_MS
                }
                GLog.d(TAG, 3) { "multipleIgnoreEffectiveTimeInMs init, time is $valueFromConfig" }
                valueFromConfig.toLongOrNull()?.let {
                    it * DAY_IN_MS
                } ?: DEFAULT_MULTIPLE_IGNORE_EFFECTIVE_TIME_IN_MS
            }.coerceAtLeast(3 * DAY_IN_MS)
        }
    }
}
