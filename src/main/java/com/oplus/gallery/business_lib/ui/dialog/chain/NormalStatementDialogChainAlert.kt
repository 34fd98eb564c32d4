/*
 * Shows a statement dialog built with NormalStatementBuilder, with a describe message, a details
 * link, a title and two buttons, as one alert in the dialog chain. The constructor is private, so
 * callers go through Builder, whose create copies the resource ids, both SpanParams and the three
 * listeners onto a new instance. show builds and displays the dialog and stores it in _dialog.
 * Button presses and key events are routed to the listeners, with this alert as the source.
 * dismiss acts on that stored dialog only while it is still showing.
 */
package com.oplus.gallery.business_lib.ui.dialog.chain

import android.content.Context

import androidx.appcompat.app.AlertDialog

import com.oplus.gallery.foundation.authorizing.ui.NormalStatementBuilder
import com.oplus.gallery.foundation.authorizing.ui.text.style.SpanParams

/**
 * 普通文本声明对话框
 */
class NormalStatementDialogChainAlert private constructor(
    private val context: Context,
    private val alertType: Int
) : IAlert {

    private var titleId: Int = 0

    private var negativeTextId: Int = 0

    private var positiveTextId: Int = 0

    /**
     * Shown as the describe message; filled from the builder's content span, so the names differ
     * between the two classes.
     */
    private var describeSpanParams: SpanParams = SpanParams(0)

    /**
     * Shown as the details link; filled from the builder's link span.
     */
    private var detailsSpanParams: SpanParams = SpanParams(0)

    internal var negativeListener: IAlertNegativeListener<NormalStatementDialogChainAlert>? = null
    internal var nextListener: IAlertNextListener<NormalStatementDialogChainAlert>? = null
    internal var keyListener: IKeyListener<NormalStatementDialogChainAlert>? = null

    /**
     * Read-only view of _dialog; stays null until show has run.
     */
    private val dialog: AlertDialog?
        get() = _dialog
    private var _dialog: AlertDialog? = null

    class Builder(context: Context) : IAlert.AbsBuilder<NormalStatementDialogChainAlert>(context) {
        private var titleId: Int = 0
        private var negativeTextId: Int = 0
        private var positiveTextId: Int = 0

        private var contentSpanParams: SpanParams = SpanParams(0)
        private var linkSpanParams: SpanParams = SpanParams(0)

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

        fun buildLinkSpan(spanParams: SpanParams): Builder {
            this.linkSpanParams = spanParams
            return this
        }

        /**
         * Anything not set keeps its default: 0 for the three ids and SpanParams(0) for both
         * spans. The listeners come from AbsBuilder and may be null.
         */
        override fun create(): NormalStatementDialogChainAlert {
            val alert = NormalStatementDialogChainAlert(context, alertType)
            alert.titleId = this.titleId
            alert.negativeTextId = this.negativeTextId
            alert.positiveTextId = this.positiveTextId
            alert.describeSpanParams = this.contentSpanParams
            alert.detailsSpanParams = this.linkSpanParams
            alert.negativeListener = this.iAlertNegativeListener
            alert.nextListener = this.iAlertNextListener
            alert.keyListener = this.iKeyListener
            return alert
        }
    }

    override fun type(): Int = alertType

    override fun show() {
        // Both spans are turned into text with context when show runs, not when the alert is
        // created. Calling show again builds a new dialog and overwrites _dialog, so dismiss then
        // reaches only the newest one.
        this._dialog = NormalStatementBuilder(context)
            .setDescribeMessage(describeSpanParams.getText(context))
            .setDetailsLink(detailsSpanParams.getText(context))
            .setTitle(titleId)
            .setPositiveButton(positiveTextId) { d, _ -> this.nextListener.dispatchClick(d, this) }
            .setNegativeButton(negativeTextId) { d, _ -> this.negativeListener.dispatchClick(d, this) }
            .setOnKeyListener { d, keyCode, _ -> this.keyListener.dispatchKeyEvent(d, keyCode, this) }
            .show()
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
