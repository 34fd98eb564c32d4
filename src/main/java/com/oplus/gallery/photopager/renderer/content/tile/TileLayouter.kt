/*
 * Computes, per level in a LevelInfo range, the tile-aligned area of the content that the visible
 * fraction of the display covers. updateVisibleRect scales that fraction into each level's content
 * size, rotates it with getVisibleAreaAfterRotate, snaps it outward to tiles and clamps it.
 * Results persist in visibleSourceAreas between calls, so the return value reports whether any
 * level changed.
 */
package com.oplus.gallery.photopager.renderer.content.tile

import android.graphics.Rect
import android.graphics.RectF
import androidx.annotation.VisibleForTesting
import com.oplus.gallery.photopager.Debugger

class TileLayouter {
    companion object {
        const val TAG = "TileLayouter"
    }

    /**
     * Last area per level, compared against on the next call to detect changes.
     */
    val visibleSourceAreas = HashMap<Int, Rect>()
    /**
     * Shares its instance with the current level's map entry; keeps its old value when
     * currentLevel lies outside the range.
     */
    var currentVisibleSourceArea = Rect()

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun getVisibleAreaAfterRotate(destRect: Rect, srcRect: Rect, srcWidth: Int, srcHeight: Int, rotate: Int) {
        if (rotate == 0) {
            destRect.set(srcRect)
            return
        }
        // Only 90, 180 and 270 are handled; any other angle leaves destRect untouched. Example for
        // 90 with srcHeight 1000: (100,200,300,400) becomes (200,700,400,900).
        when (rotate) {
            90 -> {
                destRect.left = srcRect.top
                destRect.top = srcHeight - srcRect.right
                destRect.right = srcRect.bottom
                destRect.bottom = srcHeight - srcRect.left
            }

            180 -> {
                destRect.left = srcWidth - srcRect.right
                destRect.top = srcHeight - srcRect.bottom
                destRect.right = srcWidth - srcRect.left
                destRect.bottom = srcHeight - srcRect.top
            }

            270 -> {
                destRect.left = srcWidth - srcRect.bottom
                destRect.top = srcRect.left
                destRect.right = srcWidth - srcRect.top
                destRect.bottom = srcRect.right
            }
        }
    }

    fun updateVisibleRect(
        visibleRate: RectF,
        displayBounds: Rect,
        tileSize: Int,
        levelInfo: LevelInfo,
        contentWidth: Int,
        contentHeight: Int,
        rotate: Int = 0
    ): Boolean {
        Debugger.d(TAG) {
            "updateVisibleRect, rotate = $rotate, visibleRate=$visibleRate"
        }
        var updated = false
        (levelInfo.fromLevel..levelInfo.endLevel).forEach { level ->
            val displayWidth = displayBounds.width()
            val displayHeight = displayBounds.height()
            // Each level halves the size, so 4000 at level 2 gives 1000.
            val newContentWidth = contentWidth shr level
            val newContentHeight = contentHeight shr level
            val scale = if (isLandscape(rotate)) {
                newContentWidth.toFloat()
            } else {
                newContentHeight.toFloat()
            } / displayWidth.toFloat()
            val rateInView = Rect().also {
                // The rate is a fraction of the display, so width 1080 and left 0.25 give 270.
                val left = (displayWidth * visibleRate.left).toInt()
                val top = (displayHeight * visibleRate.top).toInt()
                val right = (displayWidth * visibleRate.right).toInt()
                val bottom = (displayHeight * visibleRate.bottom).toInt()
                it.set(left, top, right, bottom)
            }
            val visibleRateInContent = Rect(rateInView).also {
                scale(it, scale)
            }
            val visibleArea = Rect().run {
                getVisibleAreaAfterRotate(
                    this,
                    visibleRateInContent,
                    newContentWidth,
                    newContentHeight,
                    rotate
                )
                // Expand the rotated area outwards to whole tiles
                val newLeft = left / tileSize * tileSize
                val newTop = top / tileSize * tileSize
                // With tileSize 256, left 300 becomes 256 and right 700 becomes 768; a right
                // already on 512 still grows to 768.
                val newRight = (right / tileSize + 1) * tileSize
                val newBottom = (bottom / tileSize + 1) * tileSize
                Rect(newLeft, newTop, newRight, newBottom).apply { updateAtLevel(this, level) }
            }
            // Snapping outward can cross the edges, so the area is pulled back inside.
            visibleArea.left = visibleArea.left.coerceAtLeast(0)
            visibleArea.top = visibleArea.top.coerceAtLeast(0)
            visibleArea.right = visibleArea.right.coerceAtMost(contentWidth)
            visibleArea.bottom = visibleArea.bottom.coerceAtMost(contentHeight)
            // A level missing from the map yields null, so a new level always counts as updated.
            if (visibleArea != visibleSourceAreas[level]) {
                updated = true
            }
            visibleSourceAreas[level] = visibleArea
            if (level == levelInfo.currentLevel) {
                currentVisibleSourceArea = visibleArea
            }
            Debugger.d(TAG) {
                "updateVisibleRect level=$level rect=$visibleArea"
            }
        }
        // Levels dropped from the range are removed, and their removal also counts as a change.
        val iterator = visibleSourceAreas.iterator()
        while (iterator.hasNext()) {
            val level = iterator.next().key
            if (level !in levelInfo.fromLevel..levelInfo.endLevel) {
                updated = true
                iterator.remove()
            }
        }
        return updated
    }
}
