/*
 * Adapts an optional lambda to WidgetImageFileLoader.LoadCallback and forwards each loaded Uri to
 * it. A null lambda ignores every event.
 */
package com.oplus.aiunit.vision

import android.net.Uri
import com.oplus.gallery.widgetpage.image.WidgetImageFileLoader

class FileLoadedCallbackAdapter(private val callback: ((Uri) -> Unit)?) :
    WidgetImageFileLoader.LoadCallback {
    override fun onFileLoaded(uri: Uri) {
        callback?.invoke(uri)
    }
}
