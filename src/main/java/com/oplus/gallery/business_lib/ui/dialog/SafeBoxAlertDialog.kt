/*
 * Shows a cancelable progress dialog for an encryption task that ends with either a done message
 * or a failure count. The Builder gathers the title, limits and negative button, and build()
 * copies them into the dialog. show() binds the layout views and starts the clock that
 * setProgress() uses to pace a frame-based progress animation. taskFinished() runs once per
 * showing: it chooses between a title swap and an exit sequence that fades the texts, slides the
 * content and dismisses after a lock animation or a delay. onDismiss clears the per-run flags and
 * any pending delayed dismissals.
 */
package com.oplus.gallery.business_lib.ui.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.animation.doOnCancel
import androidx.core.animation.doOnEnd
import com.garberex.appcompat.animation.COUIMoveEaseInterpolator
import com.oplus.aiunit.vision.UpdateDispatchListener
import com.oplus.aiunit.vision.ViewClickDispatcher
import com.oplus.anim.EffectiveAnimationView
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.foundation.ui.dialog.base.BaseAlertDialog
import com.oplus.gallery.foundation.ui.dialog.base.BaseBuilder
import com.oplus.gallery.foundation.util.debug.GLog

class SafeBoxAlertDialog private constructor(
    builder: Builder
) : BaseAlertDialog<SafeBoxAlertDialog>(builder) {
    private var cancelView: TextView? = null
    private var contentLayout: LinearLayout? = null
    private var bodyLayout: LinearLayout? = null
    private var progressView: EffectiveAnimationView? = null
    private var subTitleView: TextView? = null
    private var titleView: TextView? = null
    /**
     * Uptime in ms at which show() ran; setProgress measures elapsed pacing time from it.
     */
    private var startTime = 0L
    /**
     * Highest progress drawn so far; updateProgressDisplay only ever raises it, so late or smaller
     * updates are ignored.
     */
    private var displayedProgress = 0
    private var progress = 0
    private var maxSize = 0
    private var maxProgress = 100
    /**
     * Set by the first taskFinished call so that later calls are ignored until onDismiss clears
     * it.
     */
    internal var finished = false
    internal var playLockAnimator = false
    /**
     * The animator currently driving progress; its own cancel and end callbacks set this back to
     * null.
     */
    internal var progressAnimator: ValueAnimator? = null
    private var title: String? = null
    private var negativeText: CharSequence? = null
    /**
     * Failure count passed to taskFinished; a value above zero selects the failure text and paths.
     */
    private var count = 0
    internal var negativeListener: DialogInterface.OnClickListener? = null
    /**
     * Main-thread handler for delayed dismissals; onDismiss removes its pending posts.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())

    internal fun hasItems(): Boolean {
        return count > 0
    }

    /**
     * With count 3 this gives the plural failure string formatted with 3, and with 0 the plain
     * done string.
     */
    private fun getStatusText(): String {
        return if (hasItems()) {
            context.resources.getQuantityString(R.plurals.base_encrypt_fail, count, count)
        } else {
            context.getString(R.string.base_encrypt_done)
        }
    }

    /**
     * 150 ms alpha fade; onEnd runs once the fade finishes, which is how the title swap waits for
     * the fade-out.
     */
    private fun getAlphaAnimator(
        view: View,
        from: Float,
        to: Float,
        onEnd: (() -> Unit)? = null
    ): Animator {
        return ObjectAnimator.ofFloat(view, "alpha", from, to).also { animator ->
            animator.duration = 150
            animator.interpolator = COUIMoveEaseInterpolator()
            animator.doOnEnd { onEnd?.invoke() }
        }
    }

    /**
     * Clears all listeners on the view once the animation ends, before onEnd runs, so the callback
     * cannot fire again if the view plays later.
     */
    private fun playLockAnimation(view: EffectiveAnimationView, onEnd: (() -> Unit)?) {
        val animatorListener = object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                view.removeAllAnimatorListeners()
                onEnd?.invoke()
            }
        }
        view.addAnimatorListener(animatorListener)
        view.playAnimation()
    }

    /**
     * The title fades out and back in with the status text only when its text differs from that
     * text; the subtitle fades only on failure, and the cancel label fades from 0.84.
     */
    private fun playExitAnimation(playLockAnimator: Boolean) {
        val animatorList = mutableListOf<Animator>()
        titleView?.let { view ->
            if (view.text != getStatusText()) {
                animatorList.add(getAlphaAnimator(view, 1f, 0f, TitleFadeInAction(view, this)))
            }
        }

        if (hasItems()) {
            subTitleView?.let { view ->
                animatorList.add(getAlphaAnimator(view, 1f, 0f))
            }
        }

        cancelView?.let { view ->
            animatorList.add(getAlphaAnimator(view, 0.84f, 0f))
        }
        // Each of these is -1 when its view is missing or its params are not LinearLayout params,
        // which turns the slide off.
        val bodyHeight = bodyLayout?.height ?: -1
        val exitHeight = contentLayout?.height ?: -1
        val contentMargin = contentLayout?.layoutParams.let { (it as? LinearLayout.LayoutParams)?.topMargin } ?: -1
        // Moves the content to the vertical center of the body once all sizes are known.
        val exitMargin = if (bodyHeight >= 0 && exitHeight >= 0 && contentMargin >= 0) {
            contentLayout?.let { view ->
                ObjectAnimator.ofFloat(
                    view,
                    "translationY",
                    0f,
                    ((bodyHeight - exitHeight) / 2 - contentMargin).toFloat()
                ).also { animator ->
                    animator.duration = 300
                    animator.interpolator = COUIMoveEaseInterpolator()
                    // Only the slide's end starts ExitAction, so the slide decides when the dialog
                    // leaves.
                    animator.doOnEnd { ExitAction(playLockAnimator, this).invoke() }
                }
            }
        } else {
            null
        }

        // Without a slide nothing would ever dismiss the dialog, so it is dismissed right away.
        if (exitMargin != null) {
            animatorList.add(exitMargin)
        } else {
            dismiss()
        }

        // All collected fades and the slide start together under one interpolator.
        AnimatorSet().apply {
            interpolator = COUIMoveEaseInterpolator()
            playTogether(animatorList)
            start()
        }
    }

    /**
     * Stores the target, then either animates toward it or draws it at once, depending on how far
     * the clock has run.
     */
    fun setProgress(progress: Int) {
        this.progress = progress
        val old = displayedProgress

        // Animate only while the target progress is ahead of its share of the total duration.
        val timeFromStart = SystemClock.uptimeMillis() - startTime
        // With maxProgress 100 each unit is allowed 700 / 100 = 7 ms, so progress 50 is due at 350
        // ms; maxProgress must not be zero, and above 700 the share is 0, so every update draws at
        // once.
        val timePreDuration = PROGRESS_TOTAL_DURATION / maxProgress
        val timeForTargetProgress = timePreDuration * progress
        if (timeFromStart < timeForTargetProgress) {
            // Example: at 100 ms elapsed, a target of 50 animates over 350 - 100 = 250 ms; at 400
            // ms it is drawn directly.
            val animationDuration = timeForTargetProgress - timeFromStart
            // The old animator is cancelled before the new one is stored, so its null-setting
            // callbacks cannot clear the new reference.
            progressAnimator?.cancel()
            val animator = ValueAnimator.ofInt(old, progress).apply {
                interpolator = LinearInterpolator()
                duration = animationDuration
                addUpdateListener(UpdateDispatchListener(this@SafeBoxAlertDialog, 13))
                doOnCancel { progressAnimator = null }
                doOnEnd { progressAnimator = null }
            }
            progressAnimator = animator
            animator.start()
        } else {
            updateProgressDisplay(progress)
        }
    }

    /**
     * The progress value is used directly as the frame number, capped at the view's max frame, and
     * the subtitle shows the processed size, e.g. maxSize 20 at 45 of 100 gives 20 * 45 / 100 = 9.
     */
    internal fun updateProgressDisplay(newProgress: Int) {
        if (displayedProgress < newProgress) {
            displayedProgress = newProgress
            val maxFrame = progressView?.maxFrame
            val frame = if (maxFrame != null) newProgress.coerceAtMost(maxFrame.toInt()) else newProgress
            progressView?.setMinFrame(frame)
            subTitleView?.text = context.getString(
                R.string.base_encrypt_file_process,
                maxSize * newProgress / maxProgress,
                maxSize
            )
        }
    }

    /**
     * Three paths: a failure with the lock flag runs the exit with a plain delayed dismiss, a
     * failure without it only swaps the title to the failure text and leaves the dialog open, and
     * success runs the exit with the lock animation.
     */
    fun taskFinished(count: Int = 0) {
        if (finished) {
            GLog.w(TAG, "[taskFinished] failed:$finished")
            return
        }

        finished = true
        this.count = count
        if (hasItems()) {
            if (playLockAnimator) {
                // end() jumps the progress animation to its final value so the display reaches its
                // target before the exit starts.
                progressAnimator?.end()
                playExitAnimation(false)
            } else {
                progressAnimator?.end()
                titleView?.let { view ->
                    getAlphaAnimator(view, 1f, 0f, TitleRevealAction(view, this@SafeBoxAlertDialog)).start()
                }
            }
        } else {
            // While progress is still animating, the exit waits for it to end; when there is no
            // running animator it starts at once.
            progressAnimator?.takeIf { it.isRunning }
                ?.doOnEnd { playExitAnimation(true) } ?: run {
                playExitAnimation(true)
            }
        }
    }

    /**
     * super.show() must come first so that findViewById finds the inflated views.
     */
    override fun show(): SafeBoxAlertDialog {
        super.show()
        bodyLayout = findViewById(R.id.dialog_body)
        contentLayout = findViewById(R.id.dialog_content)
        titleView = findViewById(R.id.dialog_title)
        subTitleView = findViewById(R.id.dialog_sub_title)
        progressView = findViewById<EffectiveAnimationView>(R.id.progress_anim)?.apply {
            setAnimation(R.raw.safe_chip_encryption_loading)
            // Frames 0 to 146 match the progress values that updateProgressDisplay uses as frame
            // numbers.
            setMinAndMaxFrame(0, 146)
            setProgress(0f)
        }
        cancelView = findViewById<TextView>(R.id.dialog_cancel)?.apply {
            setOnClickListener(ViewClickDispatcher(this@SafeBoxAlertDialog, 11))
        }

        titleView?.text = title
        subTitleView?.text = context.getString(
            R.string.base_encrypt_file_process,
            maxSize * progress / maxProgress,
            maxSize
        )
        cancelView?.text = negativeText
        // Pacing restarts on every show, so setProgress timing is relative to this moment.
        startTime = SystemClock.uptimeMillis()
        return this
    }

    /**
     * Dropping the handler's callbacks stops a delayed dismiss from firing after the dialog has
     * already closed.
     */
    override fun onDismiss(di: DialogInterface?) {
        super.onDismiss(di)
        handler.removeCallbacksAndMessages(null)
        startTime = 0L
        displayedProgress = 0
        count = 0
        finished = false
        playLockAnimator = false
        negativeListener = null
    }

    /**
     * Collects settings on the builder and hands them to the dialog only in build().
     */
    class Builder(context: Context) : BaseBuilder<SafeBoxAlertDialog>(
        context,
        R.style.SecurityChip_AlertDialog_Progress_Cancelable
    ) {
        private var maxProgress = 100
        private var maxSize = 0
        private var negativeText: CharSequence? = null
        private var progressTitle: String? = null
        private var negativeListener: DialogInterface.OnClickListener? = null

        fun setNegativeButton(
            resId: Int,
            listener: DialogInterface.OnClickListener? = null
        ): Builder = apply {
            negativeText = context.getString(resId)
            negativeListener = listener
        }

        fun setNegativeButton(
            text: CharSequence?,
            listener: DialogInterface.OnClickListener? = null
        ): Builder = apply {
            negativeText = text
            negativeListener = listener
        }

        fun setProgressTitle(resId: Int): Builder = apply {
            progressTitle = context.getString(resId)
        }

        fun setMaxProgress(maxProgress: Int): Builder = apply {
            this.maxProgress = maxProgress
        }

        fun setMaxSize(size: Int): Builder = apply {
            maxSize = size
        }

        override fun build() = SafeBoxAlertDialog(this).also {
            it.title = progressTitle
            it.maxProgress = maxProgress
            it.maxSize = maxSize
            it.negativeText = negativeText
            it.negativeListener = negativeListener
        }
    }

    /**
     * Runs when the exit fade-out ends: it puts in the status text and fades the title back in.
     */
    private class TitleFadeInAction(private val view: TextView, private val dialog: SafeBoxAlertDialog) : () -> Unit {
        override fun invoke() {
            view.text = dialog.getStatusText()
            dialog.getAlphaAnimator(view, 0f, 1f).start()
        }
    }

    /**
     * Same swap and fade-in, used when a failure finishes without the lock animation.
     */
    private class TitleRevealAction(private val view: TextView, private val dialog: SafeBoxAlertDialog) : () -> Unit {
        override fun invoke() {
            view.text = dialog.getStatusText()
            dialog.getAlphaAnimator(view, 0f, 1f).start()
        }
    }

    /**
     * Lock path: plays the lock animation and dismisses 400 ms after it ends, or dismisses at once
     * when there is no progress view; otherwise it dismisses after 750 ms.
     */
    private class ExitAction(private val isPlayLockAnimator: Boolean, private val dialog: SafeBoxAlertDialog) : () -> Unit {
        override fun invoke() {
            if (isPlayLockAnimator) {
                dialog.progressView?.let { view ->
                    dialog.playLockAnimation(view, DismissAction(dialog))
                } ?: dialog.dismiss()
            } else {
                dialog.handler.postDelayed({ dialog.dismiss() }, 750L)
            }
        }

        private class DismissAction(private val dialog: SafeBoxAlertDialog) : () -> Unit {
            override fun invoke() {
                dialog.handler.postDelayed({ dialog.dismiss() }, 400L)
            }
        }
    }

    companion object {
        private const val TAG = "SafeBoxAlertDialog"
        /**
         * Time budget in ms for the whole progress range, split evenly across maxProgress units.
         */
        private const val PROGRESS_TOTAL_DURATION = 700L
    }
}
