/*
 * A top tips card that hides its image, gives the title equal horizontal padding taken from the
 * button margin dimension, and sets its background and text colors. It caps its measured width at
 * a grid width. A ResponsiveUIModel is built once in init from the display width with a large
 * margin, kept current through onConfigurationChanged, and read on every onMeasure to compute that
 * cap.
 */
package com.oplus.gallery.basebiz.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.tips.def.COUIDefaultTopTips
import com.garberex.component.responsiveui.ResponsiveUIModel
import com.garberex.component.responsiveui.layoutgrid.MarginType
import com.oplus.gallery.basebiz.R

/**
 * 悬浮提示视图
 *
 */
@SuppressLint("RestrictedApi")
class FloatingTipsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : COUIDefaultTopTips(context, attrs, defStyleAttr) {

    private var responsiveModel: ResponsiveUIModel? = null

    init {
        findViewById<ImageView>(R.id.image).visibility = GONE
        findViewById<View>(R.id.title)!!.apply {
            setPadding(
                resources.getDimensionPixelSize(com.support.control.R.dimen.coui_toptips_view_btn_margin),
                paddingTop,
                resources.getDimensionPixelSize(com.support.control.R.dimen.coui_toptips_view_btn_margin),
                paddingBottom
            )
        }
        setCardBackgroundColor(ContextCompat.getColor(context, com.support.control.R.color.coui_snack_bar_background))
        setTipsTextColor(COUIContextUtil.getAttrColor(this.context, com.support.appcompat.R.attr.couiColorPrimaryNeutral))

        // The model starts from the display width at construction and changes afterwards only
        // through onConfigurationChanged.
        responsiveModel = ResponsiveUIModel(
            context, context.resources.displayMetrics.widthPixels, 0
        ).chooseMargin(MarginType.MARGIN_LARGE)
    }

    override fun onConfigurationChanged(configuration: Configuration?) {
        super.onConfigurationChanged(configuration)
        // With a null configuration, the model update is skipped after the base handling.
        responsiveModel?.onConfigurationChanged(configuration ?: return)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var spec = widthMeasureSpec // 按栅格宽度限制提示的最大宽度
        responsiveModel?.let {
            // The cap is the grid width for the column count stored in resources, plus this view's
            // horizontal padding.
            val maxTipWidth =
                it.calculateGridWidth(resources.getInteger(R.integer.floating_tips_view_max_width_require_col_count)) + paddingStart + paddingEnd
            val specMode = MeasureSpec.getMode(widthMeasureSpec)
            val specSize = MeasureSpec.getSize(widthMeasureSpec)
            // An UNSPECIFIED spec has no bound to shrink, so it is passed unchanged. Example: a
            // cap of 600 turns AT_MOST 800 into AT_MOST 600, while EXACTLY 500 stays EXACTLY 500.
            if (maxTipWidth > 0 && specMode != MeasureSpec.UNSPECIFIED) {
                spec =
                    MeasureSpec.makeMeasureSpec(maxTipWidth.coerceAtMost(specSize), specMode)
            }
        }
        super.onMeasure(spec, heightMeasureSpec)
    }
}
