/*
 * Fills a block drawable's vertex and texture-coordinate arrays for a grid of rowOfBlock by
 * columnOfBlock cells, then draws it on a canvas translated to the block's position. Each bind
 * method rebuilds its private scratch array only when the width it was last built for changes,
 * then copies the whole array into the drawable. The animated draw forces a vertex rebuild with
 * the animator's gaps and then clears the cached width, so the next static draw rebuilds with the
 * configured gaps. Changing isRTLMode clears both caches.
 */
package com.oplus.gallery.timelinepage.drawer

import android.graphics.Canvas
import android.graphics.Rect
import com.oplus.gallery.business_lib.timeline.data.BlockData
import com.oplus.gallery.business_lib.timeline.draw.BlockMeshHelper
import com.oplus.gallery.business_lib.timeline.layout.LayoutConfig
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.timelinepage.animation.BlockAnimator

class BlockDrawer(private val config: LayoutConfig) {

    companion object {
        private const val TAG = "BlockDrawer"
    }

    /**
     * Eight floats per cell, so a 2 by 3 grid needs 48 floats; both output arrays must be at least
     * this long.
     */
    private val tmpVertices: FloatArray = FloatArray(
        config.rowOfBlock * config.columnOfBlock * 8
    )

    private val tmpTexCoords = FloatArray(
        config.rowOfBlock * config.columnOfBlock * 8
    )

    private var cachedVertexWidth = 0.0f
    private var cachedBitmapWidth = 0
    var isRTLMode = false
        set(value) {
            // The vertex mesh depends on direction, so zeroed caches force both bind methods to
            // regenerate on their next call.
            if (field != value) {
                field = value
                cachedVertexWidth = 0.0f
                cachedBitmapWidth = 0
            }
        }

    var contentWidth = 0

    fun bindTexCoords(bitmapWidth: Int, outTexCoords: FloatArray) {
        // A missing bitmap arrives as width 0 and leaves outTexCoords untouched.
        if (bitmapWidth <= 0) {
            return
        }
        if (outTexCoords.size < tmpTexCoords.size) {
            GLog.e(
                TAG,
                "bindTexCoords. Error, the size of outTexCoords(${outTexCoords.size}) shouldn't less than tmpTexCoords(${tmpTexCoords.size})"
            )
            return
        }
        if (cachedBitmapWidth != bitmapWidth) {
            BlockMeshHelper.generateTexCoords(
                bitmapWidth,
                config.columnOfBlock,
                config.rowOfBlock,
                tmpTexCoords
            )
            cachedBitmapWidth = bitmapWidth
        }
        System.arraycopy(tmpTexCoords, 0, outTexCoords, 0, tmpTexCoords.size)
    }

    fun bindVertices(
        width: Float,
        hGap: Int,
        vGaps: IntArray,
        outVertices: FloatArray,
        force: Boolean,
    ) {
        if (width <= 0f) {
            return
        }
        if (outVertices.size < tmpVertices.size) {
            GLog.e(
                TAG,
                "bindVertices. Error, the size of outVertices(${outVertices.size}) shouldn't less than tmpVertices(${tmpVertices.size})"
            )
            return
        }
        // Gaps are not part of the cache key, so force is needed whenever gaps may differ at the
        // same width.
        if (force || cachedVertexWidth != width) {
            BlockMeshHelper.generateVertices(
                width,
                config.columnOfBlock,
                config.rowOfBlock,
                hGap,
                vGaps,
                tmpVertices,
                isRTLMode
            )
            cachedVertexWidth = width
        }
        System.arraycopy(tmpVertices, 0, outVertices, 0, tmpVertices.size)
    }

    fun draw(canvas: Canvas, blockData: BlockData, animator: BlockAnimator) {
        canvas.save()
        canvas.translate(
            animator.currentRect.left.toFloat(),
            animator.currentRect.top.toFloat()
        )
        val blockDrawable = blockData.blockDrawable
        animator.currentRect.roundOut(blockDrawable.bounds)
        // Animator alpha in 0..1 is scaled to 0..255, e.g. 0.5 gives 127.
        blockDrawable.alpha = (255 * animator.alpha).toInt()
        bindVertices(
            animator.currentRect.width().toFloat(),
            animator.currentHGap,
            animator.currentVGaps,
            blockDrawable.vertices,
            true
        )
        // need to update static layout
        cachedVertexWidth = 0.0f
        bindTexCoords(
            blockDrawable.bitmap?.width ?: 0,
            blockDrawable.texCoords
        )
        // Rounds itemCount up to whole rows: with 4 columns, 5 items gives (5 / 4 + 1) * 4 = 8,
        // while 8 items stays 8.
        blockDrawable.maskItemCount = (
            if (blockDrawable.itemCount % config.columnOfBlock == 0) {
                blockDrawable.itemCount
            } else {
                ((blockDrawable.itemCount / config.columnOfBlock) + 1) * config.columnOfBlock
            }
        )
        blockDrawable.draw(canvas)
        canvas.restore()
    }

    /**
     * Draws at full opacity with rect as bounds and leaves maskItemCount unchanged.
     */
    fun draw(canvas: Canvas, blockData: BlockData, rect: Rect) {
        canvas.save()
        canvas.translate(
            rect.left.toFloat(),
            rect.top.toFloat()
        )
        val blockDrawable = blockData.blockDrawable
        blockDrawable.bounds.set(rect)
        blockDrawable.alpha = 255
        bindVertices(
            rect.width().toFloat(),
            config.hGap,
            IntArray(config.rowOfBlock - 1) {
                config.vGap
            },
            blockDrawable.vertices,
            false
        )
        bindTexCoords(
            blockDrawable.bitmap?.width ?: 0,
            blockDrawable.texCoords
        )
        blockDrawable.draw(canvas)
        canvas.restore()
    }
}
