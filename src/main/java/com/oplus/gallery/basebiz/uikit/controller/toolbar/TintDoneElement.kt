/*
 * Tints the icon of a single toolbar "done" menu item, setting it directly on the MenuItem rather
 * than through an action bar. onObverseTint uses the plain done drawable and onReverseTint the
 * sliding-up one, each tinted with the color it receives. It keeps the inherited earlyProgress and
 * carries a deprecation marker that points to TintMenuButtonElement.
 */
package com.oplus.gallery.basebiz.uikit.controller.toolbar

import android.content.Context
import android.view.MenuItem
import androidx.appcompat.content.res.AppCompatResources
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.foundation.ui.systembar.toolbar.BasicTintAnimationElement
import com.oplus.gallery.foundation.ui.systembar.toolbar.IProgressChanger
import com.oplus.gallery.foundation.util.ext.tintDrawable

/**
 * 工具栏的"完成"按钮元素。
 *
 * @property doneMenuItem 工具栏"完成"按钮的 [MenuItem] 对象
 * @param changer 动画进度变更器
 * @suppress UI改版，该控件暂时不用了
 * @see TintMenuButtonElement
 */
@Deprecated("UI改版，该控件暂时不用了", ReplaceWith("替换为[TintMenuButtonElement]"))
class TintDoneElement(
    context: Context,
    private val doneMenuItem: MenuItem,
    changer: IProgressChanger<Boolean>
) : BasicTintAnimationElement(changer) {

    /**
     * 工具栏"完成"按钮原始图标
     */
    private val doneDrawable = AppCompatResources.getDrawable(context, R.drawable.base_menu_ic_done)

    /**
     * 工具栏"完成"按钮滑动到上方后的图标
     */
    private val slidingUpDoneDrawable = AppCompatResources.getDrawable(
        context, R.drawable.base_menu_ic_done_sliding_up
    )

    override fun onObverseTint(color: Int) {
        // If the drawable did not resolve, the ?. call yields null and the item's icon is set to
        // null.
        doneMenuItem.icon = doneDrawable?.tintDrawable(color)
    }

    override fun onReverseTint(color: Int) {
        // Replaces the icon on every call; nothing records which variant the item currently shows.
        doneMenuItem.icon = slidingUpDoneDrawable?.tintDrawable(color)
    }
}
