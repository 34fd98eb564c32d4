/*
 * Single-button top tip: it passes its own layout to ActionTopTipView and sends the button's text
 * color, label and click listener to the view with id tv_top_tip_action_btn.
 */
package com.oplus.gallery.standard_lib.ui.prompt

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import com.oplus.gallery.foundation.ui.R

/**
 * 显示单按钮的 TopTip
 */
class SingleActionTopTipView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0,
    @StyleRes defStyleRes: Int = 0
) : ActionTopTipView(
    context,
    attributeSet,
    defStyleAttr,
    defStyleRes,
    R.layout.common_top_tips_single_action
) {
    /**
     * 设置按钮文字色
     */
    fun setActionTextColor(color: Int) {
        // Does nothing if the layout has no such button.
        findViewById<TextView?>(R.id.tv_top_tip_action_btn)?.setTextColor(color)
    }

    /**
     * 配置"操作"按钮的文案和点击事件
     */
    fun setOnAction(@StringRes actionResId: Int, onClickListener: View.OnClickListener?) {
        // Resolves the string resource, then follows the same path as the text overload.
        setOnAction(resources.getString(actionResId), onClickListener)
    }

    /**
     * 配置"操作"按钮的文案和点击事件
     */
    fun setOnAction(text: String?, onClickListener: View.OnClickListener?) {
        // The !! throws a NullPointerException if the action button is missing from the layout.
        setOnAction(
            text,
            onClickListener,
            findViewById<TextView>(R.id.tv_top_tip_action_btn)!!
        )
    }
}
