/*
 * Shows either a static share icon or a looping scan animation drawn over it. The layout is
 * inflated in init and its views are looked up lazily by id. One AnimatorSet fades the middle and
 * outer scan rings in and out with staggered delays. Its end listener re-applies visibility and
 * starts the set again for as long as animEnabled stays true. setIconAnimEnable switches between
 * the two states, and detaching from the window stops the loop.
 */
package com.oplus.gallery.sharepage.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.PathInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import com.oplus.gallery.sharepage.R

class OShareIconDynamicView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val iconView by lazy {
        findViewById<ImageView>(R.id.iv_ic_oshare)
    }

    private val scanInnerView by lazy {
        findViewById<ImageView>(R.id.iv_ic_oshare_scan_inner)
    }

    private val scanMiddleView by lazy {
        findViewById<ImageView>(R.id.iv_ic_oshare_scan_middle)
    }

    private val scanOuterView by lazy {
        findViewById<ImageView>(R.id.iv_ic_oshare_scan_outer)
    }

    /**
     * Built once in init and reused for every cycle; the end listener restarts this same instance.
     */
    private val animatorSet: AnimatorSet

    /**
     * Read by the end listener to decide whether to loop; it must be false before any cancel(), or
     * the set restarts itself.
     */
    private var animEnabled = false

    init {
        // Must run before the animators are built: the lazy views are first resolved just below,
        // and findViewById only finds them once the layout is inflated.
        inflate(context, R.layout.sharepage_oshare_dynamic_icon, this)

        // One cycle: the middle ring fades in over 0–750 ms and out over 2000–2250 ms, and the
        // outer ring fades in over 167–917 ms and out over 2167–2417 ms. The end callback
        // therefore fires about 2417 ms after start.
        val animator1 = ObjectAnimator.ofFloat(scanMiddleView, View.ALPHA, 0f, 1f)
        animator1.duration = 750
        val animator2 = ObjectAnimator.ofFloat(scanMiddleView, View.ALPHA, 1f, 0f)
        animator2.duration = 250
        animator2.startDelay = 2000
        val animator3 = ObjectAnimator.ofFloat(scanOuterView, View.ALPHA, 0f, 1f)
        animator3.duration = 750
        animator3.startDelay = 167
        val animator4 = ObjectAnimator.ofFloat(scanOuterView, View.ALPHA, 1f, 0f)
        animator4.duration = 250
        animator4.startDelay = 2167
        val animatorList = ArrayList<Animator>()
        animatorList.add(animator1)
        animatorList.add(animator2)
        animatorList.add(animator3)
        animatorList.add(animator4)

        animatorSet = AnimatorSet()
        // The interpolator set on the AnimatorSet is applied to each of the four child animators.
        animatorSet.interpolator = Companion.interpolator
        animatorSet.playTogether(animatorList)
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // cancel() also ends up here, so visibility always follows the current flag,
                // whether the cycle finished on its own or was cancelled.
                applyVisibility(animEnabled)
                // Loop the scan animation while it stays enabled
                if (animEnabled) {
                    animatorSet.start()
                }
            }
        })
    }

    /**
     * The static icon and the three scan layers are shown exclusively: one group is VISIBLE while
     * the other is GONE.
     */
    private fun applyVisibility(showAnim: Boolean) {
        if (showAnim) {
            iconView?.visibility = GONE
            scanInnerView?.visibility = VISIBLE
            scanMiddleView?.visibility = VISIBLE
            scanOuterView?.visibility = VISIBLE
        } else {
            iconView?.visibility = VISIBLE
            scanInnerView?.visibility = GONE
            scanMiddleView?.visibility = GONE
            scanOuterView?.visibility = GONE
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cleared before cancel() because cancelling triggers onAnimationEnd, which would
        // otherwise start the set again.
        animEnabled = false
        animatorSet.cancel()
    }

    /**
     * Switches to the static icon but leaves animEnabled and a running set untouched, so the next
     * end callback re-applies visibility from the flag.
     */
    fun setImageResource(resId: Int) {
        iconView?.setImageResource(resId)
        applyVisibility(false)
    }

    /**
     * Visibility is applied first and the flag is stored before cancel() for the same loop reason.
     * The isRunning check keeps a running cycle from being restarted from zero.
     */
    fun setIconAnimEnable(enable: Boolean) {
        applyVisibility(enable)
        animEnabled = enable
        if (enable && !animatorSet.isRunning) {
            animatorSet.start()
        } else if (!enable) {
            animatorSet.cancel()
        }
    }

    companion object {
        /**
         * Ease-in-out cubic curve shared by every instance.
         */
        private val interpolator = PathInterpolator(0.33f, 0f, 0.67f, 1f)
    }
}
