/*
 * Passes true to the activity's setStatusBarAppearance in onObverse and false in onReverse,
 * ignoring the progress value. Activities that are not a BaseActivity are left untouched.
 * isSupportAnimation is always false. earlyProgress is 0.5 when isRestrictedProgress is true;
 * otherwise it keeps the inherited value.
 */
package com.oplus.gallery.basebiz.uikit.controller.toolbar

import android.app.Activity
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.foundation.ui.systembar.toolbar.DirectionAnimationElement
import com.oplus.gallery.foundation.ui.systembar.toolbar.IProgressChanger

/**
 * 状态栏元素。
 *
 * @property activity 工具栏所属的 [Activity] 对象
 * @param changer 动画进度变更器
 * @param isRestrictedProgress 为 true 时开始变化的进度为 0.5
 */
class TintStatusElement(
    private val activity: Activity,
    changer: IProgressChanger<Boolean>,
    isRestrictedProgress: Boolean = false
) : DirectionAnimationElement(changer) {

    /**
     * 开始变化的进度
     */
    override val earlyProgress: Float = if (isRestrictedProgress) 0.5f else super.earlyProgress

    override fun onObverse(progress: Float) {
        (activity as? BaseActivity)?.setStatusBarAppearance(true)
    }

    override fun onReverse(progress: Float) {
        (activity as? BaseActivity)?.setStatusBarAppearance(false)
    }

    /**
     * 是否支持动画
     */
    override val isSupportAnimation: Boolean
        get() = false

}
