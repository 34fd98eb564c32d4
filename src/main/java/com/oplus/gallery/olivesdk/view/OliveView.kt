/*
 * A FrameLayout that stacks a provider's video view under its cover image view and switches
 * between them, either by animation or directly. A state machine starting in COVER maps each
 * (state, event) pair below to an action that logs and then either starts an animator or snaps
 * straight to the image or the video. The two AnimatorSets send the matching *_END event back
 * through migrateState when they finish, which completes the transition. Nothing is shown until
 * changeOliveProvider supplies the views, because image and video are read from the provider.
 * Starting the video animation waits for the video's first frame by reposting showVideoAction.
 */
package com.oplus.gallery.olivesdk.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.animation.PathInterpolator
import android.widget.FrameLayout
import com.oplus.gallery.olivesdk.util.GLog

class OliveView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(
    context, attrs
) {

    companion object {
        const val TAG: String = "OliveView"
        /**
         * This is the duration in milliseconds applied to both whole AnimatorSets, and it
         * overrides each child animator's own duration.
         */
        const val ANIM_DURATION = 350L
        /**
         * The views grow from 1 to 1.05 (5% larger) while the cover gives way to the video, and
         * they shrink from 1.05 back to 1 when the cover returns.
         */
        const val SCALE_FACTOR = 1.05f
    }

    /**
     * This set is built by setShowVideoAnimator. It animates the cover away, and its end sends
     * COVER_DISAPPEAR_END.
     */
    private var videoAnimator: AnimatorSet? = null
    /**
     * This set is built by setShowCoverAnimator. It brings the cover back, and its end sends
     * VIDEO_DISAPPEAR_END.
     */
    private var coverAnimator: AnimatorSet? = null
    /**
     * This stays null until changeOliveProvider is called. Until then, image and video are null
     * and every ?. call on them does nothing.
     */
    private var provider: OliveProvider? = null

    val image: IOliveImage?
        get() = provider?.oliveImage

    val video: IOliveVideo?
        get() = provider?.oliveVideo

    /**
     * These are cubic-bezier control points for the image and video scale-up in the video
     * animator.
     */
    private val coverInterpolator: PathInterpolator = PathInterpolator(0f, 0f, 0.5f, 1f)

    /**
     * This curve is used only for the cover's alpha fade-out from 1 to 0.
     */
    private val fadeInterpolator: PathInterpolator = PathInterpolator(0.5f, 0.0f, 0.6f, 1.0f)

    /**
     * This curve is shared by every part of the cover-return animator.
     */
    private val coverScaleInterpolator: PathInterpolator = PathInterpolator(0.2f, 0f, 0.5f, 1f)

    /**
     * startToShowVideoAnimator posts this while the first frame is not ready, so the attempt
     * repeats on each pass of the message queue. showImage and startToShowImageAnimator remove it
     * so that a pending retry cannot bring back the video.
     */
    private val showVideoAction = Runnable {
        startToShowVideoAnimator()
    }

    /**
     * Actions exist here only for the (from, to, event) combinations registered below. Each lambda
     * runs the transition's visual side.
     */
    private val stateMachine: BaseOliveStateMachine =
        OliveStateMachine(OliveState.COVER).apply {
            // Animated start from the resting cover. The actual animation may be deferred until
            // the first video frame is ready.
            addStateProcess(
                StateProcess(OliveState.COVER, OliveState.COVER_TO_VIDEO, Event.COVER_DISAPPEAR_START) {
                    coverToVideoLog()

                    startToShowVideoAnimator()
                })

            // 处理视频到封面过程中的封面消失：开始显示视频动画
            addStateProcess(
                StateProcess(OliveState.VIDEO_TO_COVER, OliveState.COVER_TO_VIDEO, Event.COVER_DISAPPEAR_START) {
                    videoToCoverToVideoLog()

                    startToShowVideoAnimator()
                })

            // 处理封面消失结束：显示视频
            addStateProcess(
                StateProcess(OliveState.COVER_TO_VIDEO, OliveState.VIDEO, Event.COVER_DISAPPEAR_END) {
                    VideoShowLog()

                    // Passing false leaves the scale where the video animator ended it, which is
                    // SCALE_FACTOR when its scale part ran.
                    showVideo(false)
                })

            // 处理视频消失开始：开始显示图片封面动画
            addStateProcess(
                StateProcess(OliveState.VIDEO, OliveState.VIDEO_TO_COVER, Event.VIDEO_DISAPPEAR_START) {
                    VideoToCoverFadeLog()

                    startToShowImageAnimator()
                })

            // 处理封面到视频过程中的视频消失：开始显示图片封面动画
            addStateProcess(
                StateProcess(
                    OliveState.COVER_TO_VIDEO,
                    OliveState.VIDEO_TO_COVER,
                    Event.VIDEO_DISAPPEAR_START
                ) {
                    CoverToVideoFadeLog()

                    startToShowImageAnimator()
                })

            // 处理视频消失结束：显示图片封面
            addStateProcess(
                StateProcess(OliveState.VIDEO_TO_COVER, OliveState.COVER, Event.VIDEO_DISAPPEAR_END) {
                    ImageShowLog()

                    // The cover animator has already brought the scale back to 1, so no reset is
                    // needed.
                    showImage(false)
                })

            // 直接处理视频显示（无过渡）动画
            addStateProcess(
                StateProcess(OliveState.COVER, OliveState.VIDEO, Event.COVER_DISAPPEAR_DIRECT) {
                    coverHideVideoShowLog()

                    // Passing true resets the video's scale to 1, because no animator ran to set
                    // it.
                    showVideo(true)
                })

            // 直接处理视频显示（无过渡）动画：VIDEO_TO_COVER->VIDEO
            addStateProcess(
                StateProcess(OliveState.VIDEO_TO_COVER, OliveState.VIDEO, Event.COVER_DISAPPEAR_DIRECT) {
                    coverHideVideoShowLog(true)

                    showVideo(true)
                })

            // 直接处理封面显示：VIDEO->COVER
            addStateProcess(
                StateProcess(OliveState.VIDEO, OliveState.COVER, Event.VIDEO_DISAPPEAR_DIRECT) {
                    videoShowLog()

                    showImage(true)
                })

            // 直接处理封面显示：COVER_TO_VIDEO->COVER
            addStateProcess(
                StateProcess(OliveState.COVER_TO_VIDEO, OliveState.COVER, Event.VIDEO_DISAPPEAR_DIRECT) {
                    videoShowLog(true)

                    showImage(true)
                })

            // 直接处理封面显示：COVER->COVER
            addStateProcess(
                StateProcess(OliveState.COVER, OliveState.COVER, Event.VIDEO_DISAPPEAR_DIRECT) {
                    coverToCoverLog()

                    showImage(true)
                })
        }

    /**
     * These helpers log through GLog.d under TAG, passing one of the message objects as msgBlock.
     */
    private fun coverToVideoLog() {
        GLog.d(TAG, msgBlock = CoverToVideoLog)
    }

    private fun videoToCoverToVideoLog() {
        GLog.d(TAG, msgBlock = VideoToCoverToVideoLog)
    }

    private fun VideoShowLog() {
        GLog.d(TAG, msgBlock = VideoShowLog)
    }

    /**
     * isCover selects the message for a jump that starts from COVER_TO_VIDEO instead of from
     * VIDEO.
     */
    private fun videoShowLog(isCover: Boolean = false) {
        if (isCover) {
            GLog.d(TAG, msgBlock = CoverToCoverVideoLog)
        } else {
            GLog.d(TAG, msgBlock = VideoDisappearLog)
        }
    }

    private fun coverToCoverLog() {
        GLog.d(TAG, msgBlock = CoverToCoverLog)
    }

    /**
     * isVideo selects the message for a jump that starts from VIDEO_TO_COVER instead of from
     * COVER.
     */
    private fun coverHideVideoShowLog(isVideo: Boolean = false) {
        if (isVideo) {
            GLog.d(TAG, msgBlock = VideoToCoverHideVideoShowLog)
        } else {
            GLog.d(TAG, msgBlock = CoverHideVideoShowLog)
        }
    }

    private fun VideoToCoverFadeLog() {
        GLog.d(TAG, msgBlock = VideoToCoverFadeLog)
    }

    private fun CoverToVideoFadeLog() {
        GLog.d(TAG, msgBlock = CoverToVideoFadeLog)
    }

    private fun ImageShowLog() {
        GLog.d(TAG, msgBlock = ImageShowLog)
    }

    /**
     * Reverses toward the cover. First it drops the pending video retry and cancels the video
     * animator with its listeners removed, so the cancel cannot send COVER_DISAPPEAR_END in the
     * middle of the reversal.
     */
    private fun startToShowImageAnimator() {
        removeCallbacks(showVideoAction)
        videoAnimator?.removeAllListeners()
        videoAnimator?.cancel()

        // This replaces the previous transition's listeners so that only one VIDEO_DISAPPEAR_END
        // is sent per run.
        coverAnimator?.removeAllListeners()
        coverAnimator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                // Both views are made visible and the video is made opaque, so the cover fades in
                // over a visible video rather than over an empty area.
                image?.view?.let {
                    it.visibility = VISIBLE
                }
                video?.view?.let {
                    it.visibility = VISIBLE
                    it.alpha = 1f
                }
            }

            override fun onAnimationEnd(animation: Animator) {}

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}
        })
        coverAnimator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                this@OliveView.migrateState(Event.VIDEO_DISAPPEAR_END)
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}
        })
        // If no provider has been set, coverAnimator is null and nothing starts, so
        // VIDEO_DISAPPEAR_END is never sent.
        coverAnimator?.start()
    }

    /**
     * The state has already moved to COVER_TO_VIDEO when this runs. Until the first frame is
     * ready, the method only reposts itself.
     */
    private fun startToShowVideoAnimator() {
        val videoSDK = video
        if (videoSDK?.isFirstFrameReady() != true) { // 第一帧不可用则暂不播放
            GLog.d(TAG, "video not prepared")
            post(showVideoAction)
            return
        }

        // Removing the listeners before cancel stops a cancelled cover return from sending
        // VIDEO_DISAPPEAR_END.
        coverAnimator?.removeAllListeners()
        coverAnimator?.cancel()
        videoAnimator?.removeAllListeners()
        videoAnimator?.addListener(object : Animator.AnimatorListener {
            // The image is made visible as well, so it can fade out on top of the now visible,
            // opaque video.
            override fun onAnimationStart(animation: Animator) {
                video?.view?.let {
                    it.visibility = VISIBLE
                }
                image?.view?.let {
                    it.visibility = VISIBLE
                }
                video?.view?.alpha = 1f
            }

            override fun onAnimationEnd(animation: Animator) {}

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}
        })
        videoAnimator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                // Completes COVER_TO_VIDEO to VIDEO, whose action calls showVideo(false).
                this@OliveView.migrateState(Event.COVER_DISAPPEAR_END)
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}
        })
        videoAnimator?.start()
    }

    /**
     * Unlike startToShowVideoAnimator, this posts no retry when the frame is missing, so the views
     * are left unchanged.
     */
    fun showVideo(isAnimating: Boolean) {
        if (video?.isFirstFrameReady() != true) { // 第一帧不可用则暂不播放
            GLog.d(TAG, "video not prepared")
            return
        }

        coverAnimator?.removeAllListeners()
        coverAnimator?.cancel()
        // INVISIBLE hides the image but keeps its layout space, so the video's size in the frame
        // does not change.
        image?.view?.visibility = INVISIBLE
        video?.view?.let {
            if (isAnimating) {
                it.scaleX = 1.0f
                it.scaleY = 1.0f
            }
            it.alpha = 1f
        }
    }

    /**
     * This builds the cover-return set. For ALL, the image scales from 1.05 to 1 while its alpha
     * goes from 0 to 1. SCALE keeps only the scaling and ALPHA keeps only the fade. Any other flag
     * value leaves no image animator. The set is not started here.
     */
    private fun setShowCoverAnimator(flag: AnimateFlag) {
        coverAnimator?.cancel()
        val animatorSet = AnimatorSet()

        val scaleXImage = PropertyValuesHolder.ofFloat("scaleX", SCALE_FACTOR, 1f)
        val scaleYImage = PropertyValuesHolder.ofFloat("scaleY", SCALE_FACTOR, 1f)
        val alpha = PropertyValuesHolder.ofFloat("alpha", 0f, 1f)
        // Each animator targets the view captured at this moment, so the sets must be rebuilt
        // whenever the provider changes.
        val imageAnimator: ObjectAnimator? = when (flag) {
            AnimateFlag.ALL -> ObjectAnimator.ofPropertyValuesHolder(image?.view, scaleXImage, scaleYImage, alpha)
                .apply {
                    interpolator = coverScaleInterpolator
                }

            AnimateFlag.SCALE -> ObjectAnimator.ofPropertyValuesHolder(image?.view, scaleXImage, scaleYImage)
                .apply {
                    interpolator = coverScaleInterpolator
                }

            AnimateFlag.ALPHA -> ObjectAnimator.ofPropertyValuesHolder(image?.view, alpha)
                .apply {
                    interpolator = coverScaleInterpolator
                }

            else -> null
        }
        imageAnimator?.let {
            // Separate playTogether calls add nodes that do not depend on each other, so the image
            // part and the video part still start together.
            animatorSet.playTogether(imageAnimator)
        }

        val scaleXVideo = PropertyValuesHolder.ofFloat("scaleX", SCALE_FACTOR, 1f)
        val scaleYVideo = PropertyValuesHolder.ofFloat("scaleY", SCALE_FACTOR, 1f)
        // The video also shrinks from 1.05 to 1 only when AnimateFlag.SCALE.include(flag.value)
        // holds.
        if (AnimateFlag.SCALE.include(flag.value)) {
            val videoAnimator = ObjectAnimator.ofPropertyValuesHolder(video?.view, scaleXVideo, scaleYVideo)
            videoAnimator.interpolator = coverScaleInterpolator
            animatorSet.playTogether(videoAnimator)
        }

        animatorSet.duration = ANIM_DURATION

        this@OliveView.coverAnimator = animatorSet
    }

    /**
     * This builds the reverse set. The image fades from 1 to 0 on fadeInterpolator, and it scales
     * from 1 to 1.05 on coverInterpolator. Over the same 350 ms, the fade and the growth therefore
     * follow different curves.
     */
    private fun setShowVideoAnimator(flag: AnimateFlag) {
        videoAnimator?.cancel()
        val animatorSet = AnimatorSet()

        val alpha = ObjectAnimator.ofFloat(image?.view, "alpha", 1f, 0f)
        alpha.interpolator = fadeInterpolator
        val scaleXImage = PropertyValuesHolder.ofFloat("scaleX", 1f, SCALE_FACTOR)
        val scaleYImage = PropertyValuesHolder.ofFloat("scaleY", 1f, SCALE_FACTOR)
        val imageAnimator = ObjectAnimator.ofPropertyValuesHolder(
            image?.view, scaleXImage, scaleYImage
        ).also {
            it.interpolator = coverInterpolator
        }

        // For ALL, the image ends at alpha 0 and 1.05 scale. For SCALE, it stays opaque and grows.
        // For ALPHA, it only fades.
        when (flag) {
            AnimateFlag.ALL -> animatorSet.playTogether(alpha, imageAnimator)
            AnimateFlag.SCALE -> animatorSet.playTogether(imageAnimator)
            AnimateFlag.ALPHA -> animatorSet.playTogether(alpha)
            else -> {
            }
        }

        val scaleXVideo = PropertyValuesHolder.ofFloat("scaleX", 1f, SCALE_FACTOR)
        val scaleYVideo = PropertyValuesHolder.ofFloat("scaleY", 1f, SCALE_FACTOR)
        val videoAnimator = ObjectAnimator.ofPropertyValuesHolder(
            video?.view, scaleXVideo, scaleYVideo
        )
        videoAnimator.interpolator = coverInterpolator
        // Growing the video together with the image keeps both layers at the same size during the
        // transition.
        if (AnimateFlag.SCALE.include(flag.value)) {
            animatorSet.playTogether(videoAnimator)
        }

        animatorSet.duration = ANIM_DURATION

        this@OliveView.videoAnimator = animatorSet
    }

    fun addStateChangeCallback(stateChangeCallback: IStateChangeCallback) {
        stateMachine.addStateChangeCallback(stateChangeCallback)
    }

    /**
     * Snaps to the cover. The video is hidden by setting its alpha to 0, not by changing its
     * visibility, and the pending retry and the video animator are cleared without sending their
     * end event.
     */
    fun showImage(isAnimating: Boolean) {
        removeCallbacks(showVideoAction)
        videoAnimator?.removeAllListeners()
        videoAnimator?.cancel()
        video?.view?.alpha = 0f
        image?.view?.let {
            it.visibility = VISIBLE
            it.alpha = 1f
            // View.setRenderEffect exists only from Android 12 (S). Passing null clears any effect
            // on the image view.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                it.setRenderEffect(null)
            }
            // true resets a scale that no animator brought back to 1.
            if (isAnimating) {
                it.scaleX = 1.0f
                it.scaleY = 1.0f
            }
        }
    }

    /**
     * The old views are removed, and the video is added before the image, so that FrameLayout
     * draws the image on top. The state machine's current state is not changed here.
     */
    fun changeOliveProvider(provider: OliveProvider) {
        removeView(image?.view)
        removeView(video?.view)
        this.provider = provider
        this.addView(provider.oliveVideo.view)
        this.addView(provider.oliveImage.view)
        videoAnimator?.removeAllListeners()
        // The sets are rebuilt so they target the new views. showImage(false) then puts the new
        // pair into its cover look.
        setOliveAnimator()
        showImage(false)
    }

    /**
     * This is the single entry point for events, and the animators' end listeners use it too.
     */
    fun migrateState(event: Event) {
        stateMachine.sendEvent(event)
    }

    fun removeStateChangeCallback(stateChangeCallback: IStateChangeCallback) {
        stateMachine.removeStateChangeCallback(stateChangeCallback)
    }

    /**
     * Both sets are replaced. Listeners are attached only when a transition starts, so the new
     * sets start with none.
     */
    fun setOliveAnimator(flag: AnimateFlag = AnimateFlag.ALL) {
        setShowCoverAnimator(flag)
        setShowVideoAnimator(flag)
    }
}
