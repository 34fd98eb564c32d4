/*
 * Resumes a waiting coroutine with the first RectF reported for either display-rect key, then
 * detaches itself from the effect usage. The pair's first slot holds the master image rect and the
 * second holds the overlay rect.
 */
package com.oplus.aiunit.vision

import android.graphics.RectF

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.editing.track.usage.IAvEffectUsage

import kotlinx.coroutines.CancellableContinuation

import kotlin.jvm.internal.Ref

class WatermarkRectObserver(
    private val continuation: CancellableContinuation<Pair<RectF?, RectF?>>,
    private val observerRef: Ref.ObjectRef<IAvEffectUsage.ValueObserver?>,
    private val startTime: Long,
    private val usage: IAvEffectUsage
) : IAvEffectUsage.ValueObserver {
    override fun onValueChanged(key: String, value: Any?) {
        GLog.d("WatermarkInfoEditorUtil", 3, {
            "[getDisplayRectF] parse time: ${System.currentTimeMillis() - startTime}. value: $value, isActive: ${continuation.isActive}"
        })
        // Non-RectF values are ignored, and the isActive check keeps a completed or cancelled
        // continuation from being resumed again.
        if (value is RectF && continuation.isActive) {
            continuation.resumeWith(
                Result.success(
                    if (key == "key_ai_master_image_display_rect") {
                        value to null
                    } else {
                        // Any key other than the master image key, including the overlay key,
                        // fills the second slot.
                        null to value
                    }
                )
            )
            // The result is delivered once, so stop observing both keys
            observerRef.element?.let { usage.removeValueObserver("key_ai_master_image_display_rect", it) }
            observerRef.element?.let { usage.removeValueObserver("key_ai_master_overlay_display_rect", it) }
        }
    }
}
