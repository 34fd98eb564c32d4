/*
 * A capsule-shaped overlay that inflates its own layout with a loading animation, a title and an
 * action button, and fades itself in and out. Progress arrives through updateProgress, which
 * refreshes the title only while a threshold animator is running. refreshTitle throttles updates
 * and formats the value with the pattern from loadCompletingTitle, which subclasses supply. show
 * and hide each cancel the previous fade before starting a new one, and hide also stops the
 * loading animation and the threshold animator.
 */
package com.oplus.gallery.photoeditor.widget.layout

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.garberex.appcompat.cardview.COUICardView
import com.oplus.aiunit.vision.AnimationUpdateDispatcher
import com.oplus.aiunit.vision.ProgressCapsuleAnimationListener
import com.oplus.anim.EffectiveAnimationView
import com.oplus.gallery.business_lib.template.editor.EditorAnimationUtils
import com.oplus.gallery.foundation.ui.animation.AnimationHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.R

/**
 * 进度胶囊UI
 */
open class ProgressCapsuleStateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    companion object {
        const val PROGRESS_CAPSULE_STATE_TITLE_TEXT_SIZE = 12f
        const val COMPLETE_FINIAL_PROGRESS = 100
    }

    val loadingView: EffectiveAnimationView by lazy {
        findViewById(R.id.progress_capsule_state_loading_view)
    }

    val tvTitle: CapsuleTextView by lazy {
        // The title's background is cleared the first time the view is accessed.
        findViewById<CapsuleTextView>(R.id.progress_capsule_tv_title).apply {
            background = null
        }
    }

    val tvActionNext: TextView by lazy {
        findViewById(R.id.progress_capsule_tv_cancel)
    }

    private val progressCapsuleCard: COUICardView by lazy {
        findViewById(R.id.progress_capsule_card)
    }

    val layoutHeight by lazy {
        resources.getDimensionPixelSize(R.dimen.picture3d_progress_capsule_state_layout_height)
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.picture3d_editor_progress_capsule_state_layout, this, true)
    }

    /**
     * Reset to 0 by stopThresholdAnimation, but only if an animator was running.
     */
    private var progress = 0
    private var thresholdAnimator: ValueAnimator? = null
    private var maxProgress = COMPLETE_FINIAL_PROGRESS
    private var alphaAnimator: Animator? = null

    var onProgressFinishListener: (() -> Unit)? = null

    private var lastRefreshTime = 0L

    /**
     * 进度未完成时最多每 300ms 刷新一次标题，达到完成进度则立马刷新
     */
    fun refreshTitle() {
        val now = System.currentTimeMillis()
        val duration = now - lastRefreshTime
        // Clamped to maxProgress, so a reported 150 is shown and handled as 100.
        val currentProgress = minOf(progress, maxProgress)
        // A call 120 ms after the last refresh with progress 40 returns unchanged, while progress
        // 100 always refreshes at once.
        if (duration < 300L && currentProgress != COMPLETE_FINIAL_PROGRESS) {
            return
        }

        lastRefreshTime = System.currentTimeMillis()
        // If no pattern is supplied, the title text becomes null.
        val progressStr = loadCompletingTitle()?.let {
            String.format(it, currentProgress)
        }
        tvTitle.text = progressStr
        // Every refresh at 100 invokes the listener, so repeated calls at completion fire it
        // repeatedly.
        if (currentProgress == 100) {
            onProgressFinishListener?.invoke()
        }
    }


    fun hide() {
        // Listeners are removed before cancel, so the previous fade's listener gets no cancel or
        // end callbacks.
        alphaAnimator?.removeAllListeners()
        alphaAnimator?.cancel()

        // Hidden means both not visible and fully transparent. A view that is GONE but still
        // opaque fades again.
        if (visibility != VISIBLE && alpha == 0f) {
            GLog.d("ProgressCapsuleStateView", "[hide] view is already hidden")
            return
        }
        loadingView.cancelAnimation()
        stopThresholdAnimation()

        alphaAnimator = EditorAnimationUtils.startAlphaAnimation(
            this, false, 0,
            250,
            AnimationHelper.ALPHA_EDIT_INTERPOLATOR,
            ProgressCapsuleAnimationListener(this, 0)
        )
    }

    fun hideImmediately() {
        alphaAnimator?.removeAllListeners()
        alphaAnimator?.cancel()

        // Neither alpha nor the loading animation is reset here.
        visibility = GONE
    }

    fun setActionNextClickListener(listener: View.OnClickListener?) {
        tvActionNext.setOnClickListener(listener)
    }

    open fun setCancelBntShowOrHide(isHide: Boolean) {
        // Hiding the cancel button lets the card stretch to the full width.
        progressCapsuleCard.layoutParams.width = if (isHide) {
            ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }

    fun show() {
        alphaAnimator?.removeAllListeners()
        alphaAnimator?.cancel()

        if (visibility == View.VISIBLE && alpha == 1.0f) {
            GLog.d("ProgressCapsuleStateView", "[show] view isShowing")
            return
        }
        // Made visible first so the fade-in can be seen.
        visibility = View.VISIBLE

        alphaAnimator = EditorAnimationUtils.startAlphaAnimation(
            this, true, 0,
            300,
            AnimationHelper.ALPHA_EDIT_INTERPOLATOR,
            ProgressCapsuleAnimationListener(this, 1)
        )
    }

    fun showLoadingText(title: String) {
        loadingView.playAnimation()
        tvTitle.setProgressText(title)
    }

    fun startThresholdAnimation(start: Int, end: Int, duration: Long) {
        thresholdAnimator?.run {
            removeAllListeners()
            cancel()
        }

        // Each animated value from start to end is passed to an AnimationUpdateDispatcher bound to
        // this view.
        ObjectAnimator.ofInt(start, end).apply {
            this.duration = duration
            addUpdateListener(
                AnimationUpdateDispatcher(
                    this@ProgressCapsuleStateView,
                    2
                )
            )
        }.also {
            it.start()
            // Kept so a later start or stop can cancel this animator. It also enables title
            // refreshes in updateProgress.
            thresholdAnimator = it
        }
    }

    fun stopThresholdAnimation() {
        thresholdAnimator?.run {
            removeAllListeners()
            cancel()
            thresholdAnimator = null
            progress = 0
        }
    }

    /**
     * Subclasses return a format pattern that takes one integer, the clamped progress.
     */
    open fun loadCompletingTitle(): String? {
        return null
    }

    open fun loadDefaultTitle(): String? {
        return null
    }

    open fun updateProgress(progress: Int) {
        this.progress = progress
        // Without a running threshold animator, the value is only stored and the title stays as it
        // is.
        if (thresholdAnimator != null) {
            refreshTitle()
        }
    }
}
