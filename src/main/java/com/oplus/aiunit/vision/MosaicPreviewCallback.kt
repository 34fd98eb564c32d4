/*
 * Handles a rendered mosaic preview bitmap by detaching the captured sink from rendering, then
 * either passing the bitmap to the callback or recycling it and passing null. The nested objects
 * and class supply the log text for the three outcomes. The view model's sink reference is shared
 * state, and this callback claims it with a compare-and-set.
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.editing.sink.IAvSink
import com.oplus.gallery.photoeditor.editingvvm.mosaic.MosaicVM
import kotlin.jvm.internal.Ref

class MosaicPreviewCallback(
    private val vm: MosaicVM,
    private val avSink: Ref.ObjectRef<IAvSink?>,
    private val block: (Bitmap?) -> Unit,
    private val desiredWidth: Int,
    private val desiredHeight: Int
) : (Bitmap, Int, Int, Int) -> Unit {

    object ReleasedSkipLog : () -> String {
        override fun invoke() =
            "[asyncFetchPreviewContent] skip, sensitiveDetector is released, recycle bitmap"
    }

    object AvSinkChangedSkipLog : () -> String {
        override fun invoke() =
            "[asyncFetchPreviewContent] skip, avSink changed when render, recycle bitmap"
    }

    class PreviewSuccessLog(
        private val desiredWidth: Int,
        private val desiredHeight: Int,
        private val bitmap: Bitmap
    ) : () -> String {
        override fun invoke(): String = LogMessageBuilder.newLogBuilder("[asyncFetchPreviewContent] success, desired=[")
            .append(desiredWidth)
            .append(", ").append(desiredHeight).append("], bitmap=[")
            .also { BitmapSizeAppender.appendBitmapWidth(bitmap, it, ", ") }
            .append(bitmap.height).append(']')
            .toString()
    }

    override fun invoke(bitmap: Bitmap, width: Int, height: Int, renderType: Int) {
        // The sink is removed from rendering before any branch, so every outcome detaches it; the
        // !! throws if the captured reference is null at this point.
        vm.removeFromRender(avSink.element!!)
        when {
            vm.sensitiveDetector.isReleased() -> {
                GLog.d("MosaicVM", 3, ReleasedSkipLog)
                // A rejected bitmap is recycled here and block receives null, so block never sees
                // a recycled bitmap.
                bitmap.recycle()
                block(null)
            }

            // The swap succeeds and clears the reference only if the view model still holds the
            // sink captured for this render; a replaced sink marks this bitmap as stale.
            !vm.sinkRef.compareAndSet(avSink.element, null) -> {
                GLog.d("MosaicVM", 3, AvSinkChangedSkipLog)
                bitmap.recycle()
                block(null)
            }

            else -> {
                GLog.d("MosaicVM", 3, PreviewSuccessLog(desiredWidth, desiredHeight, bitmap))
                block(bitmap)
            }
        }
    }
}
