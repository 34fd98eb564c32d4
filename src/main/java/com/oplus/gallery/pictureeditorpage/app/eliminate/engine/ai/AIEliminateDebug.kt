/*
 * Produces diagnostics for a segmentation result after a circle selection: it counts the connected
 * regions of each mask value and summarizes the mask layers as
 * index-flag-background-person-area-blocks-tag strings, logged with the elapsed time. When
 * GProperty.DEBUG_AI_ELIMINATE_BITMAP is set, it also composes a PNG. The PNG shows the original
 * image scaled to the mask size, each mask value tinted with its own random color, a white side
 * panel with one text row per layer and lines from that layer's largest regions, and the selection
 * path on top. findColorBlocks is the shared step both branches use to get region counts.
 */
package com.oplus.gallery.pictureeditorpage.app.eliminate.engine.ai

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PointF
import android.graphics.Rect
import com.oplus.gallery.business_lib.helper.BitmapSaveHelper
import com.oplus.gallery.foundation.cache.memorycache.BitmapPools
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.graphic.BitmapSaveUtils
import com.oplus.gallery.foundation.util.math.toInt
import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import java.util.Random
import java.util.Stack

class AIEliminateDebug {
    companion object {
        private const val TAG = "AIEliminateDebug"
        private val debugDir = "${OplusEnvironment.getInternalPath()}/Gallery"
    }

    /**
     * One connected region of pixels sharing a mask value: color is that value, size its pixel
     * count, and startX/startY the first pixel reached by the scan in findColorBlocks, which is
     * where debug lines begin.
     */
    data class ColorBlock(
        val color: Int,
        val size: Int,
        val startX: Int,
        val startY: Int
    )

    /**
     * Flood-fills the mask and groups the connected regions of equal value by that value.
     */
    private fun findColorBlocks(array: ByteArray, width: Int, height: Int): MutableMap<Int, MutableList<ColorBlock>> {
        /**
         * Indexed [x][y], unlike the mask array, which is row-major and read at y * width + x.
         */
        val visited = Array(width) { BooleanArray(height) }
        val colorBlockMap = mutableMapOf<Int, MutableList<ColorBlock>>()

        /**
         * Scanning x in the outer loop makes a block's start point its leftmost column, topmost
         * pixel in that column. Example: a 3x1 mask [1,1,2] gives {1: [size 2 at (0,0)], 2: [size
         * 1 at (2,0)]}.
         */
        for (x in 0 until width) {
            for (y in 0 until height) {
                if (!visited[x][y]) {
                    val currentColor = array[y * width + x]
                    // An explicit stack instead of recursion keeps large regions from overflowing
                    // the call stack; neighbours are pushed unchecked and filtered when popped.
                    val stack = Stack<Point>()
                    stack.push(Point(x, y))
                    var size = 0
                    while (!stack.isEmpty()) {
                        val point = stack.pop()
                        val px = point.x
                        val py = point.y
                        // Rejecting out-of-range, already visited or differently valued points
                        // here is what limits the fill to one 4-connected region.
                        if (px < 0 || px >= width || py < 0 || py >= height || visited[px][py] || array[py * width + px] != currentColor) {
                            continue
                        }
                        visited[px][py] = true
                        size++
                        stack.push(Point(px + 1, py))
                        stack.push(Point(px - 1, py))
                        stack.push(Point(px, py + 1))
                        stack.push(Point(px, py - 1))
                    }
                    val block = ColorBlock(currentColor.toInt(), size, x, y)
                    // Separate regions with the same value go into the same list, so the list
                    // length is the block count reported per layer.
                    colorBlockMap.computeIfAbsent(currentColor.toInt()) { mutableListOf() }.add(block)
                }
            }
        }

        return colorBlockMap
    }

