/*
 * Receives download-finish callbacks for the requester's synchronous wait, storing the result Uri
 * and waking the thread blocked on the shared lock.
 */
package com.oplus.gallery.framework.abilities.resourcing.requester.bitmap

import android.net.Uri
import com.oplus.gallery.business_lib.cloudsync.FileDownloadListener

internal class DownloadSyncListener(
    private val requester: CloudMediaBitmapRequester,
    private val lock: Object
) : FileDownloadListener {
    override fun onDownloadFinish(itemId: Int, fileType: Int, success: Boolean, result: Uri?) {
        // Other items' callbacks are ignored; result is set before notify.
        if (itemId == requester.originalResource.itemId) {
            this.result = result
            synchronized(lock) { lock.notify() }
        }
    }

    override fun onProgressUpdate(progress: Int, max: Int) {
        // no-op
    }

    var result: Uri? = null
        private set
}
