/*
 * Routes streaming-context callbacks back to one OliveVideoEngine: compile completion goes to its
 * export callback, seek positions to its seeking listener, and grabbed frames resume the coroutine
 * waiting for that timestamp.
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap
import com.meicam.sdk.NvsStreamingContext
import com.meicam.sdk.NvsTimeline
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.olive.edit.engine.OliveVideoEngine
import kotlin.Pair
import kotlin.coroutines.resume

class OliveVideoEngineCallbacks(private val engine: OliveVideoEngine) :
    NvsStreamingContext.CompileCallback2,
    NvsStreamingContext.SeekingCallback,
    NvsStreamingContext.ImageGrabberCallback {

    override fun onCompileCompleted(timeline: NvsTimeline?, isCanceled: Boolean) {
        // Completions for any timeline other than the engine's current one are ignored. A
        // cancelled compile is reported as not successful.
        if (engine.timeline == timeline) {
            engine.exportCallback?.onComplete(!isCanceled)
        }
    }

    override fun onSeekingTimelinePosition(timeline: NvsTimeline?, time: Long) {
        GLog.d(
            "OliveVideoEngine",
            3,
            "[onSeeking] position=$time"
        )
        engine.seekingListener?.invoke(time)
    }

    override fun onImageGrabbedArrived(grabber: Bitmap?, time: Long) {
        // Locking the map keeps lookup and removal atomic, so each timestamp resumes its waiting
        // coroutine at most once.
        synchronized(engine.pendingThumbnails) {
            val continuation = engine.pendingThumbnails[time]
            // A frame with no waiter for its time is dropped; a null bitmap is still delivered.
            continuation?.resume(Pair(time, grabber))
            engine.pendingThumbnails.remove(time)
        }
    }
}
