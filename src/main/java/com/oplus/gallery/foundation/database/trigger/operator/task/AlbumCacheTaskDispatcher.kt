/*
 * Runs queued tasks one per message on the sync album cache handler thread. execute posts a
 * run-next message only if the queue has tasks. Handling that message runs the next task and posts
 * again, so the chain stops once the queue drains.
 */
package com.oplus.gallery.foundation.database.trigger.operator.task

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.oplus.gallery.foundation.database.album.getSyncAlbumCacheHandlerThread
import com.oplus.gallery.foundation.util.debug.GLog

internal class AlbumCacheTaskDispatcher<T: IOperationTask>
    : AbsOperationTaskDispatcher<T>(OperationFIFOTaskManager()) {

    /**
     * Lazy, so the handler thread's looper is looked up only on the first dispatch.
     */
    private val handler: Handler by lazy {
        @Suppress("MagicNumber")
        class AlbumCacheHandler(syncCacheThread: Looper) : Handler(syncCacheThread) {
            override fun handleMessage(msg: Message) {
                when (msg.what) {
                    MSG_WHAT_RUN_NEXT -> {
                        // A null task is tolerated, since repeated execute calls can leave more
                        // messages than tasks.
                        findNextTask()?.run()
                        dispatchNext("next")
                    }
                    else -> GLog.d(TAG) { "handleMessage: what=" + msg.what }
                }
            }
        }

        AlbumCacheHandler(getSyncAlbumCacheHandlerThread().looper)
    }

    private fun dispatchNext(from: String) {
        if (isTaskEmpty()) {
            GLog.d(TAG) { "runIfNeed: no task! from=" + from }
            return
        }
        handler.sendEmptyMessage(MSG_WHAT_RUN_NEXT)
    }

    override fun execute() {
        dispatchNext("execute")
    }

    companion object {
        private const val TAG = "AlbumCacheTaskDispatcher"
        private const val MSG_WHAT_RUN_NEXT = 10000
    }
}
