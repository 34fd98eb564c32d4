/*
 * Base class for toolbar icon controllers. It shows or hides their icons either at once or through
 * one shared 200 ms alpha animation. Subclasses supply the visibility check, the alpha setters,
 * the immediate show and hide, and the start and end hooks. showToolbarElement and
 * hideToolbarElement choose one of three outcomes: finish at once, jump to the final state, or
 * animate. The immediate paths call the end hook and onAnimEnd before they return. The animated
 * path calls them from the animator's end callback.
 */
package com.oplus.gallery.basebiz.uikit.controller

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.animation.PathInterpolator
import androidx.appcompat.widget.Toolbar
import com.oplus.gallery.basebiz.uikit.toolbar.IToolbarElementController
import com.oplus.gallery.basebiz.uikit.toolbar.IToolbarElementController.Operation

/**
 * 通用icon控制器基类
 */
abstract class IconController : IToolbarElementController {

    companion object {
        const val INT_ALPHA_255 = 255

        const val INT_ALPHA_0 = 0

        // 动画整个过程的总时长
        const val ANIM_TOOLBAR_DURATION = 200L

        const val ANIM_SEARCH_ICON_CONTROL_X1 = 0.33f
        const val ANIM_SEARCH_ICON_CONTROL_Y1 = 0.0f
        const val ANIM_SEARCH_ICON_CONTROL_X2 = 0.67f
        const val ANIM_SEARCH_ICON_CONTROL_Y2 = 1.0f

    }

    /**
     * One animator drives both directions, and its value is used directly as icon alpha. It is
     * created lazily, but the isRunning checks below also create it. The interpolator is a cubic
     * Bezier with control points (0.33, 0) and (0.67, 1), which gives an ease-in-out curve.
     */
    private val animatorLazy = lazy {
        ValueAnimator.ofFloat(0f, 1f).apply {
            interpolator = PathInterpolator(
                ANIM_SEARCH_ICON_CONTROL_X1,
                ANIM_SEARCH_ICON_CONTROL_Y1,
                ANIM_SEARCH_ICON_CONTROL_X2,
                ANIM_SEARCH_ICON_CONTROL_Y2
            )
            duration = ANIM_TOOLBAR_DURATION
        }
    }

    abstract fun setToolbarTitleAlpha(applyImmediately: Boolean, alpha: Float)

    abstract fun setToolbarIconAlpha(alpha: Float)

    var toolbar: Toolbar? = null

    fun bindToolbar(toolbar: Toolbar) {
        this.toolbar = toolbar
    }

