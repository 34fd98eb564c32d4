/*
 * Shows a popup with the current rotation angle over the paint view. The window is built and
 * measured once, when Builder is constructed. Each show(degrees) call refreshes the label and
 * positions the popup from the view's menu position and its place in the window.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.internal

import android.content.Context
import android.util.Size
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import com.valberen.vfxsdk.doodleengine.PaintView
import com.valberen.vfxsdk.doodleengine.R

/**
 * The popup of rotating the angle.
 */
internal class DeToolkitLassoMenuRotate
constructor(builder: Builder, private val paintView: PaintView) : PopupWindow() {
    private val offset = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 2f, paintView.context.resources.displayMetrics
    )
    private val screenSize: Size

    init {
        val displayMetrics = paintView.context.resources.displayMetrics
        screenSize = Size(displayMetrics.widthPixels, displayMetrics.heightPixels)
        contentView = LayoutInflater.from(builder.context).inflate(
            R.layout.de_toolkit_lasso_menu_rotate,
            null
        )
        val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        contentView.measure(widthMeasureSpec, heightMeasureSpec)
        // The measured width is capped at the screen width, and the 2 dp offset is then added on
        // top.
        width = if (contentView.measuredWidth > screenSize.width) screenSize.width
        else contentView.measuredWidth
        width += offset.toInt()
        height = contentView.measuredHeight
        isOutsideTouchable = true
        animationStyle = R.style.DePopupAniStyle
    }

    fun show(degrees: Int) {
        val format = paintView.context.resources.getString(R.string.de_toolkit_rotate_unit).format(degrees.toString())
        val tvRotate = contentView.findViewById<TextView>(R.id.tv_rotate)
        tvRotate.text = format
        // Forces left-to-right so the number and unit keep their order in right-to-left locales.
        tvRotate.textDirection = View.TEXT_DIRECTION_LTR

        // The view's position in its window turns view-local menu coordinates into window
        // coordinates.
        val loc = intArrayOf(0, 0)
        paintView.getLocationInWindow(loc)
        val x = (paintView.menuPositionX - width / 2).toInt() + loc[0]
        // The menu Y is capped at the view height, the popup height is subtracted, and the view's
        // window top is added, with that top as the floor. With the view at window y 200 and a 100
        // px popup, menu Y 500 gives 600, while menu Y 50 gives 150, which is raised to 200.
        val y =
            (((paintView.menuPositionY.toInt()).coerceAtMost(paintView.height) - height) + loc[1])
                .coerceAtLeast(loc[1])
        showAsDropDown(paintView, x, y)
        update(x, y, width, height)
    }

    internal class Builder {
        val context: Context
        private var window: DeToolkitLassoMenuRotate

        constructor(context: Context, paintView: PaintView) {
            // The context must be assigned before the window is constructed, because the window's
            // init inflates its layout with builder.context.
            this.context = context
            this.window = DeToolkitLassoMenuRotate(this, paintView)
        }

        fun builder(): DeToolkitLassoMenuRotate {
            return window
        }

        companion object {
            fun init(context: Context, paintView: PaintView): Builder {
                return Builder(context, paintView)
            }
        }
    }
}
