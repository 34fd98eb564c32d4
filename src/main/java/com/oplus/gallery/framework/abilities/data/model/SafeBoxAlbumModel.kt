/*
 * Keeps a content observer on FILE_URI attached only while this model has listeners. Each change
 * reported there is forwarded through notifyContentChanged.
 */
package com.oplus.gallery.framework.abilities.data.model

import android.database.ContentObserver
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.safebox.FILE_URI
import com.oplus.gallery.standard_lib.util.os.ContextGetter

class SafeBoxAlbumModel<Data> : BaseModel<Data>() {

    override fun registerContentChangedListener(listener: OnContentChangedListener) {
        // Checked before the base class adds the listener, so only the first listener registers
        // the observer.
        if (isEmptyListeners) {
            runCatching {
                GLog.d(TAG, "registerContentObserver")
                ContextGetter.context.contentResolver?.registerContentObserver(FILE_URI, false, safeBoxAlbumObserver)
            }.onFailure {
                GLog.w(TAG, "registerContentObserver exception : $it")
            }
        }
        super.registerContentChangedListener(listener)
    }

    override fun unregisterContentChangedListener(listener: OnContentChangedListener) {
        super.unregisterContentChangedListener(listener)
        // Checked after removal, so the observer is detached only when no listeners remain.
        if (isEmptyListeners) {
            runCatching {
                GLog.d(TAG, "unregisterContentObserver")
                ContextGetter.context.contentResolver?.unregisterContentObserver(safeBoxAlbumObserver)
            }.onFailure {
                GLog.w(TAG, "unregisterContentObserver exception : $it")
            }
        }
    }

    /**
     * With a null Handler, onChange runs on whichever thread delivers the notification.
     */
    private val safeBoxAlbumObserver = object : ContentObserver(null) {
        override fun onChange(selfChange: Boolean) {
            notifyContentChanged()
        }
    }

    companion object {
        private const val TAG = "SafeBoxAlbumModel"
    }
}
