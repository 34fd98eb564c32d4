/*
 * Shows a small popup with a paste action over the paint view. Builder.init creates a Builder,
 * whose constructor immediately builds the window. withPasteListener can then set the callback,
 * and builder() returns the window for show(). The layout is measured once at construction, and
 * show() passes the view's menu position as drop-down offsets.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.internal

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import com.valberen.vfxsdk.doodleengine.PaintView
import com.valberen.vfxsdk.doodleengine.R

/**
 * Paste popup window.
 */
internal class DeToolkitLassoMenuPaste
constructor(builder: Builder, private val paintView: PaintView) : PopupWindow() {

    // Two density-independent pixels, converted to pixels and added to the measured width so the
    // popup is slightly wider than its content.
    private val offset = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 2f, paintView.context.resources.displayMetrics
    )

    init {
        contentView =
            LayoutInflater.from(builder.context).inflate(R.layout.de_toolkit_lasso_menu_paste, null)
        // UNSPECIFIED specs let the layout report its natural size, and that size becomes the
        // popup size.
        val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(ZERO, View.MeasureSpec.UNSPECIFIED)
        val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(ZERO, View.MeasureSpec.UNSPECIFIED)
        contentView.measure(widthMeasureSpec, heightMeasureSpec)
        width = contentView.measuredWidth + offset.toInt()
        height = contentView.measuredHeight
        isOutsideTouchable = true
        // The listener is read from the builder only at click time, so a listener set with
        // withPasteListener after the window was built is still the one called.
        contentView.findViewById<View>(R.id.tv_paste).setOnClickListener {
            builder.pasteListener.invoke()
            dismiss()
        }
        animationStyle = R.style.DePopupAniStyle
    }

    fun show() {
        showAsDropDown(paintView, paintView.menuPositionX.toInt(), paintView.menuPositionY.toInt())
    }

    internal class Builder {
        val context: Context
        var window: DeToolkitLassoMenuPaste
        var pasteListener: () -> Unit = {}

        constructor(context: Context, paintView: PaintView) {
            this.context = context
            window = DeToolkitLassoMenuPaste(this, paintView)
        }

        fun withPasteListener(pasteListener: () -> Unit): Builder {
            this.pasteListener = pasteListener
            return this
        }

        fun builder(): DeToolkitLassoMenuPaste {
            return window
        }

        companion object {
            fun init(context: Context, paintView: PaintView): Builder {
                return Builder(context, paintView)
            }
        }
    }

    companion object {
        const val ZERO = 0
    }
}
