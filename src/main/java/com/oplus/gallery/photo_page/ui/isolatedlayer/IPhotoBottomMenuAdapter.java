/*
 * Declares the callbacks a bottom menu host calls on its adapter: it supplies a layout, then is
 * told of creation, first layout after invalidation, preparation before each refresh, item clicks
 * and destruction.
 */
package com.oplus.gallery.photo_page.ui.isolatedlayer;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.oplus.gallery.standard_lib.ui.bottomnavigation.BottomNavigationView;

import org.jetbrains.annotations.NotNull;

public interface IPhotoBottomMenuAdapter {
    /**
     * 获取对应底部菜单布局文件
     */
    int onInflateBottomMenu();

    /**
     * 底部底部菜单布局创建时回调
     */
    void onBottomMenuCreated(@NotNull BottomNavigationView bottomNavigationView);

    /**
     * 调用 {@link PhotoBottomMenu#invalidateMenu()} 后的第一次布局
     */
    void onBottomMenuLayout(@NotNull View contentView);

    /**
     * 布局销毁时回调
     */
    void onBottomMenuDestroyed();

    /**
     * 在刷新菜单之前调用，可根据 menu 中的条件进行菜单的动态显示和隐藏、置灰
     */
    void onPrepareBottomMenu(@NotNull Menu menu);

    /**
     * 每次选中菜单项后回调
     */
    void onBottomMenuItemClicked(@NotNull MenuItem menuItem);
}
