/*
 * Top tip with an extra explanatory line: it hands its own layout to AdditionTopTipView and shows
 * or hides the sub-content TextView according to the text it receives.
 */
package com.oplus.gallery.standard_lib.ui.prompt

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import com.oplus.gallery.foundation.ui.R

/**
 * 显示内容和说明的 TopTip
 * 根据传入的文案控制控件可见性
 */
class SubContentTopTipView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0,
    @StyleRes defStyleRes: Int = 0
) : AdditionTopTipView(
    context,
    attributeSet,
    defStyleAttr,
    defStyleRes,
    R.layout.common_top_tips_sub_content
) {

    /**
     * 配置"说明"文案
     */
    fun setSubContentText(@StringRes stringRes: Int) {
        // Resolves the string resource and reuses the CharSequence overload, so an empty resource
        // string also hides the line.
        setSubContentText(resources.getString(stringRes))
    }

    /**
     * 配置"说明"文案
     */
    fun setSubContentText(text: CharSequence?) {
        findViewById<TextView?>(R.id.tv_top_tip_sub_content)?.let {
            // Null or empty text sets the line to GONE and keeps its old text; any other text
            // makes it VISIBLE and replaces the text.
            if (TextUtils.isEmpty(text)) {
                it.visibility = View.GONE
            } else {
                it.visibility = View.VISIBLE
                it.text = text
            }
        }
        layoutSetEnable = true

        invalidate()
    }
}
