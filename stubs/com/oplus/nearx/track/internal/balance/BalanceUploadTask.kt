// Stand-in for the tracking SDK's balance upload: takes the stored counts of the three upload
// modes, sends them as one request body to the local log (no statistics server here), removes the
// sent records and records the upload time on the app's balance keeper.
package com.oplus.nearx.track.internal.balance

import android.util.Log
import com.oplus.aiunit.vision.BalanceUploadTimeSetter
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.AppConfigEntity
import com.oplus.nearx.track.internal.storage.db.app.balance.dao.BalanceEventDao
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.IBalanceCompleteness
import com.oplus.nearx.track.internal.upload.request.BalanceUploadRequest

class BalanceUploadTask(
    val appId: Long,
    private val store: BalanceEventDao,
    private val config: AppConfigEntity,
    private val request: BalanceUploadRequest
) : Runnable {

    override fun run() {
        val records = ArrayList<IBalanceCompleteness>()
        store.queryBalanceCompleteness()?.let { records.addAll(it) }
        store.queryBalanceHashCompleteness()?.let { records.addAll(it) }
        store.queryBalanceRealtimeCompleteness()?.let { records.addAll(it) }
        val now = System.currentTimeMillis()
        if (records.isNotEmpty()) {
            Log.i(TAG, "appId[$appId] balance upload: ${request.body(records)}")
            store.removeBalance(records)
        }
        store.cleanOverdueBalance()
        BalanceUploadTimeSetter(this).invoke(now, records.size)
        Log.d(TAG, "appId[$appId] ${records.size} balance records, next after ${config.balanceFlushIntervalTime} ms")
    }

    private companion object {
        const val TAG = "BalanceUploadTask"
    }
}
