/*
 * Builds an introduction dialog whose content view is inflated once, in init. The view holds a
 * looping animation, a text block that fades in, and an OK button that dismisses the stored
 * dialog. show() attaches that view and creates the dialog. Only for a live activity does it show
 * the dialog, store it, block outside-touch cancel and trim the panel padding. The animation's
 * update and repeat listeners share introShown so the text fade starts once per loop, and
 * alphaAnimator keeps a single fade running, cancelling the old one before a new one starts.
 */
package com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import com.garberex.appcompat.animation.COUIEaseInterpolator
import com.garberex.appcompat.button.COUIButton
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.oplus.anim.EffectiveAnimationView
import com.oplus.gallery.foundation.util.debug.GLog
import com.support.appcompat.R
import kotlinx.coroutines.Job

/**
 * image quality enhance introduction dialog builder.
 */
internal class ImageQualityEnhanceIntroductionDialogBuilder @JvmOverloads constructor(
    private val context: Context,
    resId: Int = R.style.COUIAlertDialog_Custom,
) : COUIAlertDialogBuilder(context, resId) {
    /**
     * Assigned only by show() when the activity is alive; until then the OK button's dismiss does
     * nothing.
     */
    internal var dialog: AlertDialog? = null
    private val contentView: View
    /**
     * Starts true so the first animation frame triggers the fade; the repeat listener sets it back
     * to true on each loop.
     */
    internal var introShown = true
    internal var updateJob: Job? = null
    internal var alphaAnimator: ValueAnimator? = null

    init {
        val view = LayoutInflater.from(context)
            .inflate(com.oplus.gallery.photoeditor.R.layout.picture3d_editor_image_quality_enhance_introduction, null)
        val okBtn = view.findViewById<COUIButton>(com.oplus.gallery.photoeditor.R.id.btn_introduction_ok)
        okBtn.setOnClickListener {
            dialog?.dismiss()
        }
        val textLayout =
            view.findViewById<ConstraintLayout>(com.oplus.gallery.photoeditor.R.id.image_quality_enhance_txt_layout)
        val anim = view.findViewById<EffectiveAnimationView>(com.oplus.gallery.photoeditor.R.id.effective_anim_view)
        // Rewinds to the first frame so the delayed playAnimation starts from the beginning.
        anim.progress = 0f
        anim.addAnimatorUpdateListener {
            // Fade the text in once for each loop of the animation.
            if (introShown) {
                introShown = false
                // The text goes from its current alpha to 1 and is made visible when the fade
                // starts; if its alpha is already 1, nothing changes.
                changeAlphaEffectAndVisible(textLayout, 1f, true)
            }
        }
        anim.addAnimatorListener(object : EmptyAnimatorListener() {
            override fun onAnimationRepeat(animation: Animator) {
                super.onAnimationRepeat(animation)
                introShown = true
                GLog.d(LOG_TAG, 3) {
                    "[createView] onAnimationRepeat"
                }
            }
        })
        // Playback begins 200 ms after this is posted to the view's message queue, not at
        // construction.
        anim.postDelayed({
            anim.playAnimation()
        }, DELAY_DEFAULT)
        contentView = view
    }

    /**
     * Animates the alpha of [view] to [targetAlpha], showing it at the start or hiding it at the end.
     */
    internal fun changeAlphaEffectAndVisible(view: View, targetAlpha: Float, visible: Boolean) {
        // Each frame maps the 0..1 fraction onto start..target, e.g. start 0.2, target 1 and
        // fraction 0.5 give 0.6.
        val startAlpha = view.alpha
        GLog.d(LOG_TAG, 3) {
            "[changeAlphaEffectAndVisible] startAlpha:$startAlpha, targetAlpha:$targetAlpha"
        }
        // The comparison is an exact float match; on a match neither alpha nor visibility is
        // changed.
        if (startAlpha == targetAlpha) {
            GLog.w(LOG_TAG, 3) {
                "[changeAlphaEffectAndVisible] alpha is already $targetAlpha"
            }
            return
        }
        // Cancelling a running animator also fires its end callback, so its hide rule and listener
        // cleanup still run before the new fade replaces it.
        alphaAnimator?.cancel()
        alphaAnimator = ValueAnimator.ofFloat(0.0f, 1.0f).apply {
            this.duration = ANIM_DURATION
            interpolator = COUIEaseInterpolator()
            addUpdateListener { update ->
                view.alpha = startAlpha + (targetAlpha - startAlpha) * (update.animatedValue as Float)
            }
            // The listener receives its own animator so it can strip that animator's listeners
            // when it ends.
            addListener(VisibilityAnimatorListener(visible, view, this))
            start()
        }
    }

    /**
     * show dialog.
     */
    override fun show(): AlertDialog {
        // Must precede create(), which builds the dialog from the builder's current state.
        this.setView(contentView)
        val showAlertDialog = create()

        // For a finishing or destroyed activity the dialog is returned unshown and unstored,
        // skipping the outside-touch setting and the padding changes.
        if ((context as? Activity)?.let { activity ->
                activity.isFinishing || activity.isDestroyed
            } == true) {
            GLog.w(LOG_TAG, "show: activity is destroyed")
            return showAlertDialog
        }

        // The dialog is shown before cutPaddingInDialog looks up its panels by id.
        showAlertDialog.show()
        dialog = showAlertDialog.apply {
            setCanceledOnTouchOutside(false)
        }
        cutPaddingInDialog()
        return showAlertDialog
    }

    /**
     * Uses the support library's panel ids; if either panel is not found, that padding change is
     * skipped.
     */
    private fun cutPaddingInDialog() {
        dialog?.findViewById<ViewGroup>(R.id.customPanel)?.apply {
            // Remove the bottom padding of the custom panel.
            setPaddingRelative(paddingStart, paddingTop, paddingEnd, 0)
        }

        dialog?.findViewById<ViewGroup>(R.id.custom)?.apply {
            // Remove the top padding of the custom content.
            setPaddingRelative(paddingStart, 0, paddingEnd, paddingBottom)
        }
    }

    /**
     * No-op base, so subclasses override only the callbacks they need.
     */
    private open class EmptyAnimatorListener : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
        }

        override fun onAnimationEnd(animation: Animator) {
        }

        override fun onAnimationRepeat(animation: Animator) {
        }

        override fun onAnimationCancel(animation: Animator) {
        }
    }

    /**
     * A visible fade sets VISIBLE when it starts, and a hiding fade sets GONE when it ends; the
     * other case leaves visibility alone.
     */
    private class VisibilityAnimatorListener(
        private val visible: Boolean,
        private val target: View,
        private val animator: ValueAnimator
    ) : EmptyAnimatorListener() {
        override fun onAnimationStart(animation: Animator) {
            if (visible) {
                target.visibility = View.VISIBLE
            }
        }

        override fun onAnimationEnd(animation: Animator) {
            if (!visible) {
                target.visibility = View.GONE
            }
            // After the end, the animator holds no listeners, so it no longer touches the view.
            animator.removeAllListeners()
            animator.removeAllUpdateListeners()
        }
    }

    companion object {
        private const val LOG_TAG = "ImageQualityEnhanceIntroductionDialogBuilder"
        /**
         * Length of each alpha fade, in milliseconds.
         */
        private const val ANIM_DURATION = 200L
        private const val DELAY_DEFAULT = 200L
    }
}
