/*
 * Draws one block of up to 144 square slots as a triangle mesh with Canvas.drawVertices, taking
 * slot images from the bitmap through a shader on bitmapPaint. The vertex, texture-coordinate and
 * color arrays sit in the companion and are shared by all instances, and BlockMeshHelper edits
 * them in place during draw. Draw rotates slots and remaps texture coordinates by mapping, then
 * paints an optional white mask pass, the bitmap pass and, when fillPlaceHolder is set, gray over
 * slots whose mapping is -1; with forceGrayPlaceHolder and fillPlaceHolder both set it paints only
 * gray.
 */
package com.oplus.gallery.business_lib.timeline.draw

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.toShader
import kotlin.math.min

/**
 * mapping[i] names the slot whose texture coordinates slot i shows, with -1 marking a placeholder;
 * rotations[i] is slot i's rotation in degrees as read by BlockMeshHelper.rotateSlot.
 */
class BlockDrawable(

    bitmap: Bitmap?,

    // block size <= 12*12
    private val mapping: IntArray,
    private val rotations: IntArray,
    @get:JvmName("getItemCount")
    var itemCount: Int,
    var index: Int,
    var forceGrayPlaceHolder: Boolean,
    private val fillPlaceHolder: Boolean,
) : Drawable() {

    /**
     * Each assignment rebuilds the paint's shader from the new bitmap.
     */
    var bitmap: Bitmap? = bitmap
        set(value) {
            field = value
            bitmapPaint.shader = value.toShader()

            // no need update mapping & remap vertices
        }

    /**
     * draw reads only its width and height, for the test index; nothing in this class writes it.
     */
    val boundsF: RectF = RectF()

    private val bitmapPaint: Paint = Paint()
    private val maskPaint: Paint = Paint()

    /**
     * A property initializer does not run the custom setter, so the constructor's bitmap is turned
     * into a shader here; this block must stay after bitmapPaint's declaration so the paint
     * already exists.
     */
    init {
        bitmapPaint.shader = this.bitmap.toShader()
    }

    /**
     * Copied onto both paints at the start of each draw and read by getOpacity.
     */
    private var alpha: Int = 0xff

    /**
     * Number of slots drawn with the mask colors before the bitmap; reset after each draw.
     */
    var maskItemCount: Int = 0

    override fun draw(canvas: Canvas) {
        // itemCount scales the index count, so it must be 1 to SLOT_COUNT_MAX; 144 slots use all
        // 864 entries of INDICES.
        if (itemCount <= 0 || itemCount > BlockMeshHelper.SLOT_COUNT_MAX) {
            GLog.e(TAG, "draw. itemCount out of range. itemCount=$itemCount, limit=${BlockMeshHelper.SLOT_COUNT_MAX}")
            maskItemCount = 0
            return
        }
        bitmap?.let {
            // Assigning through the setter also refreshes the shader, and the null bitmap then
            // skips the textured passes below.
            if (it.isRecycled) {
                bitmap = null
            }
        }
        bitmapPaint.alpha = alpha
        maskPaint.alpha = alpha

        // draw gray mask: place holder or mask.
        if (forceGrayPlaceHolder && fillPlaceHolder) {
            GLog.d(TAG, "draw, forceGrayPlaceHolder, index=$index, itemCount=$itemCount")
            canvas.drawVertices(Canvas.VertexMode.TRIANGLES, vertices.size, vertices, 0, null, 0, GRAY_COLORS, 0, BlockMeshHelper.INDICES, 0, itemCount * BlockMeshHelper.INDICES_PER_SLOT, bitmapPaint)
            maskItemCount = 0 // consume mask item count

            // skip drawing the bitmap and the test index
            return
        } else {
            bitmap?.let {
                // Keeps rotations[i] and mapping[i] in range; e.g. itemCount 10 with 9 rotations
                // and 12 mappings rotates 9 slots.
                val rotateItemCount = min(rotations.size, mapping.size).coerceAtMost(itemCount)
                for (i in 0 until rotateItemCount) {
                    BlockMeshHelper.rotateSlot(vertices, i, rotations[i])
                    // All four corners become -1f, so the slot's triangles have no area and
                    // nothing is drawn for it.
                    if (!fillPlaceHolder && mapping[i] < 0) {
                        BlockMeshHelper.placeHolder(vertices, i)
                    }
                }
                BlockMeshHelper.remappingTexCoords(texCoords, REMAPPED_TEX_COORDS, mapping)

                if (maskItemCount > 0) {
                    // Covers the first maskItemCount slots with the white colors through maskPaint
                    // before the bitmap pass draws over them.
                    canvas.drawVertices(Canvas.VertexMode.TRIANGLES, vertices.size, vertices, 0, REMAPPED_TEX_COORDS, 0, WHITE_COLORS, 0, BlockMeshHelper.INDICES, 0, maskItemCount * BlockMeshHelper.INDICES_PER_SLOT, maskPaint)
                    maskItemCount = 0 // consume mask item count
                }

                canvas.drawVertices(Canvas.VertexMode.TRIANGLES, vertices.size, vertices, 0, REMAPPED_TEX_COORDS, 0, null, 0, BlockMeshHelper.INDICES, 0, itemCount * BlockMeshHelper.INDICES_PER_SLOT, bitmapPaint)
            }

            // fill place holder if mapping value equal -1
            if (!fillPlaceHolder) {
                // skip draw place holder
            } else if (!mapping.contains(-1)) {
                // not contains place holder, skip draw
            } else {
                // hide the mapped slots so that only the place holder slots are drawn gray
                var wholeBlockGray = true
                // Any value other than -1, including other negatives, is collapsed; the loop
                // covers all of mapping, not just itemCount, and leaves those slots at -1f in the
                // shared vertices.
                for (i in mapping.indices) {
                    if (mapping[i] != -1) {
                        BlockMeshHelper.placeHolder(vertices, i)
                        wholeBlockGray = false
                    }
                }
                if (wholeBlockGray) {
                    GLog.d(TAG, "draw, wholeBlockGray, index=$index, itemCount=$itemCount")
                }
                canvas.drawVertices(Canvas.VertexMode.TRIANGLES, vertices.size, vertices, 0, null, 0, GRAY_COLORS, 0, BlockMeshHelper.INDICES, 0, itemCount * BlockMeshHelper.INDICES_PER_SLOT, bitmapPaint)
            }
        }

        // draw test index
        BlockDrawTest.drawBlockIndex(canvas, 0, 0, boundsF.width().toInt(), boundsF.height().toInt(), index)
    }

    fun matchIndex(index: Int): Boolean = index == this.index

    /**
     * Any alpha below 0xff reports translucent.
     */
    override fun getOpacity(): Int = if (alpha < 0xff) PixelFormat.TRANSLUCENT else PixelFormat.OPAQUE

    override fun setAlpha(alpha: Int) {
        this.alpha = alpha
    }

    override fun getAlpha(): Int = alpha

    override fun setColorFilter(colorFilter: ColorFilter?) {}

    // shared by all blocks
    val vertices = DEFAULT_VERTICES

    // shared by all blocks
    val texCoords = DEFAULT_TEX_COORDS

    companion object {
        private const val TAG = "BlockDrawable"

        const val INVALID_INDEX = -1

        /**
         * Eight floats per slot: 144 * 8 = 1152.
         */
        private const val VERTICES_SIZE = BlockMeshHelper.SLOT_COUNT_MAX * BlockMeshHelper.VERTICES_PER_SLOT

        // one color per vertex (an x, y pair)
        private const val COLORS_SIZE = VERTICES_SIZE / 2

        private val DEFAULT_VERTICES = FloatArray(VERTICES_SIZE)
        private val DEFAULT_TEX_COORDS = FloatArray(VERTICES_SIZE)
        private val REMAPPED_TEX_COORDS = FloatArray(VERTICES_SIZE)
        /**
         * One color per vertex: 1152 / 2 = 576 entries, matching the highest index 575 in INDICES.
         */
        private val GRAY_COLORS = IntArray(COLORS_SIZE) { 0xff888888.toInt() }
        private val WHITE_COLORS = IntArray(COLORS_SIZE) { 0xffffffff.toInt() }

        /**
         * Fills the shared arrays, so every instance uses the new colors from its next draw.
         */
        fun updateColor(@ColorInt grayColor: Int, @ColorInt whiteColor: Int) {
            GRAY_COLORS.fill(grayColor)
            WHITE_COLORS.fill(whiteColor)
        }
    }
}
