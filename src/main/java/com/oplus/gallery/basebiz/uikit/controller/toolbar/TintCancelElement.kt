/*
 * Tints the action bar's up indicator as a cancel icon. It uses the plain cancel drawable in
 * onObverseTint and the sliding-up variant in onReverseTint. Both drawables are resolved once from
 * the construction context. Unlike TintBackElement, it keeps the inherited earlyProgress. It
 * carries a deprecation marker that points to TintMenuButtonElement.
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
 * 工具栏取消按钮元素。
 *
 * @property activity 工具栏所属的 [Activity] 对象
 * @param changer 动画进度变更器
 * @suppress UI改版，该控件暂时不用了
 * @see TintMenuButtonElement
 */
@Deprecated("UI改版，该控件暂时不用了", ReplaceWith("替换为[TintMenuButtonElement]"))
class TintCancelElement(
    context: Context,
    private val activity: Activity,
    changer: IProgressChanger<Boolean>
) : BasicTintAnimationElement(changer) {
    /**
     * 工具栏取消按钮原始图标
     */
    private val cancelDrawable = AppCompatResources.getDrawable(
        context, R.drawable.base_menu_ic_cancel
    )

    /**
     * 工具栏取消按钮滑动到上方后的图标
     */
    private val slidingUpCancelDrawable = AppCompatResources.getDrawable(
        context, R.drawable.base_menu_ic_cancel_sliding_up
    )

    /**
     * Is skipped silently when the activity is not an AppCompatActivity or has no support action
     * bar.
     */
    override fun onObverseTint(color: Int) {
        (activity as? AppCompatActivity)?.supportActionBar?.apply {
            setHomeAsUpIndicator(cancelDrawable?.tintDrawable(color))
        }
    }

    /**
     * Mirrors onObverseTint but uses the sliding-up cancel drawable.
     */
    override fun onReverseTint(color: Int) {
        (activity as? AppCompatActivity)?.supportActionBar?.apply {
            setHomeAsUpIndicator(slidingUpCancelDrawable?.tintDrawable(color))
        }
    }
}
