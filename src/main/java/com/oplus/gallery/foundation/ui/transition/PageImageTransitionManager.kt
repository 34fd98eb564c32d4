/*
 * Animates a shared photo view between a source rect on one page and a fitted rect on the other,
 * cross-fading two bitmaps as it moves. Enter and exit calls load the bitmaps into the view, fit
 * the destination image into its container, and hand the two rects to a position transition. That
 * transition's callbacks are registered once in init. They update the view's alpha, bounds and
 * crop rects, set transitionState, and forward each event to transitionListener together with the
 * last stored extras.
 */
package com.oplus.gallery.foundation.ui.transition

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import com.garberex.appcompat.animation.COUIMoveEaseInterpolator
import com.oplus.gallery.foundation.ui.animation.AnimationKeyParams
import com.oplus.gallery.foundation.ui.transition.adapter.ICropImageAdapter
import com.oplus.gallery.foundation.ui.transition.adapter.IDisplayImageAdapter
import com.oplus.gallery.foundation.ui.transition.adapter.ImageCenterCropAdapter
import com.oplus.gallery.foundation.ui.transition.adapter.InsideDisplayImageAdapter
import com.oplus.gallery.foundation.ui.widget.PageTransitionPhotoView
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * Defaults supply the rect motion, the crop rule and the fit rule when none are passed.
 */
