// Stand-in for the tracking SDK's upload run for one queue (upload mode x network) and data kind:
// it takes the events that passed the event rules (cache status "upload") from the store in
// batches, hands each batch to the local log (the upload goes nowhere else: no statistics server
// here; the host the remote config names is only logged) and removes the sent events.
package com.oplus.nearx.track.internal.upload

import android.util.Log
import com.oplus.nearx.track.internal.common.DataType
import com.oplus.nearx.track.internal.common.EventNetType
import com.oplus.nearx.track.internal.common.UploadType
import com.oplus.nearx.track.internal.remoteconfig.IRemoteConfig
import com.oplus.nearx.track.internal.storage.db.app.track.dao.TrackEventDao
import com.oplus.nearx.track.internal.storage.db.app.track.entity.EventCacheStatus
import com.oplus.nearx.track.internal.storage.db.app.track.entity.ITrackEvent
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventAllNet
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventHashAllNet
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventHashWifi
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventRealTime
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventWifi

class TrackUploadTask(
    private val appId: Long,
    private val uploadType: Int,
    private val dataType: Int,
    private val netType: EventNetType,
    private val trackEventDao: TrackEventDao,
    private val remoteConfig: IRemoteConfig
) : Runnable {

    private fun table(): Class<out ITrackEvent> = when (uploadType) {
        UploadType.REALTIME.value() -> TrackEventRealTime::class.java
        UploadType.HASH.value() ->
            if (netType == EventNetType.NET_TYPE_WIFI) TrackEventHashWifi::class.java else TrackEventHashAllNet::class.java
        else -> if (netType == EventNetType.NET_TYPE_WIFI) TrackEventWifi::class.java else TrackEventAllNet::class.java
    }

    override fun run() {
        val clazz = table()
        val host = if (dataType == DataType.BIZ.value()) remoteConfig.bziUploadHost else remoteConfig.techUploadHost
        var sent = 0
        while (true) {
            val batch = trackEventDao.queryEvent(
                0L, BATCH, dataType, EventCacheStatus.EVENT_CACHE_STATUS_UPLOAD, clazz
            ).orEmpty()
            if (batch.isEmpty()) break
            batch.forEach { Log.i(TAG, "appId[$appId] upload to $host: ${it.data}") }
            if (trackEventDao.removeEvent(batch) <= 0) break
            sent += batch.size
            if (batch.size < BATCH) break
        }
        Log.d(TAG, "appId[$appId] ${clazz.simpleName} dataType=$dataType: $sent events sent to the local log")
    }

    companion object {
        private const val TAG = "TrackUploadTask"
        private const val BATCH = 100
    }
}
