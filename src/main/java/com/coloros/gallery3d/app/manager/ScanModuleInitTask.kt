/*
 * Suspends two seconds, then starts the nomedia check only when the necessary runtime permissions
 * are granted. Scan-module setup and time-change registration run regardless, and both use the
 * module's application.
 */
package com.coloros.gallery3d.app.manager

import com.coloros.gallery3d.app.globalbroadcast.TimeChangeManager
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.foundation.util.permission.RuntimePermissionUtils
import kotlinx.coroutines.delay

/**
 * Initializes the scan module after a delay.
 */
class ScanModuleInitTask(private val module: AppModule) {
    suspend fun execute() {
        delay(2 * 1000L)
        if (RuntimePermissionUtils.isNecessaryPermissionGranted(module.app)) {
            ApiDmManager.mediaDBSyncDM.startNomediaCheckTask()
        }
        ApiDmManager.scanDM.initScanModule(module.app)
        TimeChangeManager.register(module.app)
    }
}
