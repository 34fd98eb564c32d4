// Stand-in for the tracking SDK's worker for events sent at once: one background thread per app
// that runs the upload manager's real-time upload for a data kind; a request still waiting for the
// same kind is replaced by the new one.
package com.oplus.nearx.track.internal.upload.worker

import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import com.oplus.nearx.track.internal.record.TrackBean
import com.oplus.nearx.track.internal.upload.TrackUploadManager

internal class RealtimeWorker(private val appId: Long, private val uploadManager: TrackUploadManager) {
    private val handler: Handler by lazy {
        val thread = HandlerThread("track_realtime_$appId").apply { start() }
        object : Handler(thread.looper) {
            override fun handleMessage(msg: Message) {
                val bean = msg.obj
                if (bean is TrackBean) {
                    uploadManager.uploadWithTrackBean(bean)
                } else {
                    uploadManager.uploadRealtime(msg.arg2)
                }
            }
        }
    }

    fun sendFlushMessage(dataType: Int) {
        val what = FLUSH_REALTIME + dataType
        handler.removeMessages(what)
        handler.sendMessage(Message.obtain(handler, what, appId.toInt(), dataType))
    }

    /** Uploads the one event at once, on this worker's thread. */
    fun sendFlushWithTrackBeanMessage(trackBean: TrackBean) {
        handler.sendMessage(Message.obtain(handler, FLUSH_WITH_TRACK_BEAN, appId.toInt(), 0, trackBean))
    }

    companion object {
        private const val FLUSH_WITH_TRACK_BEAN = 100
        private const val FLUSH_REALTIME = 200
    }
}
