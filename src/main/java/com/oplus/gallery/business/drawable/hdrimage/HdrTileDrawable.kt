/*
 * A tiled drawable that also carries HDR content. Every tiling setting is passed unchanged to
 * TiledDrawable, and the given gray image and metadata are exposed as IHdrImageContent. The
 * defaults are 1024-pixel tiles, no padding, a cache level offset limit of 1, a level limit of 9,
 * progressive display, debug off and level clamping on.
 */
package com.oplus.gallery.business.drawable.hdrimage

import android.graphics.Bitmap
import androidx.core.graphics.Insets
import com.oplus.gallery.business.drawable.TiledDrawable
import com.oplus.gallery.photopager.renderer.content.tile.TileAdapter
import com.oplus.gallery.photopager.renderer.content.tile.TileDrawable
import com.oplus.gallery.standard_lib.codec.drawable.IHdrImageContent
import com.oplus.gallery.standard_lib.codec.drawable.IHdrMetadataPack

/**
 * @param grayImage HDR 图像的灰度表示。
 * @param metadata HDR 相关的元数据信息（如亮度、OOTF 等）。
 *
 * @see [TiledDrawable]
 */
class HdrTileDrawable(
    tileAdapter: TileAdapter,
    tileSize: Int = 1024,
    tilePadding: Insets = Insets.NONE,
    cacheLevelOffsetLimit: Int = 1,
    levelLimit: Int = 9,
    progressiveDisplayType: TileDrawable.ProgressiveDisplayType = TileDrawable.ProgressiveDisplayType.PROGRESSIVE,
    debugEnabled: Boolean = false,
    levelClampEnabled: Boolean = true,
    override val grayImage: Bitmap,
    override val metadata: IHdrMetadataPack
) : TiledDrawable(tileAdapter, tileSize, tilePadding, cacheLevelOffsetLimit, levelLimit,
    progressiveDisplayType, debugEnabled, levelClampEnabled), IHdrImageContent {

    /**
     * Adds hashCode() and the tile adapter so instances can be told apart in logs.
     */
    override fun toString(): String {
        return "HdrTileDrawable@${hashCode()}(tileAdapter=$tileAdapter)"
    }
}
