/*
 * Wraps a default preview listener, taken from the transform section, and adds transform-specific
 * side effects before delegating each gesture callback to it. Down dismisses the ratio menu and
 * stops there. Scroll schedules a clip update. Scale-rotate and its end also store the scale and
 * attach the rotate clip state listener. Long press and up are paired through a flag, so Finish is
 * only sent after a Begin. Callbacks not overridden here go straight to the base listener by
 * delegation.
 */
package com.oplus.gallery.photoeditor.editingvvm.transform

import android.graphics.PointF
import android.view.MotionEvent
import com.oplus.gallery.foundation.ui.gesture.GestureRecognizerView
import com.oplus.gallery.foundation.ui.gesture.detector.ScaleRotateDetector
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.preview.LongPressEvent

/**
 * 图片支持使用双指手势（缩放或旋转）时调用，进行缩放和旋转时的处理
 */
class RotateClipGestureListener(
    private val transformSection: TransformSection,
    private val base: GestureRecognizerView.SimpleGestureListener = transformSection.PreviewScaleRotateGestureListener(),
) : GestureRecognizerView.SimpleGestureListener by base {

    /**
     * Set when a long press with a non-null event starts. onUp checks it so that Finish follows a
     * Begin, then clears it.
     */
    private var isLongPressing = false

    override fun onDown(touchX: Float, touchY: Float): Boolean {
        GLog.d("TransformSection", 3) { "[onDown] touchX: $touchX, touchY: $touchY" }
        transformSection.dismissRatioMenu()
        // Returns false without calling base, so the base listener's onDown never runs here.
        return false
    }

    override fun onLongPress(event: MotionEvent?): Boolean {
        GLog.d("TransformSection", 3, "onLongPressStart")
        if (event != null) {
            isLongPressing = true
            // If the notifier is null, nothing is sent, but the flag stays set so onUp still
            // resets it.
            transformSection.transformLongPressStateNtf?.notify(
                LongPressEvent.Begin(
                    PointF(
                        event.x,
                        event.y
                    )
                )
            )
        }
        return base.onLongPress(event)
    }

    override fun onScroll(distanceX: Float, distanceY: Float): Boolean {
        transformSection.scheduleClipUpdate()
        return base.onScroll(distanceX, distanceY)
    }

    override fun onUp(touchX: Float, touchY: Float): Boolean {
        if (isLongPressing) {
            GLog.d("TransformSection", 3, "onLongPressEnd")
            isLongPressing = false
            transformSection.transformLongPressStateNtf?.notify(
                LongPressEvent.Finish
            )
        }
        return base.onUp(touchX, touchY)
    }

    override fun scaleAndRotate(
        scaleX: Float,
        scaleY: Float,
        currentDegrees: Float,
        scaledFactor: Float,
        gestureDetector: ScaleRotateDetector?,
    ): Boolean {
        // Holds the live factor during the gesture. scaleAndRotateEnd later overwrites it with the
        // target factor.
        transformSection.scale = scaledFactor
        transformSection.scheduleClipUpdate()
        transformSection.rotateClipStateListener.attachOnce()
        return base.scaleAndRotate(scaleX, scaleY, currentDegrees, scaledFactor, gestureDetector)
    }

    override fun scaleAndRotateEnd(
        accumulateX: Float,
        accumulateY: Float,
        accumulateDegrees: Float,
        targetScaledFactor: Float,
    ): Boolean {
        GLog.d("TransformSection", 3) { "scaleAndRotateEnd. $targetScaledFactor" }
        // Once the gesture ends, the target factor replaces the last live factor as the section's
        // scale.
        transformSection.scale = targetScaledFactor
        transformSection.scheduleClipUpdate()
        transformSection.rotateClipStateListener.attachOnce()
        return base.scaleAndRotateEnd(
            accumulateX,
            accumulateY,
            accumulateDegrees,
            targetScaledFactor,
        )
    }
}
