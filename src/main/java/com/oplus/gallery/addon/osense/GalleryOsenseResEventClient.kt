package com.oplus.gallery.addon.osense

import com.oplus.gallery.addon.utils.SLog

/**
 * Listens for the system's report that it is ending the app's process (with the reason), so that
 * the page can record why it went away. The report comes from the phone's resource event service,
 * which a plain device lacks: there the callback is kept until unregistered and never called.
 */
class GalleryOsenseResEventClient {
    @Volatile
    private var callback: ((String?) -> Unit)? = null

    fun registerEventCallback(callback: (String?) -> Unit) {
        this.callback = callback
        SLog.d(TAG, "registerEventCallback")
    }

    fun unregisterEventCallback() {
        callback = null
        SLog.d(TAG, "unregisterEventCallback")
    }

    private companion object {
        const val TAG = "GalleryOsenseResEventClient"
    }
}
