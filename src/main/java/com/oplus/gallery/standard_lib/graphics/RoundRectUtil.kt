/*
 * Builds rounded-rectangle Paths through COUIShapePath and keeps five cache entries, so a repeated
 * request for the same rectangle and radius returns the same Path object. Every overload converts
 * its input to a RectF and calls the synchronized RectF version. That version first searches all
 * entries for an exact match and otherwise rebuilds the next entry in rotation.
 */
package com.oplus.gallery.standard_lib.graphics

import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import com.garberex.appcompat.roundRect.COUIShapePath

/**
 * Util class that builds and caches round rect paths
 */
object RoundRectUtil {
    class PathCacheEntry {
        var radius = 0f
        val rect = RectF()

        /**
         * the corner radius path
         */
        var path: Path = Path()

        fun updatePath(
            rect: RectF,
            radius: Float,
        ): Path {
            // A fresh Path is allocated rather than reset, so a Path handed out earlier from this
            // entry stays unchanged when the entry is reused.
            if (rect != this.rect || this.radius != radius) {
                this.rect.set(rect)
                this.radius = radius
                path = Path()
                COUIShapePath.getRoundRectPath(path, this.rect, this.radius)
            }
            return path
        }
    }

    // entries are reused round-robin when no cached path matches
    private val cache = Array(5) { PathCacheEntry() }
    private var cacheIndex = 0

    @JvmStatic
    fun getPath(
        rect: Rect,
        radius: Float,
    ): Path = getPath(RectF(rect), radius)

    @JvmStatic
    fun getPath(
        left: Float,
        top: Float,
        right: Float,
        bottom: Float,
        radius: Float,
    ): Path =
        getPath(
            RectF(left, top, right, bottom),
            radius,
        )

    /**
     * Synchronization keeps the search and the slot rotation consistent across threads.
     */
    @Synchronized
    @JvmStatic
    fun getPath(
        rect: RectF,
        radius: Float,
    ): Path {
        // Matching uses exact float equality. Untouched entries hold an empty rect and radius 0,
        // so a request for exactly that gets their empty path.
        val node = cache.find { it.rect == rect && it.radius == radius }
        if (node != null) return node.path
        // The index advances before use, so successive misses overwrite slots 1, 2, 3, 4, then 0.
        cacheIndex = (cacheIndex + 1) % cache.size
        return cache[cacheIndex].updatePath(
            rect,
            radius,
        )
    }
}
