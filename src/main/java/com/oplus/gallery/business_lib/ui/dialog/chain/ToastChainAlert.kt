/*
 * Shows the title as a short toast and at once reports next to the listener, so the chain moves on
 * without waiting for the user. Nothing needs dismissing.
 */
package com.oplus.gallery.business_lib.ui.dialog.chain

import android.content.Context

import com.oplus.gallery.standard_lib.ui.util.ToastUtil

/**
 * Toast提示
 */
open class ToastChainAlert private constructor(
    val context: Context,
    val alertType: Int,
    val title: String?,
    private val nextListener: IAlertNextListener<ToastChainAlert>?,
) : IAlert {

    override fun type(): Int = alertType

    override fun show() {
        ToastUtil.showShortToast(title)
        // Runs right after the toast is requested, not when it disappears.
        nextListener?.onNext(this)
    }

    override fun dismiss() {
        // toast不用dismiss
    }

    class Builder(context: Context) : IAlert.AbsBuilder<ToastChainAlert>(context) {

        override fun create(): ToastChainAlert {
            return ToastChainAlert(
                context,
                alertType,
                title,
                iAlertNextListener,
            )
        }
    }
}
