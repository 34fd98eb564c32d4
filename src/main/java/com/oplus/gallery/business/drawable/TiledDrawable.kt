/*
 * TiledDrawable extends the tile renderer with listeners that run before each draw. When the
 * adapter reports an image with an alpha channel, it also switches both layers to SRC blending and
 * drawing on a layer. Listeners are kept in a list guarded by its own lock; add ignores
 * duplicates, and draw notifies a snapshot of the list before delegating to TileDrawable.
 */
package com.oplus.gallery.business.drawable

import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import androidx.core.graphics.Insets
import com.oplus.gallery.business.contentloading.loader.tile.PhotoTileAdapter
import com.oplus.gallery.photopager.renderer.content.tile.TileAdapter
import com.oplus.gallery.photopager.renderer.content.tile.TileDrawable

/**
 * 继承[TileDrawable]，扩展支持的功能，如绘制监听回调等
 */

open class TiledDrawable(
    tileAdapter: TileAdapter,
    tileSize: Int = 1024,
    tilePadding: Insets = Insets.NONE,
    levelOffset: Int = 1,
    maxTileCount: Int = TILE_MAX_COUNT_COUNT,
    progressiveDisplayType: TileDrawable.ProgressiveDisplayType = TileDrawable.ProgressiveDisplayType.PROGRESSIVE,
    debugEnabled: Boolean = false,
    levelClampEnabled: Boolean = true
) : TileDrawable(
    tileAdapter,
    tileSize,
    tilePadding,
    levelOffset,
    maxTileCount,
    progressiveDisplayType,
    debugEnabled,
    levelClampEnabled
) {
    /**
     * Guarded by synchronizing on the list itself, since listeners may be added or removed from
     * other threads than the one drawing.
     */
    private val drawListeners = ArrayList<OnDrawListener>()

    init {
        // For images with alpha, SRC mode replaces the destination pixels instead of blending with
        // them, and drawing on a layer keeps that replacement inside the drawable.
        if ((tileAdapter as? PhotoTileAdapter)?.isImageSupportAlphaChannel == true) {
            thumbnailXfermode = PorterDuffXfermode(PorterDuff.Mode.SRC)
            tileXfermode = PorterDuffXfermode(PorterDuff.Mode.SRC)
            needDrawOnALayer = true
        }
    }

    override fun draw(canvas: Canvas) {
        synchronized(drawListeners) {
            // Iterating a copy lets a listener add or remove listeners during the callback without
            // changing the list being looped over; callbacks run while the lock is held.
            drawListeners.toList().forEach { it.beforeDraw() }
        }
        super.draw(canvas)
    }

    fun addOnDrawListener(listener: OnDrawListener) {
        synchronized(drawListeners) {
            // Duplicates are ignored, so each listener is called at most once per draw.
            if (!drawListeners.contains(listener)) {
                drawListeners.add(listener)
            }
        }
    }

    fun removeOnDrawListener(listener: OnDrawListener) {
        synchronized(drawListeners) {
            drawListeners.remove(listener)
        }
    }

    override fun toString(): String {
        return StringBuilder("TiledDrawable@")
            .append(this@TiledDrawable.hashCode())
            .append("(tileAdapter=")
            .append(tileAdapter)
            .append(')')
            .toString()
    }

    interface OnDrawListener {
        fun beforeDraw()
    }

    companion object {
        /**
         * Default maxTileCount passed to TileDrawable.
         */
        const val TILE_MAX_COUNT_COUNT = 9
    }
}
