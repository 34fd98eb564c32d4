/*
 * Draws the bottom loading indicator of a pull-to-refresh layout and runs drag offsets through a
 * small state machine: READY, RELEASE_TO_REFRESH, REFRESHING and REFRESHED. handleDrag receives
 * each offset, moves the view and rotates the animation view. It switches to RELEASE_TO_REFRESH,
 * with a haptic tick, once the drag reaches twice the loading height. The caller then uses
 * checkRefresh and doRefresh to decide whether to load, and refreshCompleted to finish. State and
 * the last drag distance are shared by all these calls, so the checks see 0 until handleDrag has
 * run.
 */
package com.oplus.gallery.foundation.ui.widget.pullrefresh

import android.content.Context
import android.os.Parcelable
import android.util.AttributeSet
import android.util.SparseArray
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.garberex.appcompat.darkmode.COUIDarkModeUtil
import com.garberex.appcompat.vibrateutil.VibrateUtils
import com.oplus.anim.EffectiveAnimationView
import com.oplus.gallery.foundation.ui.R
import kotlin.math.abs

class DefaultFooter(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : BaseLoadingView(context, attrs, defStyle) {

    private var loadingHeight: Int
    /**
     * Magnitude of the latest drag offset, stored by handleDrag and read by checkRefresh and
     * doRefresh.
     */
    private var dragDistance = 0f
    /**
     * One of the STATE_ constants in the companion; it is 0 only until init sets STATE_READY.
     */
    private var state = 0
    /**
     * Drag distance at which rotation starts. It is public, so changing it also changes the span
     * used for the rotation percent in handleDrag.
     */
    var distanceBeginAnimation: Int

    internal var animationView: EffectiveAnimationView
    private val linearMotorVersion: Boolean

    init {
        // Must be set before the two lines below, because getLoadingViewHeight returns this field.
        // The !! throws if the context has no resources.
        loadingHeight =
            context.resources?.getDimensionPixelSize(R.dimen.default_footer_loading_height)!!
        // With a 40 px loading height, rotation starts at 40 px of drag and refresh arms at 80 px.
        distanceBeginAnimation = getLoadingViewHeight()
        dragDistanceThreshold = getLoadingViewHeight() * 2
        state = STATE_READY
        val view = LayoutInflater.from(context).inflate(R.layout.pull_refresh_footer_default, this, false)
        // The inner view gets the fixed loading height, while setParent adds this view itself as
        // WRAP_CONTENT.
        addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getLoadingViewHeight()))

        animationView = view.findViewById(R.id.pull_up_refresh_loading_view)
        linearMotorVersion = VibrateUtils.isLinearMotorVersion(context)
        // Night mode is handled by loading a separate asset below instead of letting the system
        // recolor the view.
        COUIDarkModeUtil.setForceDarkAllow(this, false)
        animationView.apply {
            if (COUIDarkModeUtil.isNightMode(context)) {
                setAnimation(PULL_UP_LOADING_DARK_MODE_ANIM_ASSETS_PATH)
            } else {
                setAnimation(PULL_UP_LOADING_ANIM_ASSETS_PATH)
            }
            rotation = DEGREE_270
        }
    }

    override fun getLoadingViewHeight(): Int = loadingHeight

    override fun checkRefresh(): Boolean =
        if ((state == STATE_RELEASE_TO_REFRESH || state == STATE_REFRESHING) && dragDistance >= getLoadingViewHeight()) {
            state = STATE_REFRESHING
            animationView.clearAnimation()
            true
        } else {
            false
        }

    override fun doRefresh(): Boolean =
        state == STATE_REFRESHING && dragDistance == dragDistanceThreshold.toFloat()

    override fun refreshCompleted() {
        // REFRESHED is matched by none of the state branches in handleDrag, so drags with dy < 0
        // do nothing until one with dy >= 0 resets to READY.
        state = STATE_REFRESHED
        animationView.clearAnimation()
        animationView.visibility = View.VISIBLE
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Resumes only during a refresh, pairing with the pause in onDetachedFromWindow.
        if (state == STATE_REFRESHING) {
            animationView.resumeAnimation()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (animationView.isAnimating) {
            animationView.pauseAnimation()
        }
    }

    override fun handleDrag(dy: Float) {
        // The active direction is dy < 0. Its magnitude drives every threshold, while the signed
        // value drives translation.
        val inc = abs(dy)
        dragDistance = inc
        if (canTranslation) {
            translationY = dy
        }
        // During a refresh only the position follows the finger; state and rotation stay as they
        // are.
        if (state == STATE_REFRESHING) return
        // A zero or positive offset returns to the resting pose, including animation progress 0.
        if (dy >= 0) {
            state = STATE_READY
            animationView.visibility = View.VISIBLE
            animationView.rotation = DEGREE_270
            if (animationView.isAnimating) {
                animationView.pauseAnimation()
            }
            animationView.progress = 0f
        }
        if (state == STATE_READY) {
            // Between 40 and 80 px, for a 40 px height, the angle goes from 270 to 360. At 60 px,
            // percent = 20/40 = 0.5, giving 315 degrees. This is skipped while the animation
            // plays.
            if (inc > distanceBeginAnimation) {
                val percent: Float =
                    ((inc - distanceBeginAnimation) / (dragDistanceThreshold - distanceBeginAnimation))
                val f = percent.coerceAtMost(1f).coerceAtLeast(0f) * DEGREE_90
                val angel = DEGREE_270 + f
                if (!animationView.isAnimating) {
                    animationView.rotation = angel
                }
            }
            if (inc >= dragDistanceThreshold) {
                state = STATE_RELEASE_TO_REFRESH
                // The haptic id depends on whether the device has a linear motor.
                if (linearMotorVersion) {
                    performHapticFeedback(HAPTIC_FEEDBACK_DRAG_CROSSING)
                } else {
                    performHapticFeedback(HAPTIC_FEEDBACK_CONFIRM)
                }
                animationView.visibility = View.VISIBLE
            }
        }
        if (state == STATE_RELEASE_TO_REFRESH) {
            // Past the threshold the rotation restarts near 0 and grows at half the extra
            // distance: 100 px against an 80 px threshold gives 10 degrees. At exactly 80 px,
            // state drops back to READY in the same call.
            animationView.rotation = (inc - dragDistanceThreshold) / 2
            if (inc <= dragDistanceThreshold) {
                state = STATE_READY
                animationView.visibility = View.VISIBLE
            }
        }
    }

    override fun autoRefresh() {
        // Enters REFRESHING without any drag, so later handleDrag calls only move the view.
        state = STATE_REFRESHING
        animationView.clearAnimation()
    }

    override fun releaseToRefresh() {
        // Clears the animation 100 ms later through the view's message queue.
        animationView.postDelayed({ animationView.clearAnimation() }, 100L)
    }

    override fun setParent(parent: ViewGroup?) {
        val layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Pinned to the parent's bottom; the header is added without gravity.
        layoutParams.gravity = Gravity.BOTTOM
        parent?.addView(this, layoutParams)
    }

    override fun isRefreshing(): Boolean = state == STATE_REFRESHING

    /**
     * The empty body means saved child state is never restored into this view.
     */
    override fun dispatchRestoreInstanceState(sparseArray: SparseArray<Parcelable>) {
    }

    companion object {
        private const val STATE_READY = 1
        private const val STATE_RELEASE_TO_REFRESH = 2
        private const val STATE_REFRESHING = 3
        private const val STATE_REFRESHED = 4
        private const val DEGREE_90 = 90f
        private const val DEGREE_270 = 270f

        // Vendor haptic feedback ids
        private const val HAPTIC_FEEDBACK_DRAG_CROSSING = 302
        private const val HAPTIC_FEEDBACK_CONFIRM = 301

        /**
         * Asset names passed to setAnimation in init, chosen by night mode.
         */
        private const val PULL_UP_LOADING_ANIM_ASSETS_PATH = "pull_up_loading.json"
        private const val PULL_UP_LOADING_DARK_MODE_ANIM_ASSETS_PATH = "pull_up_loading_night.json"
    }
}
