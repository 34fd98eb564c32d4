/*
 * Panel bar view whose measured size ignores the parent's measure specs and comes only from fixed
 * panel-bar dimension resources: the width resource, and the height resource plus twice the
 * top-margin resource.
 */
package com.oplus.gallery.concisephotopage.widget

import android.content.Context
import android.util.AttributeSet

import com.garberex.appcompat.panel.COUIPanelBarView
import com.support.panel.R

open class COUIConcisePhotoPanelBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : COUIPanelBarView(context, attrs, defStyleAttr, defStyleRes) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = context.resources.getDimensionPixelOffset(R.dimen.coui_panel_bar_width)
        val height = context.resources.getDimensionPixelOffset(R.dimen.coui_panel_bar_height)
        val topMarginHeight =
            context.resources.getDimensionPixelOffset(R.dimen.coui_panel_bar_margin_top)
        // the top margin is applied on both sides of the bar
        val scaleFactor = 2
        // For example, a 24px bar height with an 8px top margin gives a measured height of 40px;
        // super.onMeasure is not called.
        setMeasuredDimension(width, height + topMarginHeight * scaleFactor)
    }
}
