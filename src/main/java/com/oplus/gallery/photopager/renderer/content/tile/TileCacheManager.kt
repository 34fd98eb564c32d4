/*
 * Keeps the set of tiles for the visible image. The key is built from a tile's left, top and
 * level. rescheduleTileRequest first removes and recycles the tiles that fall outside LevelInfo's
 * level range or their level's visible area. It then creates a TileHolder for each uncovered grid
 * cell of the current level's visible area and asks the adapter to load it. Callers must update
 * levelInfo and visibleSourceAreas before each call.
 */
package com.oplus.gallery.photopager.renderer.content.tile

import android.graphics.Rect
import android.util.LongSparseArray

import androidx.core.graphics.Insets

import com.oplus.gallery.photopager.Debugger

/**
 * Tile的缓存管理Manager
 */
internal class TileCacheManager {
    companion object {
        /**
         * 日志TAG
         */
        const val TAG = "TileCacheManager"
    }

    /**
     * 需要显示的 图片区块
     *
     * 需要注意，仅仅记录激活的 Tile,不激活显示的 Tile
     * Tile的激活和显示是两回事。
     */
    val activeTiles = LongSparseArray<TileHolder?>()

    /**
     * The infix shifts group from the left, which gives x<<32 | y<<16 | level. For example, (512,
     * 256, 1) becomes 512<<32 | 256<<16 | 1. Keys stay distinct only while y and level fit in 16
     * bits.
     */
    fun makeTileKey(x: Int, y: Int, level: Int): Long {
        // 3段数据 level,srcRect.top,srcRect.left
        return ((x.toLong() shl 16) or y.toLong() shl 16) or level.toLong()
    }

    fun isActiveTile(
        level: Int,
        rect: Rect,
        levelInfo: LevelInfo,
        visibleSourceAreas: HashMap<Int, Rect>
    ): Boolean {
        // A level missing from visibleSourceAreas makes the result false. Rect.contains excludes
        // the right and bottom edges, so the test uses only the tile's top-left corner.
        return (levelInfo.fromLevel <= level
                && level <= levelInfo.endLevel
                && visibleSourceAreas[level]?.contains(rect.left, rect.top) == true)
    }

    /**
     * 重新计算 Active Tile，对于 Active Tile，需要请求分块加载
     */
    fun rescheduleTileRequest(
        tileAdapter: TileAdapter,
        levelInfo: LevelInfo,
        visibleSourceAreas: HashMap<Int, Rect>,
        optimizedViewRectSize: Int,
        tilePadding: Insets,
        invalidateCallback: (Rect, Int) -> Unit
    ) {
        Debugger.d(TAG) {
            val sb = "rescheduleTileRequest"
            return@d sb
        }
        run {
            var index = 0

            // size 会改变，需要注意
            while (index < activeTiles.size()) {
                val activeTile = activeTiles.valueAt(index)
                if (activeTile != null && !isActiveTile(
                        activeTile.level,
                        activeTile.rect,
                        levelInfo,
                        visibleSourceAreas = visibleSourceAreas
                    )
                ) {
                    // removeAt shifts the later entries down, so index-- followed by index++
                    // checks the same slot again. Null entries are skipped and left in place.
                    activeTiles.removeAt(index)
                    // The tile is removed from the map first, so it can no longer be found when
                    // the adapter recycles it.
                    tileAdapter.recycleTile(activeTile)
                    index--
                }
                index++
            }
        }

        // 分块加载之前
        val level = levelInfo.currentLevel
        // One tile covers optimizedViewRectSize << level source pixels, so 512 at level 2 gives
        // 2048.
        val tilesPerStep = optimizedViewRectSize shl level
        visibleSourceAreas[level]?.let { rect ->
            for (top in rect.top until rect.bottom step tilesPerStep) {
                for (left in rect.left until rect.right step tilesPerStep) {
                    val key = makeTileKey(left, top, level)
                    // Tiles that already exist are kept, so only new cells cause a load.
                    if (activeTiles[key] == null) {
                        val srcRect = Rect(
                            left, top, left + tilesPerStep, top + tilesPerStep
                        )
                        // 内容区域填充，只会在左上角
                        val srcPadding = Insets.of(
                            Math.min(left, tilePadding.left), Math.min(
                                top, tilePadding.top
                            ), tilePadding.right, tilePadding.bottom
                        )
                        val tile = TileHolder(
                            srcRect, level, optimizedViewRectSize, srcPadding, invalidateCallback
                        )
                        // The tile is stored in activeTiles before getTile asks the adapter to
                        // load it.
                        activeTiles.put(key, tile)
                        tileAdapter.getTile(tile)
                    }
                }
            }
        }
    }
}
