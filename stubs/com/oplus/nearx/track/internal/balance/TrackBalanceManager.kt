// Stand-in for the tracking SDK's balance keeper of one app: counts of created and uploaded events
// go to the balance store per minute and upload mode; once the flush interval has passed since the
// last balance upload, the stored counts are uploaded (BalanceUploadChecker / BalanceUploadTask).
package com.oplus.nearx.track.internal.balance

import com.oplus.aiunit.vision.BalanceUploadChecker
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.AppConfigEntity
import com.oplus.nearx.track.internal.storage.db.app.balance.dao.BalanceEventDao

class TrackBalanceManager @JvmOverloads constructor(
    val appId: Long,
    val balanceStore: BalanceEventDao,
    val config: AppConfigEntity = AppConfigEntity()
) {
    @Volatile
    private var uploadTime: Long = 0L

    /** When the balance counts were last uploaded (0 = not yet). */
    val lastUploadTime: Long
        get() = uploadTime

    fun setLastUploadTime(time: Long) {
        uploadTime = time
    }

    /** The start of the minute the time falls in, in minutes since the epoch. */
    fun toMinutes(time: Long): Long = time / MINUTE

    fun recordCreate(count: Long, uploadType: Int, now: Long = System.currentTimeMillis()) {
        balanceStore.insertBalanceCreateCount(toMinutes(now) * MINUTE, count, uploadType)
        checkUpload(now)
    }

    fun recordUpload(count: Long, uploadType: Int, now: Long = System.currentTimeMillis()) {
        balanceStore.insertBalanceUploadCount(toMinutes(now) * MINUTE, count, uploadType)
    }

    fun checkUpload(now: Long = System.currentTimeMillis()) {
        BalanceUploadChecker(this).invoke(now, 0)
    }

    private companion object {
        const val MINUTE = 60_000L
    }
}
