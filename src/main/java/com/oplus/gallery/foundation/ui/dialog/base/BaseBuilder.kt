/*
 * Collects dialog settings and passes most of them straight to the wrapped realBuilder. Two
 * settings are held aside. The canceled-on-touch-outside flag is applied to each dialog after
 * showInternal creates it. The caller's dismiss listener is kept for BaseAlertDialog to read
 * through onDismissListener and wrap, while realBuilder only receives the internal listener passed
 * to setInternalOnDismissListener.
 */
package com.oplus.gallery.foundation.ui.dialog.base

import android.content.Context
import android.content.DialogInterface.OnCancelListener
import android.content.DialogInterface.OnDismissListener
import android.content.DialogInterface.OnKeyListener
import android.view.View
import androidx.annotation.StyleRes
import androidx.appcompat.app.AlertDialog
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder

/**
 * Base builder for show dialog
 */
abstract class BaseBuilder<T : BaseAlertDialog<*>>(
    srcContext: Context, @StyleRes style: Int,
    @StyleRes styleOverride: Int? = null//自定义主题
) {
    open val realBuilder: COUIAlertDialogBuilder =
        //如果styleOverride不为空，则同时传入styleOverride与style
        styleOverride?.let {
            COUIAlertDialogBuilder(srcContext, styleOverride, style)
        } ?: COUIAlertDialogBuilder(srcContext, style)

    /**
     * Null means never set, and the dialog then keeps the builder's default.
     */
    private var canceledOnTouchOutside: Boolean? = null

    /**
     * Defers reading realBuilder's context until the first use.
     */
    private val contextLazy: Lazy<Context> = lazy { realBuilder.context }

    abstract fun build(): T

    val context: Context
        get() = contextLazy.value

    private var dismissListener: OnDismissListener? = null
    internal val onDismissListener: OnDismissListener?
        get() = dismissListener

    fun setCancelable(cancelable: Boolean): BaseBuilder<T> {
        realBuilder.setCancelable(cancelable)
        return this
    }

    fun setCanceledOnTouchOutside(canceledOnTouchOutside: Boolean): BaseBuilder<T> {
        this.canceledOnTouchOutside = canceledOnTouchOutside
        return this
    }

    fun setOnCancelListener(onCancelListener: OnCancelListener?): BaseBuilder<T> {
        realBuilder.setOnCancelListener(onCancelListener)
        return this
    }

    internal fun setInternalOnDismissListener(onDismissListener: OnDismissListener?): BaseBuilder<T> {
        realBuilder.setOnDismissListener(onDismissListener)
        return this
    }

    /**
     * A BaseAlertDialog reads this field only once, in its constructor; calling this builder
     * method afterwards does not reach that dialog's wrapper, while
     * BaseAlertDialog.setOnDismissListener updates both.
     */
    fun setOnDismissListener(onDismissListener: OnDismissListener?): BaseBuilder<T> {
        //外部设置的Listener仅作为成员变量持有，由BaseAlertDialog内部的DismissListenerWrapper在onDismiss()之后分发
        this.dismissListener = onDismissListener
        return this
    }

    open fun setOnKeyListener(onKeyListener: OnKeyListener?): BaseBuilder<T> {
        return this.apply {
            realBuilder.setOnKeyListener(onKeyListener)
        }
    }

    fun setTitle(title: CharSequence?): BaseBuilder<T> {
        realBuilder.setTitle(title)
        return this
    }

    fun setTitle(title: Int): BaseBuilder<T> {
        realBuilder.setTitle(title)
        return this
    }

    fun setWindowType(windowType: Int): BaseBuilder<T> {
        return this.apply { realBuilder.setWindowType(windowType) }
    }

    /**
     * Each call creates and shows a new AlertDialog; the null default means no anchor.
     */
    internal fun showInternal(anchorView: View? = null): AlertDialog {
        val dialog = realBuilder.show(anchorView)
        // Applied to the created dialog instead of to realBuilder, and skipped when the flag was
        // never set.
        canceledOnTouchOutside?.let { dialog.setCanceledOnTouchOutside(it) }
        return dialog
    }
}
