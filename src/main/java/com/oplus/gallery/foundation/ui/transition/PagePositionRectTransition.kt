/*
 * Animates a rect through key frames with RectAnimator and reports each frame with progress mapped
 * onto a range the caller chooses, such as 1 to 0 for a reverse run. A call made while an
 * animation runs restarts from the current rect and the progress reached so far, so a transition
 * can be reversed midway without a jump.
 */
package com.oplus.gallery.foundation.ui.transition

import android.graphics.Rect
import com.oplus.gallery.foundation.ui.animation.AnimationKeyParams
import com.oplus.gallery.foundation.ui.animation.RectAnimator
import com.oplus.gallery.foundation.util.debug.GLog

class PagePositionRectTransition : IPageAnimTransition<Rect> {
    /**
     * The progress range of the current run; the animator's 0..1 fraction is mapped into it, e.g.
     * start 1 and end 0 at fraction 0.25 report 0.75.
     */
    private var startProgress: Float = 0f
    private var endProgress: Float = 1f

    private var listener: IPageAnimListener<Rect>? = null

    private val rectAnimator =
        RectAnimator { rect, progress ->
            listener?.onUpdate(
                rect,
                startProgress + (endProgress - startProgress) * progress,
            )
        }

    /**
     * Only logs when idle, so repeated cancels do nothing.
     */
    override fun cancelAnimate() {
        if (!rectAnimator.isRunning()) {
            GLog.d(TAG, "transition animation is not running.")
            return
        }
        rectAnimator.cancelAnimate()
    }

    override fun doTransition(
        startProgress: Float,
        endProgress: Float,
        animParams: AnimationKeyParams<Rect>,
    ) {
        // 未执行动画时，动画起/止进度均可以正常回传
        if (animParams.duration == 0L || animParams.animations.size < 2) {
            // With zero duration or fewer than two keys there is nothing to animate, so start and
            // end are reported back to back with no update.
            listener?.onStart(startProgress, endProgress)
            listener?.onEnd(startProgress, endProgress)
            return
        }
        val isRunning = rectAnimator.isRunning()
        // 动画执行中再次触发时，从当前进度接续
        this.startProgress =
            if (isRunning) {
                // Resuming: start 0, end 1 and fraction 0.4 give a new start of 0.4, so a reverse
                // call to 0 counts down from 0.4.
                this.startProgress +
                    (this.endProgress - this.startProgress) * rectAnimator.getCurrentProgressFraction()
            } else {
                startProgress
            }
        this.endProgress = endProgress
        val isKeysNotEmpty = animParams.animations.isNotEmpty()
        GLog.d(
            TAG,
            "updateAnimParams: progress=${this.startProgress}:${this.endProgress}," +
                "isRunning=$isRunning,isKeysNotEmpty=$isKeysNotEmpty",
        )
        val keyParams =
            if (isRunning && isKeysNotEmpty) {
                // The restart goes from a copy of the current rect to the last key only, dropping
                // any middle keys.
                AnimationKeyParams(
                    duration = animParams.duration,
                    startDelay = animParams.startDelay,
                    animations =
                        arrayOf(
                            Rect(rectAnimator.currentRect),
                            animParams.animations.last(),
                        ),
                    interpolator = animParams.interpolator,
                    itemSize = animParams.itemSize,
                    thumbnail = animParams.thumbnail,
                )
            } else {
                animParams
            }
        rectAnimator.animatePositions(
            keyParams,
            {
                // These callbacks report the arguments as passed, not the resumed start stored in
                // the field.
                listener?.onStart(startProgress, endProgress)
            },
            {
                listener?.onEnd(startProgress, endProgress)
            },
            {
                listener?.onCancel()
            },
        )
    }

    override fun setAnimTransitionListener(listener: IPageAnimListener<Rect>?) {
        this.listener = listener
    }

    companion object {
        private const val TAG = "PagePositionRectTransition"
    }
}
