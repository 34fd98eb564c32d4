/*
 * Declares the callbacks a top toolbar menu host calls on its adapter, matching the bottom menu
 * callbacks but built around a COUIToolbar and a list of menus.
 */
package com.oplus.gallery.photo_page.ui.isolatedlayer;

import android.view.Menu;
import android.view.MenuItem;

import com.garberex.appcompat.toolbar.COUIToolbar;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface IPhotoTopMenuAdapter {
    /**
     * 获取对应顶部菜单布局文件
     */
    @NotNull
    List<Integer> onInflateTopMenu();

    void onTopMenuCreated(@NotNull COUIToolbar toolbar);

    /**
     * 调用 {@link PhotoTopMenu#invalidateMenu()} 后的第一次布局
     */
    void onTopMenuLayout(@NotNull COUIToolbar toolbar);

    void onTopMenuDestroyed();

    /**
     * 在刷新菜单之前调用，可根据 menu 中的条件进行菜单的动态显示和隐藏、置灰
     */
    void onPrepareTopMenu(@NotNull Menu menu);

    void onTopMenuPrepared();

    /**
     * 每次选中菜单项后回调
     */
    void onItemClick(@NotNull MenuItem menuItem);
}
