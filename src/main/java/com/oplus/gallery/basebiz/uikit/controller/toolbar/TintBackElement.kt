/*
 * Swaps the action bar's up indicator between two back-arrow drawables, tinting whichever one is
 * chosen with the color passed in. Both drawables are loaded once from the construction context.
 * onObverseTint uses the plain arrow and onReverseTint uses the sliding-up arrow. When
 * isRestrictedProgress is true, earlyProgress is fixed at 0.5; otherwise the inherited value
 * stays.
 */
package com.oplus.gallery.basebiz.uikit.controller.toolbar

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.foundation.ui.systembar.toolbar.BasicTintAnimationElement
import com.oplus.gallery.foundation.ui.systembar.toolbar.IProgressChanger
import com.oplus.gallery.foundation.util.ext.tintDrawable

/**
 * 工具栏返回按钮元素。
 *
 * @property activity 工具栏所属的 [Activity] 对象
 * @param changer 动画进度变更器
 * @param isRestrictedProgress 为 true 时开始变化的进度为 0.5
 */
class TintBackElement(
    context: Context,
    private val activity: Activity,
    changer: IProgressChanger<Boolean>,
    isRestrictedProgress: Boolean = false
) : BasicTintAnimationElement(changer) {

    /**
     * 工具栏返回按钮原始图标
     */
    private val backDrawable = AppCompatResources.getDrawable(
        context, R.drawable.base_menu_ic_back_arrow
    )

    /**
     * 工具栏返回按钮滑动到上方后的图标
     */
    private val slidingUpBackDrawable = AppCompatResources.getDrawable(
        context, R.drawable.base_menu_ic_back_arrow_sliding_up
    )

    /**
     * 开始变化的进度
     */
    override val earlyProgress: Float = if (isRestrictedProgress) 0.5f else super.earlyProgress

    /**
     * Does nothing unless the activity is an AppCompatActivity that has a support action bar.
     */
    override fun onObverseTint(color: Int) {
        (activity as? AppCompatActivity)?.supportActionBar?.apply {
            setHomeAsUpIndicator(backDrawable?.tintDrawable(color))
        }
    }

    /**
     * Uses the same guard as onObverseTint; only the drawable differs.
     */
    override fun onReverseTint(color: Int) {
        (activity as? AppCompatActivity)?.supportActionBar?.apply {
            setHomeAsUpIndicator(slidingUpBackDrawable?.tintDrawable(color))
        }
    }

}
