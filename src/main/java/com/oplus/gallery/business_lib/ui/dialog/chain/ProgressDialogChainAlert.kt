/*
 * Wraps a ProgressDialog as one alert of the dialog chain, showing a title and a progress bar
 * whose maximum is fixed at creation. Builder collects the maximum, the cancel flags, the texts
 * and the listeners. Its create passes them to the private constructor and copies negative and
 * next as the button texts. show picks the buttons from manualCancelable, displays the dialog and
 * then sets maxProgress. After that, updateProgress, updateTitle and getProgress work on the shown
 * dialog; before show, updates are dropped and getProgress returns 0.
 */
package com.oplus.gallery.business_lib.ui.dialog.chain

import android.content.Context
import android.content.DialogInterface

import com.oplus.gallery.basebiz.R
import com.oplus.gallery.foundation.ui.dialog.ProgressDialog
import com.oplus.gallery.foundation.ui.dialog.base.BaseBuilder

open class ProgressDialogChainAlert private constructor(
    /**
     * 上下文
     */
    val context: Context,
    /**
     * title
     */
    private val title: String?,
    /**
     * 类型
     */
    private val alertType: Int,
    /**
     * 是否可手动取消
     */
    private val manualCancelable: Boolean,
    /**
     * 最大进度
     */
    private val maxProgress: Int,
    /**
     * 外部区域是否可点击
     */
    private var canceledOnTouchOutside: Boolean,
): IAlert {

    /**
     * A null or empty value falls back to the common cancel string in show.
     */
    private var negativeText: String? = null
    /**
     * The positive button appears only when this text is non-empty and the alert is manually
     * cancelable.
     */
    private var positiveText: String? = null

    /**
     * 点击负按钮监听
     */
    internal var negativeListener: IAlertNegativeListener<ProgressDialogChainAlert>? = null

    /**
     * 点击下一步按钮监听
     */
    internal var nextListener: IAlertNextListener<ProgressDialogChainAlert>? = null

    /**
     * 按键监听
     */
    internal var keyListener: IKeyListener<ProgressDialogChainAlert>? = null


    private val progressDialog: ProgressDialog?
        get() = _progressDialog
    private var _progressDialog: ProgressDialog? = null

    /**
     * 更新进度
     */
    fun updateProgress(progress: Int) {
        progressDialog?.setProgress(progress)
    }

    /**
     * 更新标题
     */
    fun updateTitle(message: String?) {
        progressDialog?.setTitle(message)
    }

    /**
     * Reads the progress of the shown dialog, or 0 when show has not run yet.
     */
    fun getProgress() = progressDialog?.progress ?: 0

    override fun type(): Int = alertType

    override fun show() {
        // Both branches give a BaseBuilder, so the title, outside-touch and key settings below
        // apply to either one.
        var builder: BaseBuilder<*>
        if (manualCancelable) {
            // The click hands dispatchClick null instead of the dialog, together with this alert.
            val negativeOnClickListener = DialogInterface.OnClickListener { _, _ ->
                negativeListener.dispatchClick(null, this@ProgressDialogChainAlert)
            }
            // A local copy lets the null-or-empty check below smart-cast the mutable property.
            val negativeText = negativeText
            builder =
                ProgressDialog.Builder(context, cancelable = true)
                    .also {
                        // Example: positiveText "Retry" gives both a Retry and a negative button;
                        // null or "" gives only the negative button.
                        if (!positiveText.isNullOrEmpty()) {
                            val positiveOnClickListener = DialogInterface.OnClickListener { _, _ ->
                                nextListener.dispatchClick(null, this@ProgressDialogChainAlert)
                            }
                            it.setPositiveButton(positiveText, positiveOnClickListener)
                        }
                    }
                    .setNegativeButton(
                        if (negativeText.isNullOrEmpty()) context.getString(R.string.common_cancel)
                        else negativeText,
                        negativeOnClickListener
                    )
        } else {
            // Without manual cancel, the dialog gets no buttons and cancel is turned off on the
            // builder.
            builder =
                ProgressDialog.Builder(context, cancelable = false)
                    .setCancelable(false)
        }
        builder.setTitle(title)
        builder.setCanceledOnTouchOutside(canceledOnTouchOutside)
        builder.setOnKeyListener { _, keyCode, event ->
            keyListener.dispatchKeyEvent(keyCode, event, this@ProgressDialogChainAlert)
        }
        // The cast expects the builder to produce a ProgressDialog; the instance returned by show
        // is the one stored.
        _progressDialog = (builder.build() as ProgressDialog).show()
        // The maximum is applied after display, on the stored instance, so it only takes effect
        // once show has run.
        progressDialog?.maxProgress = maxProgress
    }

    override fun dismiss() {
        progressDialog?.run {
            if (isShowing) {
                dismiss()
            }
        }
    }

    /**
     * Defaults are a maximum of 0, outside touches that do not cancel, and a manually cancelable
     * dialog.
     */
    class Builder(context: Context) : IAlert.AbsBuilder<ProgressDialogChainAlert>(context) {

        /**
         * 最大进度
         */
        var max: Int = 0

        /**
         * 外部区域是否可点击
         */
        var canceledOnTouchOutside: Boolean = false

        /**
         * 是否可手动取消
         */
        var progressCancelable: Boolean = true

        /**
         * 构建是否可手动取消
         */
        fun buildManualCancelable(manualCancelable: Boolean): Builder {
            this.progressCancelable = manualCancelable
            return this
        }

        /**
         * 构建最大进度
         */
        fun buildMaxProgress(maxProgress: Int): Builder {
            this.max = maxProgress
            return this
        }

        /**
         * 构建外部区域是否可点击
         */
        fun buildCanceledOnTouchOutside(canceledOnTouchOutside: Boolean): Builder {
            this.canceledOnTouchOutside = canceledOnTouchOutside
            return this
        }

        override fun create(): ProgressDialogChainAlert {
            val alert = ProgressDialogChainAlert(
                context,
                title,
                alertType,
                progressCancelable,
                max,
                canceledOnTouchOutside,
            )
            alert.negativeText = this.negative
            alert.positiveText = this.next
            alert.negativeListener = this.iAlertNegativeListener
            alert.nextListener = this.iAlertNextListener
            alert.keyListener = this.iKeyListener
            return alert
        }
    }
}
