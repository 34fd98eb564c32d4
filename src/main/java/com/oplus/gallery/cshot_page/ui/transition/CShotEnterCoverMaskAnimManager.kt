/*
 * Shows a still cover bitmap over the page while the continuous-shot page enters, then hides it
 * when told to stop. startPresent marks the presentation as started at once and posts the actual
 * layout and display to the image view's message queue. stopPresent hides the view and marks the
 * presentation finished. The two flags make each instance one-shot: once it has started or
 * finished, further startPresent calls are skipped, and a stop that arrives before the posted work
 * runs prevents the cover from showing.
 */
package com.oplus.gallery.cshot_page.ui.transition

import android.graphics.Bitmap
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.MainThread
import androidx.core.view.updateLayoutParams
import com.oplus.gallery.foundation.util.debug.GLog
import kotlin.ExperimentalUnsignedTypes

/**
 * CShot 入场时图灵封面的动画实际执行类
 *
 * @property coverMaskImageView 图灵封面的ImageView
 * @property onGetTargetPresentationRect 获取图灵封面目标位置和尺寸的方法
 *
 */
@ExperimentalUnsignedTypes
class CShotEnterCoverMaskAnimManager(
    internal val coverMaskImageView: ImageView,
    private val onGetTargetPresentationRect: (width: Int, height: Int) -> Rect
    ) : ICShotCoverAnimManager {

    /**
     * Set synchronously in startPresent, before the posted work runs, so a second call made before
     * the post executes is already rejected.
     */
    private var animStarted = false

    private var animFinished = false

    override fun getCoverAnimView(): View {
        return coverMaskImageView
    }

    override fun getTargetPresentationRect(
        backgroundImageWidth: Int,
        backgroundImageHeight: Int
    ): Rect {
        return onGetTargetPresentationRect.invoke(backgroundImageWidth, backgroundImageHeight)
    }

    override val isAnimFinished: Boolean
        get() = animFinished

    override val isAnimStarted: Boolean
        get() = animStarted

    @MainThread
    override fun startPresent(
        coverPreview: Bitmap
    ) {
        if (animStarted.not() && animFinished.not()) {
            coverMaskImageView.post {
                // stopPresent may run between posting and execution; this check keeps a stopped
                // cover from reappearing.
                if (animFinished) {
                    GLog.d(TAG) {
                        "[startPresent] skip, cause present has been stopped"
                    }
                    return@post
                }
                // The bitmap is only used later, when the post runs, so it is checked here rather
                // than at call time.
                if (coverPreview.isRecycled) {
                    GLog.e(TAG) {
                        "[startPresent] start present cover mask fail, cause coverPreview bitmap is recycled!"
                    }
                    return@post
                }
                val targetRect =
                    getTargetPresentationRect(coverPreview.width, coverPreview.height)
                // An empty rect, such as one with zero width or height, means there is no usable
                // target, so nothing is shown.
                if (targetRect.isEmpty) {
                    GLog.e(TAG) {
                        "[startPresent] fail, because target rect is INVALID_TARGET_PRESENTATION_RECT"
                    }
                    return@post
                }

                // 左上角定位的FrameLayout
                coverMaskImageView.updateLayoutParams<FrameLayout.LayoutParams> {
                    // This requires the view's layout params to be FrameLayout.LayoutParams.
                    // Margins taken from the rect's top-left, together with START|TOP gravity,
                    // place the cover at the rect's coordinates within the parent.
                    leftMargin = targetRect.left
                    topMargin = targetRect.top
                    width = targetRect.width()
                    height = targetRect.height()
                    gravity = Gravity.START or Gravity.TOP
                }
                val targetLayout = coverMaskImageView.layoutParams as FrameLayout.LayoutParams
                GLog.d(TAG) {
                    "[startPresent] coverMaskImageView layout: leftMargin=${targetRect.left}" +
                        ", topMargin=${targetRect.top}, width=${targetLayout.width}, height=${targetLayout.height}"
                }
                coverMaskImageView.setImageBitmap(coverPreview)
                coverMaskImageView.visibility = View.VISIBLE
            }
            animStarted = true
        } else {
            GLog.d(TAG) {
                "[startPresent] skip, cause isAnimStarted: $animStarted, isAnimFinished: $animFinished"
            }
        }
    }

    @MainThread
    override fun stopPresent() {
        // Stopping without a prior start is only logged. The view is still hidden and the instance
        // is still marked finished, so later startPresent calls are skipped.
        if (animStarted.not()) {
            GLog.e(TAG) {
                "[stopPresent] error state, anim has not started yet"
            }
        }
        coverMaskImageView.visibility = View.GONE
        animFinished = true
        GLog.d(TAG) {
            "[stopPresent] finish present cover mask"
        }
    }

    companion object {

        private const val TAG = "CShotEnterCoverMaskAnimManager"

    }
}
