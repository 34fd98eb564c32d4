/*
 * Shows a LoadingDialog with a spinner and the title as its tip text, as one alert of the dialog
 * chain. Builder collects the cancel flags, the negative text and the negative and key listeners,
 * and create passes them to the private constructor; there is no positive button or next listener.
 * show picks either a cancelable dialog with a negative button or a non-cancelable one with no
 * buttons. It applies outside-touch and key handling to both and stores the shown dialog.
 * updateTitle and dismiss work on that stored dialog and do nothing before show.
 */
package com.oplus.gallery.business_lib.ui.dialog.chain

import android.content.Context
import android.content.DialogInterface

import com.oplus.gallery.basebiz.R
import com.oplus.gallery.foundation.ui.dialog.LoadingDialog
import com.oplus.gallery.foundation.ui.dialog.base.BaseBuilder

/**
 * 旋转加载对话框
 */
open class RotateDialogChainAlert private constructor(
    /**
     * 上下文
     */
    val context: Context,
    /**
     * 标题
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
     * 外部区域是否可点击
     */
    private var canceledOnTouchOutside: Boolean
) : IAlert {

    /**
     * A null or empty value is replaced by the common cancel string in show.
     */
    private var negativeText: String? = null

    /**
     * 点击负按钮监听
     */
    internal var negativeListener: IAlertNegativeListener<RotateDialogChainAlert>? = null

    /**
     * 按键监听
     */
    internal var keyListener: IKeyListener<RotateDialogChainAlert>? = null

    private val loadingDialog: LoadingDialog?
        get() = _loadingDialog

    private var _loadingDialog: LoadingDialog? = null


    /**
     * 更新标题
     */
    fun updateTitle(message: String?) {
        // Changes the title of the shown dialog; at creation the title goes in through setTips
        // instead.
        loadingDialog?.setTitle(message)
    }
    override fun type(): Int = alertType

    override fun show() {
        val builder: BaseBuilder<*>
        if (manualCancelable) {
            // The click hands dispatchClick null instead of the dialog, together with this alert.
            val negativeOnClickListener = DialogInterface.OnClickListener { _, _ ->
                negativeListener.dispatchClick(null, this@RotateDialogChainAlert)
            }
            // A local copy lets the null-or-empty check below smart-cast the mutable property.
            val negativeText = negativeText
            builder =
                LoadingDialog.Builder(context, cancelable = true)
                    .setNegativeButton(
                        if (negativeText.isNullOrEmpty()) context.getString(R.string.common_cancel)
                        else negativeText,
                        negativeOnClickListener
                    )
                    .setTips(title)
        } else {
            // Without manual cancel, the dialog gets no negative button and cancel is turned off.
            builder =
                LoadingDialog.Builder(context, cancelable = false)
                    .setTips(title)
                    .setCancelable(false)
        }
        builder.setCanceledOnTouchOutside(canceledOnTouchOutside)
        builder.setOnKeyListener { _, keyCode, event ->
            keyListener.dispatchKeyEvent(keyCode, event, this@RotateDialogChainAlert)
        }
        // The cast expects the builder to produce a LoadingDialog; the instance returned by show
        // is the one later calls use.
        _loadingDialog = (builder.build() as LoadingDialog).show()
    }

    override fun dismiss() {
        loadingDialog?.run {
            if (isShowing) {
                dismiss()
            }
        }
    }

    /**
     * Defaults are a manually cancelable dialog and outside touches that do not cancel.
     */
    class Builder(context: Context) : IAlert.AbsBuilder<RotateDialogChainAlert>(context) {

        /**
         * 外部区域是否可点击
         */
        private var canceledOnTouchOutside: Boolean = false

        /**
         * 是否可手动取消
         */
        private var manualCancelable: Boolean = true

        /**
         * 构建是否可手动取消
         */
        fun buildManualCancelable(manualCancelable: Boolean): Builder {
            this.manualCancelable = manualCancelable
            return this
        }

        /**
         * 构建外部区域是否可点击
         */
        fun buildCanceledOnTouchOutside(canceledOnTouchOutside: Boolean): Builder {
            this.canceledOnTouchOutside = canceledOnTouchOutside
            return this
        }

        override fun create(): RotateDialogChainAlert {
            val alert = RotateDialogChainAlert(
                context,
                title,
                alertType,
                manualCancelable,
                canceledOnTouchOutside,
            )
            alert.negativeText = this.negative
            alert.negativeListener = this.iAlertNegativeListener
            alert.keyListener = this.iKeyListener
            return alert
        }
    }
}
