/*
 * Shows a bottom-sheet ConfirmDialog built from the texts and listeners that its Builder gathers,
 * and forwards each button press to the matching listener with this alert as argument. A button is
 * added only when its text is non-empty. On creation it registers as an app UI observer when the
 * context is a BaseActivity, and dismiss unregisters it. Every show call builds a new dialog and
 * keeps it for dismiss.
 */
package com.oplus.gallery.business_lib.ui.dialog.chain

import android.content.Context
import android.content.DialogInterface
import androidx.lifecycle.LifecycleOwner
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.foundation.ui.dialog.ConfirmDialog
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.uikit.responsiveui.IAppUiObserver
import com.support.appcompat.R

/**
 * Alert in alert chain based on [ConfirmDialog].
 */
class DialogChainAlert private constructor(
    val context: Context,
    val title: String?,
    val message: String?,
    val alertType: Int,
    val negative: String?,
    val positive: String?,
    val neutral: String?,
    val neutralTextColor: Int,
) : IAlert, IAppUiObserver {
    /**
     * Set only by Builder.create; the view it makes is passed to the dialog on each show.
     */
    private var messageViewCallback: ICreateMessageViewCallback? = null
    /**
     * The button lambdas read these listeners when clicked, not when show runs, so a listener
     * replaced after show still gets the click.
     */
    internal var negativeListener: IAlertNegativeListener<DialogChainAlert>? = null
    internal var nextListener: IAlertNextListener<DialogChainAlert>? = null
    internal var neutralListener: IAlertNeutralListener<DialogChainAlert>? = null
    internal var keyListener: IKeyListener<DialogChainAlert>? = null
    private var dialog: ConfirmDialog? = null

    /**
     * The same context is passed as both the activity and the lifecycle owner.
     */
    init {
        (context as? BaseActivity)?.registerAppUiObserver(context as LifecycleOwner, this)
    }

    override fun onAppUiStateChanged(uiConfig: AppUiResponder.AppUiConfig) {

    }

    override fun type(): Int {
        return alertType
    }

    override fun show() {
        val dialogBuilder = ConfirmDialog.Builder(context, R.style.COUIAlertDialog_List_Bottom)
        dialogBuilder.setMessage(message)
            .setView(messageViewCallback?.createMessageView(context))
            .setCancelable(false).setTitle(title)
        // Null or empty text skips the button: buildNegative("") gives a dialog with no negative
        // button.
        if (!negative.isNullOrEmpty()) {
            dialogBuilder.setNegativeButton(
                negative, { _, _ -> negativeListener?.onNegative(this) }
            )
        }
        if (!positive.isNullOrEmpty()) {
            // The positive button shows the builder's next text and calls nextListener.
            dialogBuilder.setPositiveButton(
                positive, { _, _ -> nextListener?.onNext(this) }
            )
        }
        if (!neutral.isNullOrEmpty()) {
            dialogBuilder.setNeutralButton(
                neutral, { _, _ -> neutralListener?.onNeutral(this) }
            )
        }
        // The key handler is installed only if a listener exists at show time; if it is cleared
        // later, the lambda returns false and the key is left unhandled.
        if (keyListener != null) {
            dialogBuilder.setOnKeyListener { _, keyCode, event -> keyListener?.onKey(this, keyCode, event) ?: false }
        }
        val currentDialog = dialogBuilder.build()
        val confirmDialog = currentDialog.show()
        // 0 is the builder's default and means no custom color; any other value overrides the
        // neutral button color on the shown dialog.
        if (neutralTextColor != 0) {
            /**
             * Overwrite custom neutral color.
             */
            confirmDialog.getButton(DialogInterface.BUTTON_NEUTRAL)?.setTextColor(neutralTextColor)
        }
        // Kept so dismiss can check whether this dialog is still showing.
        dialog = confirmDialog
    }

    /**
     * The observer is unregistered only inside the showing check, together with the dismiss.
     */
    override fun dismiss() {
        if (dialog?.isShowing == true) {
            dialog?.dismiss()
            (context as? BaseActivity)?.unregisterAppUiObserver(this)
        }
    }

    /**
     * Builder for [DialogChainAlert]
     * @property context
     */
    class Builder(context: Context) : IAlert.AbsBuilder<DialogChainAlert>(context) {
        private var neutralTextColor: Int = 0

        /**
         * Neutral text color.
         */
        fun buildNeutralTextColor(color: Int): Builder {
            neutralTextColor = color
            return this
        }

        /**
         * Create [DialogChainAlert] based on builder.
         * @return [DialogChainAlert]
         */
        override fun create(): DialogChainAlert {
            // The builder's next text becomes the positive label; listeners and the message-view
            // callback are not constructor parameters, so they are copied in afterwards.
            return DialogChainAlert(context, title, message, alertType, negative, next, neutral, neutralTextColor)
                .apply {
                    this.messageViewCallback = this@Builder.iCreateMessageViewCallback
                    this.negativeListener = this@Builder.iAlertNegativeListener
                    this.nextListener = this@Builder.iAlertNextListener
                    this.neutralListener = this@Builder.iAlertNeutralListener
                    this.keyListener = this@Builder.iKeyListener
                }
        }
    }
}
