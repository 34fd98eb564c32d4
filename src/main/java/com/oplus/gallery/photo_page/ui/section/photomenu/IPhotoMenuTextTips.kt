package com.oplus.gallery.photo_page.ui.section.photomenu

import android.view.MenuItem
import android.view.View
import com.oplus.gallery.photo_page.viewmodel.menucontrol.PhotoMenuItemTips

/**
 * 基础文本提示处理器
 *
 */
@Suppress("TooManyFunctions")
interface IPhotoMenuTextTips {
    /**
     * 显示属性提示
     * @param menuItem 菜单项
     * @param tipsText 提示文本
     * @param viewProvider 视图提供器, 根据类型提供视图.
     */
    fun show(
        menuItem: MenuItem,
        tipsText: PhotoMenuItemTips.ItemTipsText,
        viewProvider: (type: Int) -> View?
    )

    /**
     * 隐藏菜单相关提示
     */
    fun dismiss()

    /**
     * 暂时隐藏提示
     */
    fun temporaryDismiss()

    /**
     * 恢复暂时隐藏的tips显示
     */
    fun restoreTemporaryDismiss()

    /**
     * 失效所有气泡提示显示
     * @param force 是否强制失效
     */
    fun invalidate(force: Boolean = false)

    /**
     * 清除视图提示
     * @param type 视图类型
     */
    fun clearTextTips(type: Int)

    /**
     * 销毁提示元素
     */
    fun destroy()
}
