package com.oplus.gallery.business_lib.ui.dialog.chain

import android.content.Context

/**
 * Common interface for alert dialog.
 */
interface IAlert {
    /**
     * Defaults to -1 and the end type is 200; AlertChainDataDeliverer.NONE_TYPE is -100, so the
     * three never collide.
     */
    companion object {
        /**
         * Type indicating default alert without type
         */
        const val ALERT_DEFAULT_TYPE = -1

        /**
         * Type indicating the last alert in alert chain.
         */
        const val ALERT_END_TYPE = 200
    }

    /**
     * Alert type.
     */
    fun type(): Int = ALERT_DEFAULT_TYPE

    /**
     * Common method for showing alert dialog.
     */
    fun show()

    /**
     * Common method for dismiss alert dialog.
     */
    fun dismiss()

    /**
     * Abstract builder for [IAlert]
     */
    abstract class AbsBuilder<T : IAlert>(val context: Context) {
        // All texts start null; DialogChainAlert shows a button only when its text is non-empty.
        var title: String? = null
        var message: String? = null
        var negative: String? = null
        // Text of the positive button, paired with iAlertNextListener.
        var next: String? = null
        var neutral: String? = null
        var iCreateMessageViewCallback: ICreateMessageViewCallback? = null
        // Listeners are typed on T so callbacks receive the concrete alert, not plain IAlert.
        var iAlertNegativeListener: IAlertNegativeListener<T>? = null
        var iAlertNextListener: IAlertNextListener<T>? = null
        var iAlertNeutralListener: IAlertNeutralListener<T>? = null
        var iKeyListener: IKeyListener<T>? = null
        // Stays -1 unless buildAlertType is called.
        var alertType: Int = ALERT_DEFAULT_TYPE

        /**
         * Build alert type.
         */
        fun buildAlertType(alertType: Int): AbsBuilder<T> {
            // Setters return AbsBuilder<T>, not the subclass, so subclass-only calls such as
            // buildNeutralTextColor must come before these in a call chain.
            this.alertType = alertType
            return this
        }

        /**
         * Build title.
         */
        fun buildTitle(title: String?): AbsBuilder<T> {
            this.title = title
            return this
        }

        /**
         * Build message.
         */
        fun buildMessage(message: String?): AbsBuilder<T> {
            this.message = message
            return this
        }

        /**
         * Build negative button text.
         */
        fun buildNegative(negative: String?): AbsBuilder<T> {
            this.negative = negative
            return this
        }

        /**
         * Build next button text.
         */
        fun buildNext(next: String?): AbsBuilder<T> {
            this.next = next
            return this
        }

        /**
         * Build neutral button text.
         */
        fun buildNeutral(neutral: String?): AbsBuilder<T> {
            this.neutral = neutral
            return this
        }

        /**
         * Build callback provided message view for alert.
         */
        fun buildMessageView(messageViewCallback: ICreateMessageViewCallback?): AbsBuilder<T> {
            this.iCreateMessageViewCallback = messageViewCallback
            return this
        }

        /**
         * Add negative listener.
         */
        fun buildNegativeListener(negativeListener: IAlertNegativeListener<T>?): AbsBuilder<T> {
            this.iAlertNegativeListener = negativeListener
            return this
        }

        /**
         * Add next listener.
         */
        fun buildNextListener(nextListener: IAlertNextListener<T>?): AbsBuilder<T> {
            this.iAlertNextListener = nextListener
            return this
        }

        /**
         * Add neutral listener.
         */
        fun buildNeutralListener(neutralListener: IAlertNeutralListener<T>?): AbsBuilder<T> {
            this.iAlertNeutralListener = neutralListener
            return this
        }

        /**
         * Add key listener.
         */
        fun buildKeyListener(keyListener: IKeyListener<T>?): AbsBuilder<T> {
            this.iKeyListener = keyListener
            return this
        }

        /**
         * Abstract method for creating alert.
         * @return IAlert
         */
        abstract fun create(): T
    }
}
