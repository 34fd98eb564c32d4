/*
 * Runs a balance upload on the calling thread when more time than the configured flush interval
 * has passed since the manager's last upload.
 */
package com.oplus.aiunit.vision

import com.oplus.nearx.track.internal.balance.BalanceUploadTask
import com.oplus.nearx.track.internal.balance.TrackBalanceManager
import com.oplus.nearx.track.internal.upload.request.BalanceUploadRequest
import com.oplus.nearx.track.internal.utils.logger
import kotlin.math.abs

internal class BalanceUploadChecker(private val manager: TrackBalanceManager) : (Long, Int) -> Unit {

    override fun invoke(now: Long, balanceLimit: Int) {
        // abs also counts a clock that went backwards as elapsed time: lastUploadTime 1000 and now
        // 400 give an interval of 600. The check below is strict, so an interval equal to
        // balanceFlushIntervalTime does not upload.
        val interval = abs(now - manager.lastUploadTime)
        val isTimeToUpload = interval > manager.config.balanceFlushIntervalTime
        logger.d(
            "TrackBalanceContext",
            "appId=[" + manager.appId + "] checkBalanceUpload lastUploadTime=" + manager.lastUploadTime +
                ", interval =" + interval + ", isTimeToUpload=" + isTimeToUpload
        )
        if (isTimeToUpload) {
            BalanceUploadTask(
                manager.appId,
                manager.balanceStore,
                manager.config,
                BalanceUploadRequest(manager.appId)
            ).run()
        }
    }
}
