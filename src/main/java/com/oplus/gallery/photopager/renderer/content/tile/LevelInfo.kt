/*
 * Holds the tile pyramid state for one image, where each level doubles the source pixels one tile
 * covers. calculateMaxLevel must run before calculateLevel, because calculateLevel clamps to
 * maxLevel. reset sets maxLevel to Int.MAX_VALUE, which leaves the clamp unbounded until the next
 * calculateMaxLevel call.
 */
package com.oplus.gallery.photopager.renderer.content.tile

import androidx.annotation.VisibleForTesting
import androidx.core.math.MathUtils

import com.oplus.gallery.common.MathUtil

import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min

/**
 * 分块层级的相关信息
 */
@VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
data class LevelInfo(
    var scale: Float = 1.0f,
    var currentLevel: Int = DEFAULT_LEVEL,
    var fromLevel: Int = DEFAULT_LEVEL,
    var endLevel: Int = -1,
    var levelCountLimit: Int = Int.MAX_VALUE,
    val tileMaxCount: Int = 0,
    val tileSize: Int = 0
) {
    /**
     * Only calculateMaxLevel and reset write this value.
     */
    var maxLevel = DEFAULT_LEVEL
        private set

    /**
     * 根据缩放计算最佳的 层级
     */
    fun calculateLevel(
        levelDelta: Int,
        imageWidth: Int,
        imageHeight: Int,
        limitTileCount: Boolean,
        preferLowerLevel: Boolean
    ) {
        // The floorLog2 result is clamped into the range 0 to maxLevel.
        currentLevel = MathUtils.clamp(MathUtil.floorLog2(scale), DEFAULT_LEVEL, maxLevel)
        // This step never takes the level below 1, so levels 0 and 1 are left unchanged.
        if (currentLevel > 1 && preferLowerLevel) {
            currentLevel--
        }
        // Raises the level until the tile count fits. With tileSize 256, level 1 and a 4000x3000
        // image, the count is 8*6=48. If tileMaxCount is 32, level 2 gives 1024-pixel tiles and
        // 4*3=12, so the loop stops there. This loop can lift currentLevel above maxLevel.
        if (tileMaxCount > 0 && tileSize > 0 && limitTileCount && imageWidth > 0 && imageHeight > 0) {
            while (true) {
                val tileDimension = (tileSize shl currentLevel).coerceAtLeast(0).toFloat()
                // When a large shift makes the product negative, it is coerced to 0, and this ends
                // the loop.
                if (tileDimension <= 0 || ceil(imageWidth / tileDimension) * ceil(imageHeight / tileDimension) <= tileMaxCount) {
                    break
                }
                currentLevel = currentLevel + 1
            }
        }
        // For example, currentLevel 3, delta 1 and maxLevel 5 give the range 2 to 4.
        fromLevel = (currentLevel - levelDelta).coerceAtLeast(DEFAULT_LEVEL)
        endLevel = (currentLevel + levelDelta).coerceAtMost(maxLevel)
        // The range is kept around currentLevel even when currentLevel is above maxLevel or
        // levelDelta is negative.
        fromLevel = min(currentLevel, fromLevel)
        endLevel = max(currentLevel, endLevel)
    }

    /**
     * 计算最大层级
     */
    fun calculateMaxLevel(minResolution: Int, resolution: Int) {
        // A minResolution of 0 or less gives level 0. Otherwise the result is the ceilLog2 value
        // minus one, floored at 0, and then capped by levelCountLimit.
        val maxLevel = if (minResolution > 0) {
            (MathUtil.ceilLog2(resolution * 1F / minResolution) - 1).coerceAtLeast(0)
        } else {
            DEFAULT_LEVEL
        }
        // 限制最大瓦片层级
        this.maxLevel = maxLevel.coerceAtMost(levelCountLimit)
    }

    /**
     * scale and the tile limits are kept as they are. Only the computed levels go back to their
     * defaults.
     */
    fun reset() {
        currentLevel = DEFAULT_LEVEL
        fromLevel = DEFAULT_LEVEL
        endLevel = DEFAULT_LEVEL
        maxLevel = Int.MAX_VALUE
    }

    companion object {
        /**
         * 默认的层级
         */
        const val DEFAULT_LEVEL = 0
    }
}