class PageImageTransitionManager(
    private val transitionView: PageTransitionPhotoView,
    private val positionTransition: IPageAnimTransition<Rect> = PagePositionRectTransition(),
    private val cropImageAdapter: ICropImageAdapter = ImageCenterCropAdapter(),
    private val displayImageAdapter: IDisplayImageAdapter = InsideDisplayImageAdapter(),
) {
    companion object {
        private const val TAG = "PageImageTransitionManager"
    }

    /**
     * Set only by the position callbacks: RUNNING on start and END on finish, with ENTER or EXIT
     * chosen by whether progress rises or falls.
     */
    var transitionState: PageAnimationState = PageAnimationState.INIT
        private set

    var transitionListener: PageTransitionListener<Rect>? = null
    /**
     * Saved by the latest enter or exit call and passed to every later callback, so a new call
     * replaces the extras seen by an animation still running.
     */
    private var extras: Bundle? = null

    init {
        positionTransition.setAnimTransitionListener(object : IPageAnimListener<Rect> {
            override fun onStart(
                startProgress: Float,
                endProgress: Float,
            ) {
                // Direction comes from the progress order: enter runs 0 to 1 and exit runs 1 to 0,
                // so equal values would count as exit.
                transitionState =
                    if (startProgress < endProgress) PageAnimationState.ENTER_RUNNING else PageAnimationState.EXIT_RUNNING
                // The cross-fade applies only when both drawables are set; its first frame shows
                // the source fully and hides the destination.
                if (null != transitionView.sourceDrawable && null != transitionView.drawable) {
                    // DestDrawable hide alpha 0.
                    transitionView.setSourceDrawableAlpha(255)
                    transitionView.setDestinationDrawableAlpha(0)
                }
                transitionView.visibility = View.VISIBLE
                transitionListener?.onStart(startProgress, endProgress, extras)
            }

            override fun onUpdate(
                value: Rect,
                progress: Float,
            ) {
                if (null != transitionView.sourceDrawable && null != transitionView.drawable) {
                    // Destination alpha follows progress and the source takes the rest, e.g.
                    // progress 0.5 gives 127 and 128; on exit progress falls, so the source fades
                    // back in.
                    val alpha = (255 * progress).toInt()
                    transitionView.setDestinationDrawableAlpha(alpha)
                    transitionView.setSourceDrawableAlpha(255 - alpha)
                }
                // Each frame moves the destination to the animated rect, then recomputes both crop
                // rects from each drawable's intrinsic size against that rect's size.
                transitionView.setDestinationDisplayBound(value)

                transitionView.sourceDrawable?.let {
                    transitionView.setSourceCropBound(
                        cropImageAdapter.getImageCropRect(
                            it.intrinsicWidth,
                            it.intrinsicHeight,
                            value.width(),
                            value.height(),
                        ),
                    )
                }
                transitionView.drawable?.let {
                    transitionView.setDestinationCropBound(
                        cropImageAdapter.getImageCropRect(
                            it.intrinsicWidth,
                            it.intrinsicHeight,
                            value.width(),
                            value.height(),
                        ),
                    )
                }
                transitionListener?.onUpdate(value, progress, extras)
            }

            override fun onEnd(
                startProgress: Float,
                endProgress: Float,
            ) {
                transitionState =
                    if (startProgress < endProgress) PageAnimationState.ENTER_END else PageAnimationState.EXIT_END
                transitionListener?.onEnd(startProgress, endProgress, extras)
            }

            override fun onCancel() {
                // Cancelling hides the view at once instead of leaving it on an intermediate
                // frame.
                transitionView.visibility = View.GONE
                transitionListener?.onCancel()
            }
        })
    }

    private fun startTransitionAnimation(
        params: ImageTransitionParams,
        isEnterAnim: Boolean,
    ) {
        // Bitmaps go into the view before the animation starts, because the callbacks check the
        // view's drawables to decide on the cross-fade.
        transitionView.setImageBitmap(params.destBitmap)
        transitionView.setSourceImageBitmap(params.srcBitmap)
        // Where the destination image sits once the display adapter fits it into its container.
        val dstDisplayRect =
            displayImageAdapter.getImageDisplayRectInContainer(
                params.destImageWidth,
                params.destImageHeight,
                params.destContainerRect,
            )
        GLog.d(
            TAG,
            "startTransitionAnimation," +
                "w:h=${params.destImageWidth}:${params.destImageHeight}," +
                "isEnterAnim:$isEnterAnim,dest:$dstDisplayRect,src:${params.srcDisplayRect}",
        )
        // 进场从源显示区域过渡到目标显示区域，退场反之
        val startProgress = if (isEnterAnim) 0F else 1F
        val endProgress = if (isEnterAnim) 1F else 0F
        // Key rects run from source to destination on enter and are reversed on exit, matching the
        // progress order, so progress 0 always sits on the source rect.
        val rectUpdateRanges =
            arrayOf(
                when (isEnterAnim) {
                    true -> params.srcDisplayRect
                    else -> dstDisplayRect
                },
                when (isEnterAnim) {
                    true -> dstDisplayRect
                    else -> params.srcDisplayRect
                },
            )
        val duration = params.duration
        val interpolator = COUIMoveEaseInterpolator()
        // A zero duration here skips the motion, and start and end are reported back to back.
        positionTransition.doTransition(
            startProgress,
            endProgress,
            AnimationKeyParams(
                duration = duration,
                animations = rectUpdateRanges,
                interpolator = interpolator,
            ),
        )
    }

    /**
     * 进场动画转场动作
     * @param params 转场参数
     * @param extras 附加数据，会在转场监听回调里面的extras参数
     */
    fun onEnterPageEvent(
        params: ImageTransitionParams,
        extras: Bundle? = null,
    ) {
        // Extras are stored before starting because a zero-duration transition calls back
        // synchronously.
        this.extras = extras
        startTransitionAnimation(params = params, isEnterAnim = true)
    }

    /**
     * 退场动画转场动作
     * @param params 转场参数
     * @param extras 附加数据，会在转场监听回调里面的extras参数
     */
    fun onExitPageEvent(
        params: ImageTransitionParams,
        extras: Bundle? = null,
    ) {
        this.extras = extras
        startTransitionAnimation(params = params, isEnterAnim = false)
    }

    /**
     * 取消转场动画
     */
    fun onCancelEvent() {
        // This reaches the animator only while it runs; otherwise it just logs.
        positionTransition.cancelAnimate()
    }

    /**
     * 是否处于进场状态（执行中或已结束）
     */
    fun isEnterState(): Boolean {
        // INIT counts as neither entering nor exiting.
        return when (transitionState) {
            PageAnimationState.ENTER_RUNNING,
            PageAnimationState.ENTER_END,
            -> true

            else -> false
        }
    }

    /**
     * 是否处于退场状态（执行中或已结束）
     */
    fun isExitState(): Boolean {
        return when (transitionState) {
            PageAnimationState.EXIT_RUNNING,
            PageAnimationState.EXIT_END,
            -> true

            else -> false
        }
    }

    /**
     * @return 是否在转场动画执行过程中
     */
    fun isRunning(): Boolean {
        // True only between onStart and onEnd; ended states and INIT give false.
        return when (transitionState) {
            PageAnimationState.ENTER_RUNNING,
            PageAnimationState.EXIT_RUNNING,
            -> true

            else -> false
        }
    }
}
