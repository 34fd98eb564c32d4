/*
 * Lays out a tip made of a main area and an addition area, either side by side or stacked,
 * depending on whether they collide. On a layout pass with layoutSetEnable set, onLayout measures
 * the horizontal overlap of the two areas and picks an arrangement. It then rewrites the
 * RelativeLayout rules, the margin and the vertical padding, and clears the flag so the work runs
 * once per request. Configuration changes and subclasses set the flag again when content widths
 * may have changed. setIsOverlap passes each decision on to subclasses.
 */
package com.oplus.gallery.standard_lib.ui.prompt

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import androidx.annotation.AttrRes
import androidx.annotation.StyleRes
import com.oplus.gallery.foundation.ui.R

abstract class AdditionTopTipView : TopTipView {
    constructor(context: Context, layout: Int) : this(context, null, 0, layout)
    constructor(context: Context, attrs: AttributeSet?, layout: Int) : this(context, attrs, 0, layout)
    constructor(context: Context, attrs: AttributeSet?, @AttrRes defStyleAttr: Int, layout: Int)
            : this(context, attrs, defStyleAttr, 0, layout)

    constructor(context: Context, attrs: AttributeSet?, @AttrRes defStyleAttr: Int,
                @StyleRes defStyleRes: Int, layout: Int)
            : super(context, attrs, defStyleAttr, defStyleRes, layout)

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // Rotation, locale or font changes can alter widths and layout direction, so the
        // arrangement is recomputed on the next layout.
        layoutSetEnable = true
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (layoutSetEnable) {
            // Both areas must exist in the layout passed to the constructor, or !! throws; the
            // action button is optional.
            val topTipMainLayout = findViewById<View>(R.id.layout_top_tip_main)!!
            val topTipAdditionLayout = findViewById<View>(R.id.layout_top_tip_addition)!!
            val topTipActionButton = findViewById<View>(R.id.tv_top_tip_action_btn_1)

            val layoutParamsAddition = topTipAdditionLayout.layoutParams as RelativeLayout.LayoutParams
            val layoutParamsMain = topTipMainLayout.layoutParams as RelativeLayout.LayoutParams

            // Overlap runs from main's trailing edge to addition's leading edge, mirrored for
            // right-to-left layouts.
            val isLtr = context.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_LTR
            // Example in LTR: main right 300, addition left 280 and button paddingStart 16 give 20
            // > 16, so the areas are stacked; with addition left 290 the result is 10 and they
            // stay on one line. Without an action button the threshold is 0.
            val isMultiLine = if (isLtr) {
                (topTipMainLayout.right - topTipAdditionLayout.left) > (topTipActionButton?.paddingStart ?: 0)
            } else {
                (topTipAdditionLayout.right - topTipMainLayout.left) > (topTipActionButton?.paddingStart ?: 0)
            }
            // Called on each recomputation, before any rule is changed.
            setIsOverlap(isMultiLine)
            if (isMultiLine) {
                layoutParamsMain.removeRule(RelativeLayout.CENTER_VERTICAL)
                layoutParamsAddition.removeRule(RelativeLayout.CENTER_VERTICAL)
                // Stacked mode: addition moves below main with a top margin, and the multiline top
                // and bottom paddings replace the current vertical padding.
                layoutParamsAddition.addRule(RelativeLayout.BELOW, R.id.layout_top_tip_main)
                layoutParamsAddition.topMargin = context.resources
                    .getDimensionPixelSize(R.dimen.common_top_tip_addition_margin_top)
                setPadding(paddingLeft,
                    context.resources
                        .getDimensionPixelSize(R.dimen.common_top_tip_content_multiline_top_padding),
                    paddingRight,
                    context.resources
                        .getDimensionPixelSize(R.dimen.common_top_tip_content_multiline_bottom_padding))
            } else {
                // Single-line mode undoes the stacked rules: both areas centred vertically, no top
                // margin, equal top and bottom padding.
                layoutParamsMain.addRule(RelativeLayout.CENTER_VERTICAL)
                layoutParamsAddition.removeRule(RelativeLayout.BELOW)
                layoutParamsAddition.addRule(RelativeLayout.CENTER_VERTICAL)
                layoutParamsAddition.topMargin = 0
                val padding = context.resources
                    .getDimensionPixelSize(R.dimen.common_top_tip_content_single_line_vertical_padding)
                setPadding(paddingLeft,
                    padding,
                    paddingRight,
                    padding)
            }

            // Reassigning the params requests a new layout so the changed rules take effect;
            // main's params were changed in place.
            topTipAdditionLayout.layoutParams = layoutParamsAddition
            // Clearing the flag stops that follow-up layout pass from repeating the check and
            // looping.
            layoutSetEnable = false
        }
    }

    /**
     * Hook for subclasses; the base class ignores the value.
     */
    open fun setIsOverlap(isOverlap : Boolean) {}
}
