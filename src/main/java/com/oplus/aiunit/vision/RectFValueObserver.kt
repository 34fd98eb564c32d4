/*
 * Waits for a RectF published by an effect usage, resumes the given continuation with it, then
 * unregisters the observer held in the shared reference.
 */
package com.oplus.aiunit.vision

import android.graphics.RectF

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.editing.track.usage.IAvEffectUsage

import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CancellableContinuation

class RectFValueObserver(
    private val continuation: CancellableContinuation<in RectF>,
    private val observerRef: Ref.ObjectRef<IAvEffectUsage.ValueObserver?>,
    private val startTime : Long,
    private val usage : IAvEffectUsage
) : IAvEffectUsage.ValueObserver {
    override fun onValueChanged(key: String, value: Any?) {
        GLog.d("OliveVideoEditWatermarkConverter", 3, RectParseLog(startTime, value, continuation))
        // Values that are not RectF, including null, are ignored and the observer stays
        // registered.
        if (value is RectF) {
            // The isActive check keeps a cancelled or already resumed continuation from being
            // resumed again.
            if (continuation.isActive) {
                continuation.resume(value)
                observerRef.element?.let {
                    usage.removeValueObserver(
                        "key_ai_master_image_display_rect", it
                    )
                }
            }
        }
    }

}
