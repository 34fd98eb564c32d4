/*
 * Wraps an AppCompat AlertDialog that a BaseBuilder creates on the first successful show, and
 * forwards each setter both to the live dialog and to the builder, so a dialog built later gets
 * the same settings. The constructor installs a DismissListenerWrapper as the builder's dismiss
 * listener. Every dismiss of the current dialog then runs onDismiss first and the caller's
 * listener after it. show must run on the main thread, and after it onAfterShow reapplies the
 * button colours recorded by setButtonTextColor.
 */
package com.oplus.gallery.foundation.ui.dialog.base

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.DialogInterface.OnCancelListener
import android.content.DialogInterface.OnDismissListener
import android.content.DialogInterface.OnKeyListener
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager.LayoutParams
import androidx.annotation.ColorInt
import androidx.annotation.IdRes
import androidx.appcompat.app.AlertDialog
import com.oplus.gallery.addon.utils.OSVersionUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.thread.ThreadUtils
import kotlin.jvm.JvmField

abstract class BaseAlertDialog<T>(private val builder: BaseBuilder<*>) {

    companion object {
        private const val TAG = "BaseAlertDialog"
    }

    /**
     * Stays null until show succeeds, and every forwarding method uses a safe call, so setters
     * called before show only reach the builder.
     */
    @JvmField
    var realDialog: AlertDialog? = null
    /**
     * Falls back to the builder's context while no dialog exists yet.
     */
    val context: Context
        get() = realDialog?.context ?: builder.context

    val window: Window?
        get() = realDialog?.window

    val isShowing: Boolean
        get() = realDialog?.isShowing ?: false

    /**
     * Maps a button id (the which argument) to its colour; the map is lazy, so dialogs that never
     * colour a button never allocate it.
     */
    private val buttonColors: Lazy<HashMap<Int, Int>> = lazy { HashMap() }

    private var dismissListener: DismissListenerWrapper? = null

    init {
        // Must happen here, before any show, because showInternal builds the dialog with whatever
        // dismiss listener the builder holds at that moment.
        dismissListener = DismissListenerWrapper(builder.onDismissListener)
        builder.setInternalOnDismissListener(dismissListener)
    }

    open fun onAfterShow() {
        // 重新应用已记录的按钮文本颜色
        buttonColors.value.forEach {
            setButtonTextColor(it.key, it.value)
        }
    }

    /**
     * Called when the dialog is dismissed
     */
    open fun onDismiss(di: DialogInterface?) {
        GLog.d(TAG, "onDismiss")
    }

    /**
     * Returns this cast to T so that calls can be chained on the subclass type.
     */
    open fun show(): T {
        ThreadUtils.assertInMainThread()
        val activity = builder.context as? Activity
        // Showing over a finishing or destroyed activity is skipped and realDialog is left
        // unchanged.
        if (activity?.isFinishing == true || activity?.isDestroyed == true) {
            GLog.w(TAG, "show: activity is destroyed:")
            return this as T
        }
        // An existing dialog is shown again; otherwise the builder creates one, and if that
        // throws, realDialog stays null and the steps below do nothing.
        realDialog?.run {
            show()
        } ?: run {
            try {
                realDialog = builder.showInternal()
            } catch (throwable: Throwable) {
                GLog.e(TAG, "show: builder showInternal error: $throwable")
            }
        }

        // Android 14 及以上为窗口添加绘制系统栏背景的标志
        if (OSVersionUtils.isAtLeast(Build.VERSION_CODES.UPSIDE_DOWN_CAKE)) {
            realDialog?.window?.addFlags(LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }
        onAfterShow()
        return this as T
    }

    fun dismiss() {
        realDialog?.dismiss()
    }

    /**
     * A null colour, or a button that does not exist yet (for example before show), is neither
     * applied nor recorded, so onAfterShow only replays colours that were actually set.
     */
    fun setButtonTextColor(which: Int, @ColorInt color: Int?) {
        realDialog?.run {
            getButton(which)?.run {
                if (color != null) {
                    setTextColor(color)
                    buttonColors.value[which] = color
                }
            }
        }
    }

    fun cancel() {
        realDialog?.cancel()
    }

    fun setCancelable(cancelable: Boolean) {
        realDialog?.setCancelable(cancelable)
        builder.setCancelable(cancelable)
    }

    fun setCanceledOnTouchOutside(canceledOnTouchOutside: Boolean) {
        realDialog?.setCanceledOnTouchOutside(canceledOnTouchOutside)
        builder.setCanceledOnTouchOutside(canceledOnTouchOutside)
    }

    fun setOnCancelListener(onCancelListener: OnCancelListener?) {
        realDialog?.setOnCancelListener(onCancelListener)
        builder.setOnCancelListener(onCancelListener)
    }

    /**
     * Replaces the listener inside the wrapper instead of the dialog's own listener, so onDismiss
     * still runs before it.
     */
    fun setOnDismissListener(onDismissListener: OnDismissListener?) {
        dismissListener?.internalDismissListener = onDismissListener
        builder.setOnDismissListener(onDismissListener)
    }

    fun setOnKeyListener(onKeyListener: OnKeyListener?) {
        realDialog?.setOnKeyListener(onKeyListener)
        builder.setOnKeyListener(onKeyListener)
    }

    fun setTitle(title: CharSequence?) {
        realDialog?.setTitle(title)
        builder.setTitle(title)
    }

    fun setTitle(title: Int) {
        realDialog?.setTitle(title)
        builder.setTitle(title)
    }

    fun <V : View> findViewById(@IdRes viewId: Int): V? = realDialog?.findViewById<V>(viewId)

    //设置弹窗dismiss()监听，使用wrapper封装，并内置了外部的onDismissListener
    //外部的onDismissListener会在内部处理完成后再回调，dismiss()的具体逻辑可以通过onDismiss()复写控制
    internal inner class DismissListenerWrapper(
        internal var internalDismissListener: OnDismissListener?
    ) : OnDismissListener {
        override fun onDismiss(di: DialogInterface?) {
            // A null DialogInterface also passes the check.
            if ((realDialog == di) || di == null) {//这里的if判定是为了确保不会回调非当前弹窗的dismiss()事件
                this@BaseAlertDialog.onDismiss(di)
                internalDismissListener?.onDismiss(di)
            } else {
                GLog.d(TAG, "onDismiss: not callback $di")
            }
        }
    }
}
