// Stand-in for the outside UI library's dialog builder: an AndroidX AlertDialog.Builder that also
// takes the window's gravity, animation style and type, applied when the dialog is created, and
// the content layout that its style names (customContentLayout) when no view is set.
package com.garberex.appcompat.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog

open class COUIAlertDialogBuilder : AlertDialog.Builder {
    private var windowGravity: Int? = null
    private var windowAnimStyle: Int? = null
    private var windowType: Int? = null
    private var blurBackground = true
    private var buttonLayoutDynamic = false
    private var messageMerge = false
    private var hasView = false

    constructor(context: Context) : super(context)
    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    /** [styleOverride] is laid over [themeResId] on the dialog's theme. */
    constructor(context: Context, themeResId: Int, styleOverride: Int) : super(context, themeResId) {
        if (styleOverride != 0) this.context.theme.applyStyle(styleOverride, true)
    }

    fun setWindowGravity(gravity: Int): COUIAlertDialogBuilder = apply { windowGravity = gravity }

    fun setWindowAnimStyle(style: Int): COUIAlertDialogBuilder = apply { windowAnimStyle = style }

    fun setWindowType(type: Int): COUIAlertDialogBuilder = apply { windowType = type }

    fun setBlurBackgroundDrawable(blur: Boolean): COUIAlertDialogBuilder = apply { blurBackground = blur }

    fun setButtonLayoutDynamicLayout(dynamic: Boolean): COUIAlertDialogBuilder = apply { buttonLayoutDynamic = dynamic }

    fun setHasMessageMerge(merge: Boolean): COUIAlertDialogBuilder = apply { messageMerge = merge }

    override fun setTitle(titleId: Int): COUIAlertDialogBuilder = apply { super.setTitle(titleId) }

    override fun setTitle(title: CharSequence?): COUIAlertDialogBuilder = apply { super.setTitle(title) }

    override fun setMessage(messageId: Int): COUIAlertDialogBuilder = apply { super.setMessage(messageId) }

    override fun setMessage(message: CharSequence?): COUIAlertDialogBuilder = apply { super.setMessage(message) }

    override fun setView(view: View?): COUIAlertDialogBuilder = apply { hasView = true; super.setView(view) }

    override fun setView(layoutResId: Int): COUIAlertDialogBuilder = apply { hasView = true; super.setView(layoutResId) }

    override fun setCancelable(cancelable: Boolean): COUIAlertDialogBuilder = apply { super.setCancelable(cancelable) }

    override fun setPositiveButton(textId: Int, listener: DialogInterface.OnClickListener?): COUIAlertDialogBuilder =
        apply { super.setPositiveButton(textId, listener) }

    override fun setPositiveButton(text: CharSequence?, listener: DialogInterface.OnClickListener?): COUIAlertDialogBuilder =
        apply { super.setPositiveButton(text, listener) }

    override fun setNegativeButton(textId: Int, listener: DialogInterface.OnClickListener?): COUIAlertDialogBuilder =
        apply { super.setNegativeButton(textId, listener) }

    override fun setNegativeButton(text: CharSequence?, listener: DialogInterface.OnClickListener?): COUIAlertDialogBuilder =
        apply { super.setNegativeButton(text, listener) }

    override fun setNeutralButton(textId: Int, listener: DialogInterface.OnClickListener?): COUIAlertDialogBuilder =
        apply { super.setNeutralButton(textId, listener) }

    override fun setNeutralButton(text: CharSequence?, listener: DialogInterface.OnClickListener?): COUIAlertDialogBuilder =
        apply { super.setNeutralButton(text, listener) }

    override fun setOnDismissListener(onDismissListener: DialogInterface.OnDismissListener?): COUIAlertDialogBuilder =
        apply { super.setOnDismissListener(onDismissListener) }

    override fun setOnCancelListener(onCancelListener: DialogInterface.OnCancelListener?): COUIAlertDialogBuilder =
        apply { super.setOnCancelListener(onCancelListener) }

    override fun create(): AlertDialog {
        if (!hasView) {
            val attrs = context.obtainStyledAttributes(intArrayOf(com.support.appcompat.R.attr.customContentLayout))
            val layout = attrs.getResourceId(0, 0)
            attrs.recycle()
            if (layout != 0) super.setView(layout)
        }
        val dialog = super.create()
        dialog.window?.let { window ->
            windowGravity?.let { window.setGravity(it) }
            windowAnimStyle?.let { window.setWindowAnimations(it) }
            windowType?.let { window.setType(it) }
        }
        return dialog
    }

    /** Shows the dialog; with an [anchorView] its window is placed below the anchor on the screen. */
    fun show(anchorView: View?): AlertDialog {
        val dialog = create()
        if (anchorView != null) {
            dialog.window?.let { window ->
                val location = IntArray(2).also { anchorView.getLocationOnScreen(it) }
                window.setGravity(android.view.Gravity.TOP or android.view.Gravity.START)
                window.attributes = window.attributes.apply { x = location[0]; y = location[1] + anchorView.height }
            }
        }
        dialog.show()
        return dialog
    }
}