    fun debugAfterCircleSelection(originBitmap: Bitmap, eliminatePath: List<PointF>,
                                  segmentResult: SegmentResult) {
        val startTime = System.currentTimeMillis()
        // Holds a function that renders the layer summary; it becomes null when the bitmap branch
        // finds an inconsistency, and the final log then prints null as the message.
        val bitmapInfo: (() -> String)?
        if (GProperty.DEBUG_AI_ELIMINATE_BITMAP) {
            val width = segmentResult.mask.width
            val height = segmentResult.mask.height
            // Width in pixels of the white side panel to the right of the mask, where the layer
            // text is written.
            val rightWidth = 200
            val bitmap = BitmapPools.getBitmap(width + rightWidth, height, Bitmap.Config.ARGB_8888)
                ?: let {
                    Bitmap.createBitmap(width + rightWidth, height, Bitmap.Config.ARGB_8888)
                }
            val canvas = Canvas(bitmap)
            // The original image is scaled into the mask's size so mask pixel (x, y) lines up with
            // image pixel (x, y).
            canvas.drawBitmap(originBitmap, Rect(0, 0, originBitmap.width, originBitmap.height),
                Rect(0, 0, width, height), null)
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            // 画白色背景
            paint.style = Paint.Style.FILL
            paint.color = Color.WHITE
            val paintRect = Rect(width, 0, bitmap.width, bitmap.height)
            canvas.drawRect(paintRect, paint)
            val maskArray = segmentResult.maskArray
            // Both the per-pixel drawing and the flood fill index the array as width by height, so
            // a size mismatch abandons the bitmap and returns it to the pool.
            if (maskArray.size != width * height) {
                GLog.e(TAG, "exportLogAndDebugBitmap error, maskArray.size:${maskArray.size}, bitmap.width:$width, bitmap.height:$height")
                bitmapInfo = null
                BitmapPools.recycle(bitmap)
            } else {
                // One color slot per layer, indexed by mask value; mask values are expected to be
                // indices below the layer count.
                val drawColorArray = arrayOfNulls<Int?>(segmentResult.maskMetaData.layers.size)
                paint.style = Paint.Style.STROKE
                paint.strokeWidth = 2f
                maskArray.forEachIndexed { i, it ->
                    val color = drawColorArray[it.toInt()] ?: run {
                        var randomColor: Int
                        // Retries until the random color differs from every color already
                        // assigned, so distinct values stay distinguishable; alpha comes from a
                        // system property with default 100.
                        do {
                            val random = Random()
                            randomColor = Color.argb(
                                GallerySystemProperties.getInt("debug.ai.eliminate.debug.alpha", 100),
                                random.nextInt(256),
                                random.nextInt(256),
                                random.nextInt(256)
                            )
                        } while (drawColorArray.contains(randomColor))
                        drawColorArray[it.toInt()] = randomColor
                        return@run randomColor
                    }
                    paint.color = color
                    // Converts the linear index back to coordinates: with width 4, index 9 is x 1,
                    // y 2.
                    canvas.drawPoint((i % width).toFloat(), (i / width).toFloat(), paint)
                }
                val maskWidth = segmentResult.mask.width
                val maskHeight = segmentResult.mask.height
                val layers = segmentResult.maskMetaData.layers
                val colorBlockMap = findColorBlocks(segmentResult.maskArray, maskWidth, maskHeight)
                val debugMsg = StringBuilder()
                // A labeled run, so a missing color or block list aborts the rest of the layer
                // pass and yields null; rows already drawn stay on the bitmap, and it is still
                // saved.
                bitmapInfo = run drawLineAndMsg@{
                    layers.forEachIndexed { index, maskMetaDataLayer ->
                        val currentX = maskWidth + 10f
                        // Rows are 16 px apart, so layer 0 sits at y 16 and layer 2 at y 48, with
                        // x 10 px into the side panel.
                        val currentY = 16f * (index + 1)
                        var blockSize = 0
                        if (maskMetaDataLayer.maskArea > 0) {
                            val currentColor = drawColorArray[maskMetaDataLayer.maskFlag]
                            if (currentColor == null) {
                                GLog.e(TAG, "drawLineAndMsg color info error, index:$index")
                                return@drawLineAndMsg null
                            }
                            val colorBlocks = colorBlockMap[maskMetaDataLayer.maskFlag]
                            if (colorBlocks == null) {
                                GLog.e(TAG, "drawLineAndMsg, colorBlock info error, index:$index")
                                return@drawLineAndMsg null
                            }
                            // Only the three largest regions get a line to the layer's text row,
                            // which keeps the panel readable when a value is fragmented.
                            colorBlocks.sortedByDescending { it.size }.forEachIndexed { i, colorBlock ->
                                if (i < 3) {
                                    paint.color = currentColor
                                    paint.strokeWidth = 2f
                                    canvas.drawLine(
                                        colorBlock.startX.toFloat(), colorBlock.startY.toFloat(),
                                        currentX, currentY, paint
                                    )
                                }
                            }
                            blockSize = colorBlocks.size
                            // Orange text marks a layer whose value is split into several
                            // disconnected regions and black a single region; red in the else
                            // branch marks layers with no area.
                            val colorInt = if (colorBlocks.size > 1) 0xfff86125.toInt() else 0xff000000.toInt()
                            paint.color = colorInt
                        } else {
                            paint.color = 0xffff0000.toInt()
                        }
                        paint.strokeWidth = 1f
                        val layerInfo = "$index-${maskMetaDataLayer.maskFlag}-${maskMetaDataLayer.isBackground.toInt()}" +
                                "-${maskMetaDataLayer.isPerson.toInt()}-${maskMetaDataLayer.maskArea}-$blockSize-${maskMetaDataLayer.tag}"
                        canvas.drawText(layerInfo, currentX, currentY, paint)
                        debugMsg.append(layerInfo).append("  ")
                    }
                    // The summary is returned as a bound toString reference, so the string is
                    // built only when the log invokes it.
                    debugMsg::toString
                }
                paint.color = 0xffff0000.toInt()
                // The selection path is drawn last, in red, over the tinted mask and the region
                // lines.
                val drawPath = getDrawPath(eliminatePath, width, height)
                canvas.drawPath(drawPath, paint)

                // The file name comes from the current time, so repeated selections normally write
                // separate files in the debug directory.
                val file = BitmapSaveHelper.getSaveFile(ContextGetter.context, File(debugDir),
                    "eli_${System.currentTimeMillis()}", Bitmap.CompressFormat.PNG)
                BitmapSaveUtils.saveBitmap(bitmap, null, file, Bitmap.CompressFormat.PNG, 100)
                // The bitmap goes back to the pool only after it has been written.
                BitmapPools.recycle(bitmap)
            }
        } else {
            // Without bitmap debugging, only the text summary is built, with the same field order
            // as the drawn rows.
            val layers = segmentResult.maskMetaData.layers
            val colorBlockMap = findColorBlocks(segmentResult.maskArray, segmentResult.mask.width,
                segmentResult.mask.height)
            val debugMsg = StringBuilder()
            layers.forEachIndexed { index, maskMetaDataLayer ->
                var blockSize = 0
                if (maskMetaDataLayer.maskArea > 0) {
                    val colorBlocks = colorBlockMap[maskMetaDataLayer.maskFlag]
                    if (colorBlocks == null) {
                        GLog.e(TAG, "exportLog, colorBlock info error, index:$index")
                        // Unlike the bitmap branch, this skips only the inconsistent layer and
                        // keeps summarizing the rest.
                        return@forEachIndexed
                    }
                    blockSize = colorBlocks.size
                }
                debugMsg.append("$index-${maskMetaDataLayer.maskFlag}-${maskMetaDataLayer.isBackground.toInt()}" +
                        "-${maskMetaDataLayer.isPerson.toInt()}-${maskMetaDataLayer.maskArea}-$blockSize-${maskMetaDataLayer.tag}")
                debugMsg.append("  ")
            }
            bitmapInfo = debugMsg::toString
        }
        // The elapsed time covers the flood fill and, when enabled, drawing and saving the PNG.
        GLog.d(TAG) {
            "debugAfterCircleSelection, msg: ${bitmapInfo?.invoke()} cost time:${System.currentTimeMillis() - startTime}"
        }
    }

}
