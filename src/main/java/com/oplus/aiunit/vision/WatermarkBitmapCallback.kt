package com.oplus.aiunit.vision

import android.graphics.Bitmap
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.editing.session.IEditingSession
import com.oplus.gallery.framework.abilities.editing.sink.IAvSink
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellableContinuation

/**
 * Hands the produced watermark bitmap to the waiting coroutine.
 *
 * * [continuation]: the coroutine to resume with the produced Bitmap.
 * * [sink]: holder of the bitmap sink; read here to remove that sink from the session
 *   once the bitmap arrives.
 * * [startTime]: time at which parsing started, used for the parse time in the log message.
 * * [session]: the editing session whose sink config owns the bitmap sink being removed.
 *
 * Called with (bitmap, width, height, responseCode), it logs timing/size info, resumes the
 * continuation with the bitmap if it is still active, and then removes the bitmap sink.
 */
class WatermarkBitmapCallback(
    private val continuation: CancellableContinuation<in Bitmap>,
    private val sink: Ref.ObjectRef<IAvSink?>,
    private val startTime: Long,
    private val session: IEditingSession,
) : (Bitmap, Int, Int, Int) -> Unit {
    override fun invoke(bitmap: Bitmap, width: Int, height: Int, code: Int) {
        GLog.d("WatermarkInfoEditorUtil", 3) {
            "[getWatermarkBitmap] parse time: ${GLog.getTime(startTime)}" +
                    ". outputBitmap: $bitmap, size: [$width, $height], responseCode: $code"
        }
        // Resume only while active, because resuming an already-resumed continuation throws. When
        // it is inactive, the bitmap sink is also left registered.
        if (continuation.isActive) {
            continuation.resume(bitmap)
            // The sink is removed only after resuming. If the holder is still null, no sink is
            // removed.
            sink.element?.also {
                session.config.sinkConfig.removeSink(IAvSink.AvSinkType.BITMAP, it)
            }
        }
    }
}
