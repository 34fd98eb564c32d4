/*
 * An image view drawn at a fixed square menu-item size that can overlay a red dot in its top-right
 * corner. Its three constructors all set WRAP_CONTENT layout params and centre the image.
 * onMeasure then forces the square size. onDraw paints the dot over the image when isRedDotVisible
 * is true. The drawable and both sizes are loaded lazily from resources on first use, so nothing
 * is read until the first measure or draw.
 */
package com.oplus.gallery.standard_lib.ui.toolbar.actionview

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.oplus.gallery.foundation.ui.R

/**
 * 菜单红点，各种功能发现红点显示控件
 */
class MenuRedDotView : AppCompatImageView {
    private val redDotDrawable by lazy { context.getDrawable(R.drawable.common_popup_list_window_item_red_dot) }
    private val menuSize by lazy {
        context.resources.getDimensionPixelSize(R.dimen.common_toolbar_menu_item_wh)
    }
    private val redDotSize by lazy {
        context.resources.getDimensionPixelSize(R.dimen.common_menu_item_red_dot_wh)
    }

    /**
     * This flag is read only in onDraw, so the dot appears or disappears on the next draw pass
     * after it changes.
     */
    var isRedDotVisible: Boolean = false

    constructor(context: Context) : super(context) {
        // Layout params set here can be replaced when the view is added to a parent with its own
        // params. Measurement does not depend on them, because onMeasure fixes the size.
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        scaleType = ImageView.ScaleType.CENTER
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        scaleType = ImageView.ScaleType.CENTER
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        scaleType = ImageView.ScaleType.CENTER
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (isRedDotVisible) {
            // If the drawable resource resolves to null, only the image is drawn.
            redDotDrawable?.let { redDot ->
                redDot.run {
                    // The dot is pinned to the top-right corner of the menu square. For example,
                    // with menuSize 48 and redDotSize 8 the bounds are left 40, top 0, right 48,
                    // bottom 8.
                    setBounds(menuSize - redDotSize, 0, menuSize, redDotSize)
                    draw(canvas)
                }
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The superclass result is overwritten, so the view is always menuSize by menuSize
        // whatever the parent's measure specs allow.
        setMeasuredDimension(menuSize, menuSize)
    }
}
