/*
 * Runs once a preview wait has finished, then requests one preview bitmap from the editing session
 * and passes it to block. It logs the wait time and stops if the view model is destroyed.
 * Otherwise it registers a one-frame bitmap sink, which hands on the bitmap and removes itself
 * when the frame tag matches the returned request code.
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.editing.sink.DefaultBitmapSink
import com.oplus.gallery.framework.abilities.editing.sink.IAvSink
import com.oplus.gallery.framework.abilities.editing.sink.emptySink
import com.oplus.gallery.photoeditor.common.Config
import com.oplus.gallery.photoeditor.editingvvm.airepair.AIRepairVM

internal class PreviewBitmapDownloader(
    private val start: Long,
    private val viewModel: AIRepairVM,
    private val block: (Bitmap) -> Unit
) : (Boolean) -> Unit {
    override fun invoke(isSuccess: Boolean) {
        GLog.d(
            "AIRepairVM",
            5,
            buildString {
                append("[downloadPreviewBitmap] wait preview cost time:")
                append(GLog.getTime(start))
                append(" ms")
            }
        )

        // Nothing is registered once the view model is destroyed, so block is never called on this
        // path.
        if (viewModel.isDestroy) {
            GLog.d("AIRepairVM", 3, "[downloadPreviewBitmap] unnecessary download because vm is destroy")
            return
        }

        // The sink callback reads this when a frame arrives, so it compares against the code
        // stored by the registration below.
        var requestCode = -1
        var bitmapSink: IAvSink = emptySink()
        bitmapSink = DefaultBitmapSink(
            Config.Loader.PREVIEW_PHOTO_MAX_LENGTH,
            Config.Loader.PREVIEW_PHOTO_MAX_LENGTH
        ) { bitmap, _, _, bitmapTag ->
            // Only the frame answering this request is handed on
            if (requestCode == bitmapTag) {
                GLog.d(
                    "AIRepairVM",
                    buildString {
                        append("[downloadPreviewBitmap] cost time ")
                        append(GLog.getTime(start))
                        append(" ms, bitmap:")
                        append(bitmap)
                    }
                )
                block.invoke(bitmap)
                viewModel.editingVM.sessionProxy.removeSink(
                    IAvSink.AvSinkType.BITMAP,
                    bitmapSink
                )
            }
        }

        // A null request code from the session is stored as 0.
        requestCode = viewModel.editingVM.sessionProxy.addAsOnceFrameSink(
            IAvSink.AvSinkType.BITMAP,
            bitmapSink
        ) ?: 0
    }
}
