/*
 * Shows a user agreement dialog with a title, a span-styled message and two buttons, as one alert
 * of the dialog chain. Builder holds the resource ids, the content SpanParams and the listeners,
 * and create copies them onto a new instance made through the private constructor. show creates
 * the dialog with COUIAlertDialogBuilder, sets outside-touch and key handling, displays it, and
 * then makes links in the message react to taps. dismiss acts on the stored dialog only while it
 * is showing.
 */
package com.oplus.gallery.business_lib.ui.dialog.chain

import android.content.Context
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.garberex.appcompat.statement.COUILinkMovementMethod
import com.oplus.gallery.foundation.authorizing.ui.text.style.SpanParams

/**
 * 用户协议声明对话框
 */
class UserAgreementDialogChainAlert private constructor(
    private val context: Context,
    private val alertType: Int
) : IAlert {

    private var titleId: Int = 0

    private var negativeTextId: Int = 0

    private var positiveTextId: Int = 0

    /**
     * Turned into text with the context only when show runs.
     */
    private var contentSpanParams: SpanParams = SpanParams(0)

    internal var negativeListener: IAlertNegativeListener<UserAgreementDialogChainAlert>? = null
    internal var nextListener: IAlertNextListener<UserAgreementDialogChainAlert>? = null
    internal var keyListener: IKeyListener<UserAgreementDialogChainAlert>? = null

    private val dialog: AlertDialog?
        get() = _dialog
    private var _dialog: AlertDialog? = null

    class Builder(context: Context) : IAlert.AbsBuilder<UserAgreementDialogChainAlert>(context) {
        private var titleId: Int = 0
        private var negativeTextId: Int = 0
        private var positiveTextId: Int = 0

        private var contentSpanParams: SpanParams = SpanParams(0)

        fun buildTitle(titleId: Int): Builder {
            this.titleId = titleId
            return this
        }

        fun buildNegative(negativeTextId: Int): Builder {
            this.negativeTextId = negativeTextId
            return this
        }

        fun buildPositive(positiveTextId: Int): Builder {
            this.positiveTextId = positiveTextId
            return this
        }

        fun buildContentSpan(spanParams: SpanParams): Builder {
            this.contentSpanParams = spanParams
            return this
        }

        override fun create(): UserAgreementDialogChainAlert {
            val alert = UserAgreementDialogChainAlert(context, alertType)
            alert.titleId = this.titleId
            alert.negativeTextId = this.negativeTextId
            alert.positiveTextId = this.positiveTextId
            alert.contentSpanParams = this.contentSpanParams
            alert.negativeListener = this.iAlertNegativeListener
            alert.nextListener = this.iAlertNextListener
            alert.keyListener = this.iKeyListener
            return alert
        }
    }

    override fun type(): Int = alertType

    override fun show() {
        this._dialog = COUIAlertDialogBuilder(context)
            .setTitle(titleId)
            .setMessage(contentSpanParams.getText(context))
            .setNegativeButton(negativeTextId) { d, _ -> this.negativeListener.dispatchClick(d, this) }
            .setPositiveButton(positiveTextId) { d, _ -> this.nextListener.dispatchClick(d, this) }
            .create()
        // Touches outside the dialog never close it.
        dialog?.setCanceledOnTouchOutside(false)
        // Key events reach the key listener with the dialog and the key code; the event itself is
        // not passed on.
        dialog?.setOnKeyListener { d, keyCode, _ ->
            this.keyListener.dispatchKeyEvent(d, keyCode, this)
        }
        // The message view is looked up after show, once the dialog's views exist.
        this.dialog?.show()
        val messageView = this.dialog?.findViewById<TextView?>(android.R.id.message)
        // Lets link spans in the message text respond to taps.
        messageView?.movementMethod = COUILinkMovementMethod
    }

    override fun dismiss() {
        // Does nothing if show never ran or the dialog is already hidden.
        dialog?.run {
            if (isShowing) {
                dismiss()
            }
        }
    }
}
