/*
 * Draws the top loading indicator of a pull-to-refresh layout and reacts to downward drag offsets
 * with a READY, RELEASE_TO_REFRESH, REFRESHING and REFRESHED state machine. handleDrag translates
 * the view, turns the animation view by up to 90 degrees, and arms a refresh with a haptic tick at
 * twice the loading height. The caller then uses checkRefresh and doRefresh on the stored state
 * and drag distance, and calls refreshCompleted when loading ends. Unlike the footer, it keeps the
 * signed offset, so upward drags count as negative distance.
 */
package com.oplus.gallery.foundation.ui.widget.pullrefresh

import android.content.Context
import android.os.Parcelable
import android.util.AttributeSet
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.garberex.appcompat.darkmode.COUIDarkModeUtil
import com.garberex.appcompat.vibrateutil.VibrateUtils
import com.oplus.anim.EffectiveAnimationView
import com.oplus.gallery.foundation.ui.R

class DefaultHeader(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : BaseLoadingView(context, attrs, defStyle) {

    private var loadingHeight: Int
    /**
     * Signed latest offset from handleDrag. A negative value fails both refresh checks.
     */
    private var dragDistance: Float = 0f
    /**
     * Drag distance at which rotation starts. Being public, it also sets the lower end of the
     * percent span in handleDrag.
     */
    var distanceBeginAnimation: Int = 0
    private var state: Int = 0
    internal var animationView: EffectiveAnimationView
    private val linearMotorVersion: Boolean

    init {
        // Assigned first, because getLoadingViewHeight, used on the next lines, returns it. The !!
        // throws when resources are null.
        loadingHeight =
            context.resources?.getDimensionPixelSize(R.dimen.default_header_loading_height)!!
        distanceBeginAnimation = getLoadingViewHeight()
        // A 40 px height gives rotation from 40 px and arming at 80 px.
        dragDistanceThreshold = getLoadingViewHeight() * 2
        state = STATE_READY
        val view = LayoutInflater.from(context).inflate(R.layout.pull_refresh_header_default, this, false)
        // The child is fixed at the loading height, and setParent later adds this view as
        // WRAP_CONTENT.
        addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getLoadingViewHeight()))

        animationView = view.findViewById(R.id.pull_refresh_loading_view)
        linearMotorVersion = VibrateUtils.isLinearMotorVersion(context)
        // A night-specific asset is chosen below instead of system force-dark recoloring.
        COUIDarkModeUtil.setForceDarkAllow(this, false)
        animationView.apply {
            if (COUIDarkModeUtil.isNightMode(context)) {
                setAnimation(PULL_DOWN_LOADING_DARK_MODE_ANIM_ASSETS_PATH)
            } else {
                setAnimation(PULL_DOWN_LOADING_ANIM_ASSETS_PATH)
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
        // handleDrag has no branch for REFRESHED, so positive drags are ignored until a dy <= 0
        // resets to READY.
        state = STATE_REFRESHED
        animationView.clearAnimation()
        animationView.visibility = View.VISIBLE
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Only a running refresh resumes the animation paused on detach.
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
        // dy is positive when pulling down and is used signed, both for thresholds and for
        // translation.
        dragDistance = dy
        if (canTranslation) {
            translationY = dy
        }
        // While refreshing, the view still follows the finger, but state and rotation are frozen.
        if (state == STATE_REFRESHING) return
        // Dragging back to or above the start resets the rotation, pauses the animation and
        // rewinds progress.
        if (dy <= 0) {
            state = STATE_READY
            animationView.visibility = View.VISIBLE
            animationView.rotation = DEGREE_270
            if (animationView.isAnimating) {
                animationView.pauseAnimation()
            }
            animationView.progress = 0f
        }
        if (state == STATE_READY) {
            // From 40 to 80 px, the angle climbs from 270 to 360 degrees. At 70 px, percent =
            // 30/40 = 0.75, giving 337.5 degrees. It is left alone while the animation is playing.
            if (dy > distanceBeginAnimation) {
                val percent: Float =
                    ((dy - distanceBeginAnimation) / (dragDistanceThreshold - distanceBeginAnimation))
                val f = percent.coerceAtMost(1f).coerceAtLeast(0f) * DEGREE_90
                if (!animationView.isAnimating) {
                    animationView.rotation = f + DEGREE_270
                }
            }
            if (dy >= dragDistanceThreshold) {
                state = STATE_RELEASE_TO_REFRESH
                // The haptic id is chosen by whether the device reports a linear motor.
                if (linearMotorVersion) {
                    performHapticFeedback(HAPTIC_FEEDBACK_DRAG_CROSSING)
                } else {
                    performHapticFeedback(HAPTIC_FEEDBACK_CONFIRM)
                }
                animationView.visibility = View.VISIBLE
            }
        }
        if (state == STATE_RELEASE_TO_REFRESH) {
            // Beyond the threshold the angle is half the overshoot: 120 px with an 80 px threshold
            // gives 20 degrees. At exactly 80 px, the state returns to READY in the same call.
            animationView.rotation = (dy - dragDistanceThreshold) / 2
            if (dy <= dragDistanceThreshold) {
                state = STATE_READY
                animationView.visibility = View.VISIBLE
            }
        }
    }

    override fun autoRefresh() {
        // Starts a refresh with no drag, so further drags only move the view.
        state = STATE_REFRESHING
        animationView.clearAnimation()
    }

    override fun releaseToRefresh() {
        // Defers clearing the animation by 100 ms on the view's message queue.
        animationView.postDelayed({ animationView.clearAnimation() }, 100L)
    }

    override fun setParent(parent: ViewGroup?) {
        val layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // No gravity is set, so FrameLayout places the header at its top-start.
        parent?.addView(this, layoutParams)
    }

    override fun isRefreshing(): Boolean = state == STATE_REFRESHING

    /**
     * Left empty, so no saved child state is restored.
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
         * Assets for day and night, picked once in init.
         */
        private const val PULL_DOWN_LOADING_ANIM_ASSETS_PATH = "pull_down_loading.json"
        private const val PULL_DOWN_LOADING_DARK_MODE_ANIM_ASSETS_PATH = "pull_down_loading_night.json"
    }
}
