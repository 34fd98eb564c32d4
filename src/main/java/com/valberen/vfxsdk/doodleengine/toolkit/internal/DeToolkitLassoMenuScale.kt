/*
 * Shows a popup with a target width and height over the paint view. Builder's constructor builds
 * the window and measures it. show(dstWidth, dstHeight) sets both labels and remeasures only when
 * the pair changes. It then positions the popup from the menu position with the same arithmetic as
 * the rotate popup.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.internal

import android.annotation.SuppressLint
import android.content.Context
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import com.valberen.vfxsdk.doodleengine.PaintView
import com.valberen.vfxsdk.doodleengine.R

/**
 * The popup of scaling the composition.
 */
internal class DeToolkitLassoMenuScale
constructor(builder: Builder, private val paintView: PaintView) : PopupWindow() {

    private val screenSize: Size
    // Holds the last width and height passed to show; -1 marks that none has been shown yet.
    private var cachedWidth = -1
    private var cachedHeight = -1

    init {
        val displayMetrics = paintView.context.resources.displayMetrics
        screenSize = Size(displayMetrics.widthPixels, displayMetrics.heightPixels)
        contentView =
            LayoutInflater.from(builder.context)
                .inflate(R.layout.de_toolkit_lasso_menu_scale, null)
        updateSize()
        isOutsideTouchable = true
        animationStyle = R.style.DePopupAniStyle
    }

    // Measures the content at its natural size and copies it to the popup, capping the width at
    // the screen width; unlike the other two popups, no extra offset is added.
    private fun updateSize() {
        val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        contentView.measure(widthMeasureSpec, heightMeasureSpec)
        width = if (contentView.measuredWidth > screenSize.width) screenSize.width
        else contentView.measuredWidth
        height = contentView.measuredHeight
    }

    @SuppressLint("Range")
    fun show(dstWidth: Int, dstHeight: Int) {
        val formatWidth = paintView.context.resources.getString(R.string.de_toolkit_width_height_unit).format(dstWidth.toString())
        val formatHeight = paintView.context.resources.getString(R.string.de_toolkit_width_height_unit).format(dstHeight.toString())
        contentView.findViewById<TextView>(R.id.tv_width).text = formatWidth
        contentView.findViewById<TextView>(R.id.tv_height).text = formatHeight
        // Remeasures only when the target width or height differs from the cached pair. The cache
        // starts at -1, so the first show always remeasures. After that, new text triggers a
        // remeasure whenever the target values change.
        if (cachedWidth != dstWidth || cachedHeight != dstHeight) {
            updateSize()
            cachedWidth = dstWidth
            cachedHeight = dstHeight
        }
        val loc = intArrayOf(0, 0)
        paintView.getLocationInWindow(loc)
        // Centres the popup on the menu X: for a 300 px popup at menu X 400, with the view at
        // window x 0, x is 250.
        val x: Int = (paintView.menuPositionX - width / 2).toInt() + loc[0]
        // Y is the menu Y capped at the view height, minus the popup height, plus the view's
        // window top, and it never goes below that top.
        val y = (((paintView.menuPositionY.toInt()).coerceAtMost(paintView.height) - height) + loc[1]).coerceAtLeast(loc[1])
        showAsDropDown(paintView, x, y)
        // Applies the computed position and the possibly remeasured size to the popup that was
        // just shown.
        update(x, y, width, height)
    }


    internal class Builder {
        val context: Context
        private var window: DeToolkitLassoMenuScale

        constructor(context: Context, paintView: PaintView) {
            this.context = context
            this.window = DeToolkitLassoMenuScale(this, paintView)
        }

        fun builder(): DeToolkitLassoMenuScale {
            return window
        }

        companion object {
            fun init(context: Context, paintView: PaintView): Builder {
                return Builder(context, paintView)
            }
        }
    }
}
