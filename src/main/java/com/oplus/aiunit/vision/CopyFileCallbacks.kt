package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.cshot.QuickImageMapManager
import com.oplus.gallery.foundation.fileaccess.data.CopyFileRequest

/**
 * Copy callbacks of the fast-capture map: the copy of a shot's cache file reports its length, which
 * only makes sure QuickImageMapManager is initialised (as CompositeCallbackDispatcher.COPY_FILE_CALLBACK).
 */
object CopyFileCallbacks {
    @JvmField
    val callback: CopyFileRequest.CopyFileCallback = CopyFileRequest.CopyFileCallback {
        // The length is not used.
        QuickImageMapManager
    }
}
