/*
 * Callback that stores the given time as the last balance upload time on the tracker instance for
 * the task's app id.
 */
package com.oplus.aiunit.vision

import com.oplus.nearx.track.TrackApi
import com.oplus.nearx.track.internal.balance.BalanceUploadTask

internal class BalanceUploadTimeSetter(
    private val task: BalanceUploadTask
) : (Long, Int) -> Unit {

    override fun invoke(uploadTime: Long, value: Int) {
        TrackApi.getInstance(task.appId).trackBalanceManager.setLastUploadTime(uploadTime)
    }
}
