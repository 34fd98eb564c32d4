/*
 * Applies the color handed to either tint callback to the toolbar's subtitle text. Both directions
 * call setSubtitleTextColor the same way, so the color itself is the only difference. endColor
 * comes from base_toolbar_subtitle_color, resolved once at construction. earlyProgress is 0.5 when
 * isRestrictedProgress is true; otherwise it keeps the inherited value.
 */
package com.oplus.gallery.basebiz.uikit.controller.toolbar

import android.content.Context
import com.garberex.appcompat.toolbar.COUIToolbar
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.foundation.ui.systembar.toolbar.BasicTintAnimationElement
import com.oplus.gallery.foundation.ui.systembar.toolbar.IProgressChanger

/**
 * 副标题颜色渐变动画元素。
 *
 * @property toolbar 需要执行动画的工具栏 [COUIToolbar] 对象
 * @param changer 动画进度变更器
 * @param isRestrictedProgress 为 true 时开始变化的进度为 0.5
 */
class TintSubtitleElement(
    context: Context,
    private val toolbar: COUIToolbar,
    changer: IProgressChanger<Boolean>,
    isRestrictedProgress: Boolean = false
) : BasicTintAnimationElement(changer) {

    /**
     * 开始变化的进度
     */
    override val earlyProgress: Float = if (isRestrictedProgress) 0.5f else super.earlyProgress

    /**
     * 终点颜色
     */
    override val endColor: Int = context.getColor(R.color.base_toolbar_subtitle_color)

    override fun onObverseTint(color: Int) {
        toolbar.setSubtitleTextColor(color)
    }

    override fun onReverseTint(color: Int) {
        toolbar.setSubtitleTextColor(color)
    }
}
