/*
 * Completes a suspended coroutine with the bitmap delivered by an editing session's bitmap sink,
 * after logging the parse time, size and response code. The sink sits in a shared reference so it
 * can be assigned after this callback is built, and it is removed from the session once the bitmap
 * has been handed over.
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.editing.session.IEditingSession
import com.oplus.gallery.framework.abilities.editing.sink.IAvSink
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellableContinuation

class BitmapWatermarkCallback(
    private val continuation: CancellableContinuation<Bitmap>,
    private val sink: Ref.ObjectRef<IAvSink?>,
    private val startTime: Long,
    private val session: IEditingSession
) : (Bitmap, Int, Int, Int) -> Unit {
    override fun invoke(bitmap: Bitmap, width: Int, height: Int, responseCode: Int) {
        GLog.d(
            "OliveVideoEditWatermarkConverter",
            3,
            ParseTimeLog(startTime, bitmap, width, height, responseCode)
        )
        // Resuming a continuation that is already resumed or cancelled would throw, so a late or
        // repeated delivery is only logged; the sink is removed only on the first successful
        // resume.
        if (continuation.isActive) {
            continuation.resume(bitmap)
            // If the shared reference was never filled, nothing is removed.
            sink.element?.let { session.config.sinkConfig.removeSink(IAvSink.AvSinkType.BITMAP, it) }
        }
    }
}
