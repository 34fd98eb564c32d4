package com.oplus.gallery.photo_page.ui.section.pagedecoration;

import android.view.Menu;
import android.view.MenuItem;

import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder;
import com.oplus.gallery.photo_page.ui.isolatedlayer.PhotoBottomMenu;
import com.oplus.gallery.standard_lib.ui.bottomnavigation.BottomNavigationView;

import org.jetbrains.annotations.NotNull;

/**
 * Contract for a section that owns the photo page bottom menu: it gives the menu resource,
 * prepares the menu and handles clicks, and can be hidden, shown or refreshed.
 */
@SuppressWarnings({"PMD"})
public interface IBottomMenuSection {

    /**
     * 当设置或取消设置底部菜单时调用
     *
     * @return 底部菜单资源id
     */
    int onInflateBottomMenu();

    /**
     * 准备该底部菜单，即将显示
     *
     * @param menu 底部菜单打开前
     */
    void onPrepareBottomMenu(@NotNull Menu menu);

    /**
     * Perform initialization of the bottom menu
     */
    void onBottomMenuCreated(@NotNull BottomNavigationView view);

    /**
     * 底部菜单点击回调
     *
     * @param item 被选中的底部菜单条
     */
    void onBottomMenuItemClicked(@NotNull MenuItem item);

    /**
     * {@link AppUiResponder.ResponsiveUiReason#PhotoFormFactor}, {@link AppUiResponder.ResponsiveUiReason#ClipboardEnabled}
     * 发生变化时通知该模块视图进行UI排布变化
     */
    void onAppUiStateChanged(@NotNull AppUiResponder.AppUiConfig appUiConfig);

    /**
     * 设置底部菜单，在控制器控制底部菜单显示时实现
     */
    void setPhotoBottomMenu(@NotNull PhotoBottomMenu menu);

    /**
     * 获取底部菜单
     */
    @NotNull
    PhotoBottomMenu getPhotoBottomMenu();

    /**
     * 隐藏该模块
     */
    void hide();

    /**
     * 显示该模块
     */
    void show();

    /**
     * 更新菜单项（如置灰等）
     */
    void invalidateMenu();
}
