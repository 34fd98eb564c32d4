package com.oplus.gallery.photopager.renderer.content.tile;

import androidx.annotation.MainThread;

/**
 * 加载适配器 观察者 接口
 */
public interface TileAdapterObserver {
    /**
     * TileSet 改变触发
     */
    @MainThread
    void onTileSetChanged();

    /**
     * 图像方向
     */
    @MainThread
    void onImageOrientationChange();

    /**
     * thumbnail失效
     */
    @MainThread
    void onThumbnailInvalidated();
}
