// Stand-in for the tracking SDK's upload of one event that is sent at once (not stored first): the
// event goes to the local log with the host it was meant for (no statistics server here; the backup
// host would be tried after a failure, and none can happen without a server).
package com.oplus.nearx.track.internal.upload

import android.util.Log
import com.oplus.nearx.track.internal.record.TrackBean
import com.oplus.nearx.track.internal.remoteconfig.IRemoteConfig

class TrackUploadWithTrackBeanTask(
    private val appId: Long,
    private val uploadHost: String,
    private val backupHost: String,
    private val trackBean: TrackBean,
    private val remoteConfig: IRemoteConfig
) : Runnable {
    override fun run() {
        val host = uploadHost.ifEmpty { backupHost }
        Log.i(TAG, "appId[$appId] upload to $host: ${trackBean.event_group}/${trackBean.event_id} ${trackBean.event_info}")
    }

    companion object {
        private const val TAG = "TrackUploadWithBean"
    }
}
