/*
 * Decides whether to run background downloads while charging, using a bulk-download flag in
 * CloudStatusPref and a row count from LocalSyncDataVisitor. checkIfNeedDownloadWhenCharging
 * raises the flag when the count is above 1000. checkDownloadInChargeStatus returns true only
 * while the flag is set and the count is at least 100, and clears the flag otherwise.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.utils

import android.content.Context
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.ocloudsync.db.LocalSyncDataVisitor
import kotlin.jvm.JvmStatic

object BackgroundDownloadStrategy {

    private const val TAG = "BackgroundDownloadStrategy"
    private const val CHARGE_DOWNLOAD_LIMIT = 100
    private const val BACK_TABLE_LIMIT = 1000

    /**
     * 此方法用于在back表数据较多时，判断充电场景下是否需要后台下载
     */
    @JvmStatic
    fun checkDownloadInChargeStatus(context: Context): Boolean {
        if (!CloudStatusPref.haveBulkFileNeedToDownload(context)) {
            return false
        }
        val needQuery0 = LocalSyncDataVisitor.getCountBefore(4)
        // Counts from 100 through 1000 leave the flag unchanged. For example, a count of 500
        // returns true only if an earlier check already raised the flag.
        if (needQuery0 < CHARGE_DOWNLOAD_LIMIT) {
            GLog.d(TAG, "checkDownloadInChargeStatus, no need BG Charge Download")
            // 当待查询数量较少，无需触发后台下载，重置大量待下载标记
            CloudStatusPref.setHaveBulkFileNeedToDownload(context, false)
            return false
        }
        return true
    }

    /**
     * 此方法用于检测back表数量，若数量超过阈值，则设置有大量待下载状态
     */
    @JvmStatic
    fun checkIfNeedDownloadWhenCharging(context: Context) {
        val needQuery0 = LocalSyncDataVisitor.getCountBefore(4)
        if (needQuery0 > BACK_TABLE_LIMIT) {
            CloudStatusPref.setHaveBulkFileNeedToDownload(context, true)
        }
    }
}
