/*
 * Triggers a background-download cloud sync as a scan step. It does so only when a stored config
 * flag reports bulk cloud files waiting to be downloaded and the scan monitor allows a scan to
 * start. Otherwise it only logs and returns.
 */
package com.oplus.gallery.framework.abilities.scan.ocloudsync

import android.content.Context
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.scan.ScanConfig
import com.oplus.gallery.framework.abilities.scan.manager.GalleryScan
import com.oplus.gallery.framework.abilities.scan.manager.GalleryScanMonitor

class OCloudSyncScanner(context: Context) : GalleryScan(context) {

    override fun getScanType(): Int = 8192

    override fun getSceneName(): String = "OCloudSyncScanner"

    override fun onScan(reason: Int, extra: ScanConfig?) {
        val start = System.currentTimeMillis()
        GLog.w(TAG, "onScan, triggerType = $reason")
        var canSyncOCloudData = ConfigAbilityWrapper.getBoolean(KEY_OCLOUD_FILES_NEED_SYNC, false)
        if (canSyncOCloudData) {
            // The monitor is consulted only when the config flag is already true, and its answer
            // replaces the flag.
            canSyncOCloudData = GalleryScanMonitor.isAllowStartScan(mContext, true)
        }
        GLog.d(TAG, "canStartCloudSync, $canSyncOCloudData")
        if (canSyncOCloudData) {
            ApiDmManager.getCloudSyncDM().executeCloudSync(SYNC_TYPE_DOWNLOAD)
            // Elapsed time is logged only when a sync was requested, so a skipped run logs no
            // cost.
            GLog.w(TAG, "onScan, scan end. cost = ${System.currentTimeMillis() - start}ms")
        }
    }

    companion object {
        private const val TAG = "OCloudSyncScanner"
        private const val KEY_OCLOUD_FILES_NEED_SYNC = "have_bulk_cloud_files_need_to_download"
        private const val SYNC_TYPE_DOWNLOAD = "sync_type_background_download"
    }
}
