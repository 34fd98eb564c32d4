/*
 * Adapts a three-argument function type for a bitmap result. It logs the time elapsed since
 * startTime, then bundles the bitmap, sink frame and response code into
 * OperatingVM.ContentFileBitmapInfo and passes that to onGetImageInfo.
 */
package com.oplus.gallery.photoeditor.editingvvm.operating

import android.graphics.Bitmap
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.editing.sink.IAvSink

class ContentBitmapCallback(
    private val onGetImageInfo: (OperatingVM.ContentFileBitmapInfo) -> Unit,
    private val startTime: Long
) : (Bitmap, IAvSink.Frame, Int) -> Unit {
    override fun invoke(bitmap: Bitmap, frame: IAvSink.Frame, responseCode: Int) {
        GLog.d("OperatingVM", 5) {
            "[getContentEditFileImageInfo] end costTime = ${System.currentTimeMillis() - startTime}"
        }
        onGetImageInfo(OperatingVM.ContentFileBitmapInfo(bitmap, frame, responseCode))
    }
}
