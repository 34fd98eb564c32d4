/*
 * Handles each media-scanner completion in a batch scan. It records the path and URI through the
 * AI component, reports progress with a finish flag, and wakes threads waiting on lock once the
 * scan is cancelled or all totalCount files have completed. completeCount is shared across
 * callbacks and guarded by its own monitor, while lock is used only for notifyAll.
 */
package com.oplus.aiunit.vision

import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Binder
import com.oplus.gallery.phoneclonepage.br.ai.BaseAIBRComponent
import com.oplus.gallery.phoneclonepage.br.bean.BaseAIBRData
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref

class ScanCompletionListener(
    private val aiComponent: BaseAIBRComponent,
    private val lock: Any,
    private val completeCount: AtomicInteger,
    private val totalCount: Int,
    private val filePathList: MutableList<String>,
    private val uriList: MutableList<Uri>,
    private val resultMap: Map<String, List<BaseAIBRData>>
) : MediaScannerConnection.OnScanCompletedListener {

    override fun onScanCompleted(path: String?, uri: Uri?) {
        // On cancellation, waiters are woken at once and the scanned path is not collected. A null
        // cancelled value counts as not cancelled.
        if (aiComponent.cancelled == true) {
            synchronized(lock) {
                (lock as Object).notifyAll()
            }
            return
        }
        // Synchronizing on completeCount serializes collection and reporting, so the shared lists
        // are appended one callback at a time and completeNum matches the count the later
        // increment produces.
        val reachedTotal = synchronized(completeCount) {
            val completeNum = completeCount.get() + 1
            // Clears the Binder caller identity so the component calls run under this process's
            // identity. The finally block restores it even if those calls throw.
            val identity = Binder.clearCallingIdentity()
            try {
                // finish is true on every 1000th completion and on the last one. For example, with
                // totalCount 2500 it is true at 1000, 2000 and 2500.
                val finish = ((completeNum % 1000 == 0) || (completeNum == totalCount))
                aiComponent.collectPathAndUri(
                    path,
                    filePathList,
                    uri,
                    uriList,
                    true
                )
                aiComponent.onScanCompleted(
                    filePathList,
                    uriList,
                    resultMap,
                    finish,
                    true
                )
            } finally {
                Binder.restoreCallingIdentity(identity)
            }
            // The count increments only after reporting succeeds, so an exception above leaves it
            // unchanged.
            completeCount.incrementAndGet() == totalCount
        }
        // Takes lock only after leaving the completeCount block, so this method never holds both
        // monitors together.
        if (reachedTotal) {
            synchronized(lock) {
                (lock as Object).notifyAll()
            }
        }
    }
}
