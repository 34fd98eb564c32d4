package com.oplus.gallery.photo_page.ui.isolatedlayer;

import org.jetbrains.annotations.Nullable;

/**
 * Host of the top menu; the adapter is nullable, so getAdapter may return null.
 */
public interface PhotoTopMenu {
    @Nullable
    IPhotoTopMenuAdapter getAdapter();

    void setAdapter(@Nullable IPhotoTopMenuAdapter adapter);

    /**
     * 刷新顶部菜单
     */
    void invalidateMenu();

    /**
     * 显示顶部菜单
     */
    void show();

    /**
     * 隐藏顶部菜单
     */
    void hide();
}
