/*
 * Icon-and-text top tip built on FrameLayout. The constructor inflates a layout into the view,
 * sets vertical padding, and applies the topTipContentText and topTipIcon XML attributes through
 * the same setters callers use. Each setter hides its child view on null or empty input and shows
 * it otherwise. Subclasses supply their own layout through layoutRes, and setters quietly skip any
 * id that layout lacks.
 */
package com.oplus.gallery.standard_lib.ui.prompt

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import com.oplus.gallery.foundation.ui.R

/**
 * 顶部图标提示 TopTip
 * 根据传入的文案和图标控制控件可见性
 */
open class TopTipView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0,
    @StyleRes defStyleRes: Int = 0,
    layoutRes: Int = R.layout.common_top_tips
) : FrameLayout(context, attributeSet, defStyleAttr, defStyleRes) {

    var layoutSetEnable = true

    init {
        inflate(getContext(), layoutRes, this)
        // Top and bottom padding both come from the single-line dimension; left and right keep the
        // padding the view already had.
        val padding =
            getContext().resources
                .getDimensionPixelSize(R.dimen.common_top_tip_content_single_line_vertical_padding)
        setPadding(paddingLeft, padding, paddingRight, padding)

        // set attributeSetArray
        val attributeSetArray =
            getContext().obtainStyledAttributes(attributeSet, R.styleable.TopTip, 0, 0)
        try {
            val textString: String? =
                attributeSetArray.getString(R.styleable.TopTip_topTipContentText)
            // Content text is applied only when the attribute is present, but the icon setter
            // always runs, so a missing topTipIcon hides the icon.
            if (textString != null) {
                setContentText(textString)
            }
            setIconDrawable(attributeSetArray.getDrawable(R.styleable.TopTip_topTipIcon))
        } catch (e: Exception) {
            // attribute errors are ignored
        } finally {
            // Runs even when reading attributes throws, so the typed array is always recycled.
            attributeSetArray.recycle()
        }
    }

    /**
     * Hides the background of the top tip.
     */
    fun hideBackground() {
        // Index 0 is the first top-level view added by the inflation in init.
        val child = getChildAt(0)
        child?.background = null
    }

    /**
     * 配置"操作说明"文案
     */
    fun setContentText(@StringRes stringRes: Int) {
        setContentText(resources.getString(stringRes))
    }

    /**
     * 配置图标
     */
    fun setIconDrawable(@DrawableRes drawableRes: Int) {
        setIconDrawable(resources.getDrawable(drawableRes, context.theme))
    }

    /**
     * 配置操作文案
     *
     */
    fun setContentText(charSequence: String?) {
        findViewById<TextView?>(R.id.tv_top_tip_content)?.let {
            // Null or empty text hides the content view with GONE; its previous text stays but is
            // not shown.
            if (TextUtils.isEmpty(charSequence)) {
                it.visibility = View.GONE
            } else {
                it.visibility = View.VISIBLE
                it.text = charSequence
            }
        }
        layoutSetEnable = true
        invalidate()
    }

    /**
     * 配置图标
     * 设置Drawable 或者 为空时 设置GONE
     */
    fun setIconDrawable(drawable: Drawable?) {
        findViewById<ImageView?>(R.id.iv_top_tip_icon)?.let {
            if (drawable == null) {
                it.visibility = View.GONE
            } else {
                it.visibility = View.VISIBLE
                it.setImageDrawable(drawable)
            }
        }
        layoutSetEnable = true
    }
}
