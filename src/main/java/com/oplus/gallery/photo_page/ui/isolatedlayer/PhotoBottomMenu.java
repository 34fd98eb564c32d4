package com.oplus.gallery.photo_page.ui.isolatedlayer;

import org.jetbrains.annotations.Nullable;

/**
 * Host of the bottom menu; the adapter is nullable, so getAdapter may return null.
 */
public interface PhotoBottomMenu {
    @Nullable
    IPhotoBottomMenuAdapter getAdapter();

    void setAdapter(@Nullable IPhotoBottomMenuAdapter adapter);

    /**
     * 刷新底部菜单
     */
    void invalidateMenu();

    /**
     * 显示底部菜单
     */
    void show();

    /**
     * 隐藏底部菜单
     */
    void hide();
}
