/*
 * Sets out what the tile renderer asks of an image source. The source gives the image's size,
 * orientation, opacity, minimum tiling resolution and level cap. It also loads and recycles tiles
 * through a TileHolder, gives an over-sampled thumbnail, and tells registered observers when tiles
 * or the thumbnail change. By default the level count is not limited.
 */
package com.oplus.gallery.photopager.renderer.content.tile

import android.graphics.Bitmap

/**
 * Tile 加载Adapter，拆分需要加载的信息
 */
interface TileAdapter {
    /**
     * 获取Tile
     */
    fun getTile(tileHolder: TileHolder)

    /**
     * 回收Tile
     */
    fun recycleTile(tileHolder: TileHolder)

    fun release()

    /**
     * 图片的高度
     */
    val imageHeight: Int

    /**
     * 获取图片不透明度
     */
    val imageOpacity: Int

    /**
     * 图片的方向
     */
    val imageOrientation: Int

    /**
     * 图片的宽度
     */
    val imageWidth: Int

    /**
     * 获取缓存的缩略图
     */
    fun getOverSampleThumbnail(width: Int, height: Int): Bitmap?

    /**
     * 获取可分块加载的最小分辨率的宽
     */
    val minResolutionWidth: Int

    /**
     * 获取可分块加载的最小分辨率的高
     */
    val minResolutionHeight: Int

    /**
     * 获取图片最大层级限制
     */
    val levelCountLimit: Int
        get() = Int.MAX_VALUE

    /**
     * 图片Adapter的通知
     */
    val observable: TileAdapterObservable<TileAdapterObserver>

    /**
     * tile 发生了变化
     */
    fun notifyTileSetChanged() {
        // Each registered observer is called in turn, on the caller's thread.
        observable.fireEvent { it.onTileSetChanged() }
    }

    /**
     * 缩略图发生了变化
     */
    fun notifyThumbnailInvalidated() {
        observable.fireEvent { it.onThumbnailInvalidated() }
    }

    companion object
}
