/*
 * Applies the color handed to either tint callback to the toolbar's title text, using
 * setTitleTextColor in both directions. Unlike TintSubtitleElement, it keeps the inherited
 * endColor. earlyProgress is 0.5 when isRestrictedProgress is true; otherwise it keeps the
 * inherited value.
 */
package com.oplus.gallery.basebiz.uikit.controller.toolbar

import com.garberex.appcompat.toolbar.COUIToolbar
import com.oplus.gallery.foundation.ui.systembar.toolbar.BasicTintAnimationElement
import com.oplus.gallery.foundation.ui.systembar.toolbar.IProgressChanger

/**
 * 标题颜色渐变动画元素。
 *
 * @property toolbar 需要执行动画的工具栏 [COUIToolbar] 对象
 * @param changer 动画进度变更器
 * @param isRestrictedProgress 为 true 时开始变化的进度为 0.5
 */
class TintTitleElement(
    private val toolbar: COUIToolbar,
    changer: IProgressChanger<Boolean>,
    isRestrictedProgress: Boolean = false
) : BasicTintAnimationElement(changer) {

    /**
     * 开始变化的进度
     */
    override val earlyProgress: Float = if (isRestrictedProgress) 0.5f else super.earlyProgress

    override fun onObverseTint(color: Int) {
        toolbar.setTitleTextColor(color)
    }

    override fun onReverseTint(color: Int) {
        toolbar.setTitleTextColor(color)
    }
}
