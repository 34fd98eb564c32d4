/*
 * Shows a rotating progress dialog with an optional tip line. The Builder picks a cancelable or
 * non-cancelable rotating style, collects the tip text and forwards the negative-button setters to
 * realBuilder, and build() hands the tip to the dialog. show() finds the animation view and the
 * tip view in the live dialog, caches them, starts the animation and sets the tip. Dismissing the
 * dialog pauses the animation.
 */
package com.oplus.gallery.foundation.ui.dialog

import android.content.Context
import android.content.DialogInterface
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import com.oplus.anim.EffectiveAnimationView
import com.oplus.gallery.foundation.ui.dialog.base.BaseAlertDialog
import com.oplus.gallery.foundation.ui.dialog.base.BaseBuilder
import com.oplus.gallery.foundation.util.debug.GLog
import com.support.appcompat.R

/**
 * tips is fixed when the dialog is constructed from the builder, so later setTips calls on the
 * builder do not reach a dialog that is already built.
 */
class LoadingDialog internal constructor(builder: Builder, private var tips: CharSequence?) : BaseAlertDialog<LoadingDialog>(builder) {

    companion object {
        private const val TAG = "LoadingDialog"
    }

    private var progressTips: TextView? = null
    private var animationView: EffectiveAnimationView? = null

    class Builder(
        context: Context, @StyleRes style: Int,
    ) : BaseBuilder<LoadingDialog>(
        context, style
    ) {
        /**
         * The cancelable flag only chooses between the two rotating styles, and it defaults to
         * false.
         */
        constructor(context: Context, cancelable: Boolean = false) : this(
            context, if (cancelable) R.style.COUIAlertDialog_Rotating_Cancelable else R.style.COUIAlertDialog_Rotating
        )

        private var tips: CharSequence? = null

        override fun build(): LoadingDialog = LoadingDialog(this@Builder, tips)

        fun setNegativeButton(
            @StringRes textId: Int, listener: DialogInterface.OnClickListener? = null
        ): Builder {
            realBuilder.setNegativeButton(textId, listener)
            return this
        }

        fun setNegativeButton(
            text: CharSequence?, listener: DialogInterface.OnClickListener? = null
        ): Builder {
            realBuilder.setNegativeButton(text, listener)
            return this
        }

        fun setTips(@StringRes id: Int): Builder {
            tips = context.getText(id)
            return this
        }

        fun setTips(text: CharSequence?): Builder {
            tips = text
            return this
        }
    }

    /**
     * Finds the progress view on first use and caches it. Returns false while the view cannot be
     * found, for example when realDialog is null.
     */
    private fun initAnimationView(): Boolean {
        if (animationView == null) {
            animationView = realDialog?.findViewById(R.id.progress)
        }
        return animationView != null
    }

    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        if (initAnimationView()) {
            animationView?.pauseAnimation()
        } else {
            GLog.d(TAG, "setMaxProgress: progressBar uninit")
        }
    }

    override fun show() = super.show().also {
        val isInOrder = initAnimationView()
        if (isInOrder) {
            // Starts the animation only if it is not already running.
            animationView?.takeIf { !it.isAnimating }?.playAnimation()
        } else {
            GLog.d(TAG, "setProgress: progressBar uninit")
        }

        if (progressTips == null) {
            progressTips = realDialog?.findViewById(R.id.progress_tips)
        }
        if (progressTips != null) {
            // A null tip clears the text view.
            progressTips?.text = tips
        } else {
            GLog.d(TAG, "setProcessTips: progressTips uninit")
        }
    }
}
