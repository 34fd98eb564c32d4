/*
 * Full-screen fast-scroll thumb. Touches drive the pressed state, and the pressed state plays
 * either a grow-and-shift animation on the thumb image or its reverse. Child views are looked up
 * lazily after init inflates the layout, and both animator sets are built on first use. Showing or
 * hiding the whole view fades alpha over 350 ms, and the real hide and the onHide callback wait
 * until the fade-out ends.
 */
package com.oplus.gallery.standard_lib.ui.scroller

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.animation.PathInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import com.oplus.gallery.foundation.ui.R
import com.oplus.gallery.standard_lib.ui.ViewVisibilityAlphaAnimatorHelper

/**
 * 全局滚动条视图, 用户可以根据当前滚动到的位置设置文字, 也可以设置关闭回调的监听
 */
class FullScreenFastScroller @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        private val fadeInterpolator = PathInterpolator(0.33f, 0f, 0.67f, 1f)

        private val scaleInterpolator = PathInterpolator(0.3f, 0f, 0.1f, 1f)
    }

    /**
     * Lookups are lazy because the child views exist only after the inflation in init; the !!
     * throws if the layout lacks the id.
     */
    private val scrollerImgLazy = lazy {
        findViewById<ImageView>(R.id.full_screen_fast_scroller_img)!!
    }

    private val scrollerMsgLazy = lazy {
        findViewById<TextView>(R.id.full_screen_fast_scroller_msg)!!
    }

    private val scrollerAnimatorSetLazy = lazy {
        // Pivots are fixed at the image's center when the set is first built, so a 40x32 image
        // gives pivot (20, 16); they stay at those values afterwards.
        scrollerImgView.pivotX = (scrollerImgView.width / 2).toFloat()
        scrollerImgView.pivotY = (scrollerImgView.height / 2).toFloat()
        val animatorList = mutableListOf<Animator>()

        // The three animators run together for 500 ms: width grows to 136%, height grows to 127%,
        // and the image shifts by scrollerTranslationX.
        animatorList.add(
            ObjectAnimator.ofFloat(scrollerImgView, ImageView.SCALE_X, 1f, 1.36f).apply {
                interpolator = scaleInterpolator
                duration = 500
            }
        )

        animatorList.add(
            ObjectAnimator.ofFloat(scrollerImgView, ImageView.SCALE_Y, 1f, 1.27f).apply {
                interpolator = scaleInterpolator
                duration = 500
            }
        )

        animatorList.add(
            ObjectAnimator.ofFloat(scrollerImgView, ImageView.TRANSLATION_X, 0f, scrollerTranslationX).apply {
                interpolator = scaleInterpolator
                duration = 500
            }
        )

        AnimatorSet().apply { playTogether(animatorList) }
    }

    /**
     * Mirror of the forward set, taking scale back to 1 and translation back to 0 from the
     * enlarged values.
     */
    private val reverseScrollerAnimatorSetLazy = lazy {
        scrollerImgView.pivotX = (scrollerImgView.width / 2).toFloat()
        scrollerImgView.pivotY = (scrollerImgView.height / 2).toFloat()
        val animatorList = mutableListOf<Animator>()

        animatorList.add(
            ObjectAnimator.ofFloat(scrollerImgView, ImageView.SCALE_X, 1.36f, 1f).apply {
                interpolator = scaleInterpolator
                duration = 500
            }
        )

        animatorList.add(
            ObjectAnimator.ofFloat(scrollerImgView, ImageView.SCALE_Y, 1.27f, 1f).apply {
                interpolator = scaleInterpolator
                duration = 500
            }
        )

        animatorList.add(
            ObjectAnimator.ofFloat(scrollerImgView, ImageView.TRANSLATION_X, scrollerTranslationX, 0f).apply {
                interpolator = scaleInterpolator
                duration = 500
            }
        )

        AnimatorSet().apply { playTogether(animatorList) }
    }

    private var messageVisibilityHelper: ViewVisibilityAlphaAnimatorHelper? = null

    /**
     * Negated so the image moves toward negative x; a 12 px dimension gives -12f. The lambdas read
     * it only when they first run, after construction.
     */
    private val scrollerTranslationX =
        -context.resources.getDimensionPixelSize(R.dimen.common_full_screen_scroller_translation_x).toFloat()

    /**
     * 滚动条弹跳放大的动画
     */
    private val scrollerAnimatorSet by scrollerAnimatorSetLazy

    /**
     * 滚动条收回的动画
     */
    private val reverseScrollerAnimatorSet by reverseScrollerAnimatorSetLazy

    private val scrollerImgView by scrollerImgLazy

    private val scrollerMsgView by scrollerMsgLazy

    /**
     * 滚动条关闭回调
     */
    var onHide: (() -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.common_full_screen_scroller_layout, this, true)
    }

    override fun dispatchSetPressed(pressed: Boolean) {
        super.dispatchSetPressed(pressed)

        // On press, the grow animation starts at once and is started again after the long-press
        // timeout, with the reverse set cancelled first each time.
        if (pressed) {
            postDelayed({
                reverseScrollerAnimatorSet.cancel()
                scrollerAnimatorSet.start()
            }, ViewConfiguration.getLongPressTimeout().toLong())
        }

        // Both sets animate the same three properties, so the other set is cancelled before one
        // starts; this keeps them from overwriting each other.
        if (pressed.not()) {
            scrollerAnimatorSet.cancel()
            reverseScrollerAnimatorSet.start()
        } else {
            reverseScrollerAnimatorSet.cancel()
            scrollerAnimatorSet.start()
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // The result of super is ignored and true is always returned. DOWN presses the view and UP
        // or CANCEL releases it; other actions or a null event leave the state unchanged. Setting
        // isPressed reaches dispatchSetPressed.
        super.dispatchTouchEvent(ev)
        val action = ev?.action
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            isPressed = false
        } else if (action == MotionEvent.ACTION_DOWN) {
            isPressed = true
        }
        return true
    }

    /**
     * 滚动条图片所在位置的有效宽度
     */
    fun getScrollerImgAreaWidth(): Int {
        // Layout params that are not MarginLayoutParams count as zero margins. For example, width
        // 24 with margins 8 and 4 gives 36.
        val scrollerImgMarginStart =
            (scrollerImgView.layoutParams as? MarginLayoutParams)?.marginStart ?: 0
        val scrollerImgMarginEnd =
            (scrollerImgView.layoutParams as? MarginLayoutParams)?.marginEnd ?: 0
        return scrollerImgView.width + scrollerImgMarginStart + scrollerImgMarginEnd
    }

    fun isMessageVisible(): Boolean {
        return scrollerMsgView.isVisible
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        scrollerAnimatorSet.cancel()
        reverseScrollerAnimatorSet.cancel()
    }

    fun setMessage(msg: String) {
        // Text changes only while the message view is visible and the new text differs, so a
        // message set while the view is hidden is dropped.
        if (scrollerMsgView.isVisible && scrollerMsgView.text != msg) {
            scrollerMsgView.text = msg
        }
    }

    fun setMessageVisibility(visibility: Int) {
        if (messageVisibilityHelper == null) {
            messageVisibilityHelper = ViewVisibilityAlphaAnimatorHelper(
                scrollerMsgView,
                fadeInterpolator,
                350L
            )
        }
        // Any value other than VISIBLE, INVISIBLE included, becomes GONE.
        messageVisibilityHelper?.setVisibilityWithAlphaAnimation(
            if (visibility == View.VISIBLE) {
                View.VISIBLE
            } else {
                View.GONE
            }
        )
    }

    fun setScrollHeightRange(minHeight: Int, topPadding: Int) {
        // do nothing
    }

    override fun setVisibility(visibility: Int) {
        if (visibility == View.VISIBLE) {
            // Only a change from a non-visible state fades in, with alpha going from 0 to 1 over
            // 350 ms.
            if (this.visibility != VISIBLE) {
                super.setVisibility(View.VISIBLE)
                alpha = 0f
                animate().apply {
                    alpha(1f)
                    duration = 350
                    interpolator = fadeInterpolator
                    start()
                }
            }
        } else {
            // Hiding a view that is already not VISIBLE does nothing, so a GONE view stays GONE
            // even when INVISIBLE is requested.
            if (this.visibility != View.VISIBLE) {
                return
            }
            animate().apply {
                alpha(0f)
                duration = 350
                interpolator = fadeInterpolator
                withEndAction { onHideAnimationEnd(visibility) }
                start()
            }
        }
    }

    fun setVisibilityWithoutAnimation(visibility: Int) {
        // Applies the value at once with no fade, runs onHide for any non-visible value, and
        // cancels the message fade.
        super.setVisibility(visibility)
        if (visibility != View.VISIBLE) {
            onHide?.invoke()
        }
        messageVisibilityHelper?.cancel()
    }

    internal fun onHideAnimationEnd(visibility: Int) {
        // Calls FrameLayout's setVisibility directly, because going through the override would
        // start another fade instead of applying the value.
        super.setVisibility(visibility)
        if (visibility != View.VISIBLE) {
            onHide?.invoke()
        }
        messageVisibilityHelper?.cancel()
    }
}
