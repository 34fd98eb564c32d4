package com.oplus.gallery.photo_page.ui.section.pagedecoration

import android.view.Menu
import android.view.MenuItem
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.photo_page.ui.isolatedlayer.PhotoBottomMenu
import com.oplus.gallery.standard_lib.ui.bottomnavigation.BottomNavigationView

interface IBottomMenuSection {
    /**
     * 当设置或取消设置底部菜单时调用
     *
     * @return 底部菜单资源id
     */
    fun onInflateBottomMenu(): Int

    /**
     * 准备该底部菜单，即将显示
     *
     * @param menu 底部菜单打开前
     */
    fun onPrepareBottomMenu(menu: Menu)

    /**
     * Perform initialization of the bottom menu
     */
    fun onBottomMenuCreated(view: BottomNavigationView)

    /**
     * 底部菜单点击回调
     *
     * @param item 被选中的底部菜单条
     */
    fun onBottomMenuItemClicked(item: MenuItem)

    /**
     * {@link AppUiResponder.ResponsiveUiReason#PhotoFormFactor}, {@link AppUiResponder.ResponsiveUiReason#ClipboardEnabled}
     * 发生变化时通知该模块视图进行UI排布变化
     */
    fun onAppUiStateChanged(appUiConfig: AppUiResponder.AppUiConfig)

    /**
     * 设置底部菜单，在控制器控制底部菜单显示时实现
     */

    /**
     * 获取底部菜单
     */
    var photoBottomMenu: PhotoBottomMenu

    /**
     * 隐藏该模块
     */
    fun hide()

    /**
     * 显示该模块
     */
    fun show()

    /**
     * 更新菜单项（如置灰等）
     */
    fun invalidateMenu()
}
