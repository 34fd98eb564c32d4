/*
 * Records how many times the user dismissed a sync-info area, and when, stored under configID as
 * "count-millis". needIgnoreSyncInfo then hides the area for one day after the first dismissal and
 * three days after the second. From the third dismissal on, it hides it for good.
 */
package com.oplus.gallery.framework.abilities.gcloudsync

import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business_lib.cloudsync.SyncStateInfo
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.standard_lib.util.os.ContextGetter

/**
 * 展示同步信息热区时根据上一次的操作，决定是否忽略本次
 */
class GSyncInfoIgnoreStrategy(private val configID: String) : SyncStateInfo.ISyncInfoIgnoreStrategy {

    /**
     * Returns null when nothing is stored, otherwise the count and the timestamp in milliseconds.
     */
    fun readIgnoreTimes(): LongArray? {
        val result = ConfigAbilityWrapper.getString(configID)
        return result?.split("-")?.let {
            longArrayOf(it[0].toLong(), it[1].toLong())
        }
    }

    override fun markUserIgnoreTime() {
        val currentTime = System.currentTimeMillis()
        val times = readIgnoreTimes()
        // Example: nothing stored gives "1-now", and "2-…" gives "3-now". A count of 3 or more
        // gives null, which is then passed to markIgnoreTimes.
        val result = if (times == null) {
            "1-$currentTime"
        } else if (times[0] == 1L) {
            "2-$currentTime"
        } else if (times[0] == 2L) {
            "3-$currentTime"
        } else {
            null
        }
        (ContextGetter.context.applicationContext as? GalleryApplication)
            ?.getAppAbility(ISettingsAbility::class.java)?.use {
                it.markIgnoreTimes(configID, result)
            }
    }

    override fun needIgnoreSyncInfo(): Boolean {
        val now = System.currentTimeMillis()
        val times = readIgnoreTimes()
        val need = if (times == null) {
            false
        } else if (times[0] == 1L && (now - times[1] > 1 * 24 * 60 * 60 * 1000L)) {
            false
        } else if (times[0] == 2L && (now - times[1] > 3 * 24 * 60 * 60 * 1000L)) {
            false
        } else {
            true
        }
        GLog.d(
            "GSyncInfoIgnoreStrategy",
            "needIgnoreSyncInfo, $need, config id = $configID"
        )
        return need
    }

    companion object {
    }
}