    override fun hideToolbarElement(
        applyImmediately: Boolean,
        applyTitleImmediately: Boolean,
        onAnimEnd: () -> Unit
    ) {
        // The icons are already hidden, so any pending run is dropped and completion is reported
        // without touching alpha.
        if (!isToolbarIconVisible()) {
            resetAnimator()
            onEndHideToolbarAnimation()
            onAnimEnd()
            return
        }

        // A request that arrives during a run is not queued or reversed. It cancels that run and
        // jumps straight to the hidden state.
        if (applyImmediately || animatorLazy.value.isRunning) {
            resetAnimator()
            applyOperationImmediately(Operation.HIDE, applyTitleImmediately)
            onEndHideToolbarAnimation()
            onAnimEnd()
            return
        }

        // The running case returned above, so prepareAnimator takes its full-range branch: 1 to 0
        // over 200 ms. resetAnimator comes after prepareAnimator, so the values just set are kept
        // while listeners left from an earlier run are removed.
        prepareAnimator(Operation.HIDE, animatorLazy.value.isRunning)
        resetAnimator()

        val animator = animatorLazy.value
        animator.addUpdateListener { setToolbarIconAlpha(animator.animatedValue as Float) }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationCancel(animation: Animator) = Unit
            override fun onAnimationRepeat(animation: Animator) = Unit
            override fun onAnimationEnd(animation: Animator) = Unit
            override fun onAnimationStart(animation: Animator) = onStartHideToolbarAnimation()
        })
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationCancel(animation: Animator) = Unit
            override fun onAnimationRepeat(animation: Animator) = Unit
            override fun onAnimationStart(animation: Animator) = Unit
            // Removing the listeners here means a later show or hide does not also fire this run's
            // callbacks.
            override fun onAnimationEnd(animation: Animator) {
                onEndHideToolbarAnimation()
                onAnimEnd()
                animator.removeAllListeners()
                animator.removeAllUpdateListeners()
            }
        })
        animator.start()
    }

    override fun showToolbarElement(
        applyImmediately: Boolean,
        applyTitleImmediately: Boolean,
        onAnimEnd: () -> Unit
    ) {
        // Same flow as hiding, with values from 0 to 1 and the show hooks.
        if (isToolbarIconVisible()) {
            resetAnimator()
            onEndShowToolbarAnimation(applyTitleImmediately)
            onAnimEnd()
            return
        }

        if (applyImmediately || animatorLazy.value.isRunning) {
            resetAnimator()
            applyOperationImmediately(Operation.SHOW, applyTitleImmediately)
            onEndShowToolbarAnimation(applyTitleImmediately)
            onAnimEnd()
            return
        }

        prepareAnimator(Operation.SHOW, animatorLazy.value.isRunning)
        resetAnimator()

        val animator = animatorLazy.value
        animator.addUpdateListener { setToolbarIconAlpha(animator.animatedValue as Float) }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationCancel(animation: Animator) = Unit
            override fun onAnimationRepeat(animation: Animator) = Unit
            override fun onAnimationEnd(animation: Animator) = Unit
            override fun onAnimationStart(animation: Animator) = onStartShowToolbarAnimation(applyTitleImmediately)
        })
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationCancel(animation: Animator) = Unit
            override fun onAnimationRepeat(animation: Animator) = Unit
            override fun onAnimationStart(animation: Animator) = Unit
            override fun onAnimationEnd(animation: Animator) {
                onEndShowToolbarAnimation(applyTitleImmediately)
                onAnimEnd()
                animator.removeAllListeners()
                animator.removeAllUpdateListeners()
            }
        })
        animator.start()
    }

    abstract fun onEndHideToolbarAnimation()

    abstract fun onEndShowToolbarAnimation(applyTitleImmediately: Boolean)

    abstract fun onStartHideToolbarAnimation()

    abstract fun onStartShowToolbarAnimation(applyTitleImmediately: Boolean)

    abstract fun isToolbarIconVisible(): Boolean

    /**
     * With updateSelectionTitle false, the animator gets the full range and 200 ms. When it is
     * true, the run continues from the current animatedValue and the duration is scaled to the
     * remaining distance. For example, at progress 0.25 SHOW runs from 0.25 to 1 over 200 × 0.75 =
     * 150 ms, and HIDE runs from 0.25 to 0 over 50 ms.
     */
    protected fun prepareAnimator(
        operation: Operation,
        updateSelectionTitle: Boolean
    ) {
        hideOperationImmediately()
        if (!updateSelectionTitle) {
            with(animatorLazy.value) {
                when (operation) {
                    Operation.SHOW -> setFloatValues(0f, 1f)
                    Operation.HIDE -> setFloatValues(1f, 0f)
                }
                duration = ANIM_TOOLBAR_DURATION
            }
        } else {
            with(animatorLazy.value) {
                val progress = animatedValue as Float
                when (operation) {
                    Operation.SHOW -> {
                        setFloatValues(progress, 1f)
                        duration = (ANIM_TOOLBAR_DURATION * (1 - progress)).toLong()
                    }

                    Operation.HIDE -> {
                        setFloatValues(progress, 0f)
                        duration = (ANIM_TOOLBAR_DURATION * progress).toLong()
                    }
                }
            }
        }
    }

    /**
     * 即时显示/隐藏操作项
     *
     * @param operation        操作动作
     * @param applyTitleImmediately 是否需要同时应用标题变化
     */
    protected fun applyOperationImmediately(
        operation: Operation,
        applyTitleImmediately: Boolean
    ) {
        // Listeners are removed before cancel because cancelling an Android animator also fires
        // onAnimationEnd. Without this, the interrupted run's end hooks and onAnimEnd would run as
        // well.
        with(animatorLazy.value) {
            removeAllListeners()
            cancel()
            when (operation) {
                Operation.HIDE -> {
                    hideOperationImmediately()
                    // In both directions the title is set fully opaque and its text is cleared.
                    // With no bound toolbar, only the icons change.
                    toolbar?.run {
                        setToolbarTitleAlpha(applyTitleImmediately, 1f)
                        title = ""
                        subtitle = ""
                    }
                }

                Operation.SHOW -> {
                    showOperationImmediately(applyTitleImmediately)
                    toolbar?.run {
                        setToolbarTitleAlpha(applyTitleImmediately, 1f)
                        title = ""
                        subtitle = ""
                    }
                }
            }
        }
    }

    /**
     * 立即显示管理的icon
     */
    abstract fun showOperationImmediately(applyTitleImmediately: Boolean)

    /**
     * 立即隐藏管理的icon
     */
    abstract fun hideOperationImmediately()

    /**
     * Update listeners are removed too, so a cancelled run stops writing icon alpha. Clearing
     * listeners before cancel keeps its end callbacks from firing.
     */
    protected fun resetAnimator() {
        with(animatorLazy.value) {
            removeAllListeners()
            removeAllUpdateListeners()
            cancel()
        }
    }
}
