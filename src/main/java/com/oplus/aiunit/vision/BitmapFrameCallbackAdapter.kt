/*
 * Adapts a two-argument bitmap-and-frame callback to a three-argument frame callback by dropping
 * the index argument unchanged.
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap
import com.oplus.gallery.framework.abilities.editing.sink.IAvSink

class BitmapFrameCallbackAdapter(
    private val onGetImageInfo: (Bitmap, IAvSink.Frame) -> Unit
) : (Bitmap, IAvSink.Frame, Int) -> Unit {
    override fun invoke(bitmap: Bitmap , frame: IAvSink.Frame, index: Int) {
        onGetImageInfo(bitmap, frame)
    }
}
