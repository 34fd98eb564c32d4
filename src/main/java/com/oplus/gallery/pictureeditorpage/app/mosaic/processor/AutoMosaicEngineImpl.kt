/*
 * Builds a mosaic-covered copy of one source bitmap, limited to the polygon regions it is given.
 * createMosaicBitmap paints every region polygon as an opaque mask, then builds or fetches a
 * full-frame texture for the chosen pattern. The texture is one of solid pixel blocks, coloured
 * dots, a downscaled blur, or a tiled drawable. It is then drawn over the mask with SRC_IN, so
 * texture shows only inside the regions and the rest stays transparent. Textures are cached per
 * pattern and every step reads the same originBitmap, so each one is built at most once unless
 * building it yields null.
 */
package com.oplus.gallery.pictureeditorpage.app.mosaic.processor

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import androidx.core.graphics.createBitmap

import com.oplus.gallery.foundation.effect.BlurHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.graphic.BitmapLoadUtil
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.photoeditor.R
import com.oplus.stdmpp.pixelatesdk.SensitiveRegion

internal class AutoMosaicEngineImpl(val originBitmap: Bitmap, val context: Context) :
    IAutoMosaicEngine {

    /**
     * Texture per pattern, sized or stretched to originBitmap. getOrPut treats a stored null as
     * absent, so a pattern whose build returned null is rebuilt on the next call.
     */
    private val bitmapCache = HashMap<MosaicEntry.Pattern, Bitmap?>()

    /**
     * Returns a bitmap the size of the source, covered by repeats of the drawable res from the
     * top-left corner. It returns null if the source is recycled or the drawable cannot be loaded.
     */
    private fun createTiledBitmap(res: Int): Bitmap? {
        val bitmap = getValidOriginBitmap() ?: return null
        val origW = bitmap.width
        val origH = bitmap.height
        return (BitmapLoadUtil.getBitmapByResId(context, res) ?: return null)
            .run {
                // Ceiling division, so a partial tile covers the right and bottom edges. For
                // example, a 1000 px width with a 300 px tile gives 4 columns, and the last is
                // clipped at 1000.
                val countW = (origW + width - 1) / width
                val countH = (origH + height - 1) / height
                val finalTexture = createBitmap(origW, origH)
                val canvas = Canvas(finalTexture)
                for (i in 0 until countW) {
                    for (j in 0 until countH) {
                        canvas.drawBitmap(this, (i * width).toFloat(), (j * height).toFloat(), null)
                    }
                }
                finalTexture
            }
    }

    /**
     * Null when the source has been recycled. Callers then stop early instead of reading pixels
     * from a dead bitmap.
     */
    private fun getValidOriginBitmap(): Bitmap? =
        if (originBitmap.isRecycled) {
            GLog.e(TAG, "getOriginalBitmap. originBitmap.isRecycled return.")
            null
        } else {
            originBitmap
        }

    /**
     * Checked before each getPixel call in the texture loops.
     */
    private fun Bitmap.isBitmapValid(): Boolean = (width > 0 && height > 0) && !isRecycled

    override fun createMosaicBitmap(regions: Set<SensitiveRegion>, pattern: MosaicEntry.Pattern): Bitmap? {
        val bitmap = getValidOriginBitmap() ?: return null
        val finalBitmap = createBitmap(bitmap.width, bitmap.height)
        val drawCanvas = Canvas(finalBitmap)
        val tempPaint =
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                style = Paint.Style.FILL
            }
        // draw bitmap on each region path with SRC_IN
        dealAllRegions(regions) { path, _ ->
            drawCanvas.drawPath(path, tempPaint)
            // Returning false tells dealAllRegions never to stop early, so every qualifying region
            // is filled into the mask.
            false
        }
        val mosaicBitmap =
            bitmapCache.getOrPut(pattern) {
                when (pattern) {
                    MosaicEntry.Pattern.PIXEL -> {
                        val bitmap = getValidOriginBitmap() ?: return@getOrPut null
                        val bitmapPaint =
                            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                                style = Paint.Style.FILL
                            }
                        val w = bitmap.width
                        val h = bitmap.height
                        val mosaicBitmap = createBitmap(w, h)
                        val bitmapCanvas = Canvas(mosaicBitmap)
                        // Side of each solid block in pixels. Whatever does not fill a whole block
                        // along the right or bottom edge becomes narrower strips.
                        val blockLength = 25
                        val srcRect = Rect(0, 0, w, h)
                        val mosaicPattern = MosaicEntry.Pattern.PIXEL
                        val rectList: MutableList<Rect> = ArrayList()
                        // For a 1030x770 source, extraWidth is 5, extraHeight 20, gridWidth 1025
                        // and gridHeight 750.
                        val extraHeight = srcRect.height() % blockLength
                        val extraWidth = srcRect.width() % blockLength
                        val gridWidth = srcRect.width() / blockLength * blockLength
                        val gridHeight = srcRect.height() / blockLength * blockLength
                        // Both sides are under 25 px, so mosaicPattern here (always PIXEL) takes
                        // the else branch and the whole image becomes one block.
                        if (gridWidth == 0 && gridHeight == 0) {
                            if (mosaicPattern == MosaicEntry.Pattern.DOT) {
                                val length = minOf(extraHeight, extraWidth)
                                rectList.add(
                                    Rect(
                                        srcRect.left,
                                        srcRect.top,
                                        srcRect.left + length,
                                        srcRect.top + length,
                                    ),
                                )
                            } else {
                                rectList.add(srcRect)
                            }
                        } else if ((gridWidth == 0 && gridHeight > 0) || (gridHeight == 0 && gridWidth > 0)) {
                            if (mosaicPattern == MosaicEntry.Pattern.DOT) {
                                rectList.addAll(splitRectIntoSquares((srcRect)))
                            } else {
                                // Exactly one side has at least one full block. The image is cut
                                // into 25 px strips along that side, plus a thinner remainder
                                // strip.
                                rectList.addAll(splitRectIntoStrips(srcRect, blockLength))
                            }
                        } else {
                            // topPart is the whole-block grid from the top-left, bottomPart is the
                            // leftover rows across the full width, and rightPart is the leftover
                            // columns beside the grid. For the 1030x770 example these are
                            // (0,0,1025,750), (0,750,1030,770) and (1025,0,1030,750).
                            val topPart = Rect(srcRect.left, srcRect.top, srcRect.left + gridWidth, srcRect.top + gridHeight)
                            val bottomPart =
                                Rect(
                                    srcRect.left,
                                    srcRect.top + gridHeight,
                                    srcRect.right,
                                    srcRect.bottom,
                                )
                            val rightPart =
                                Rect(
                                    srcRect.left + gridWidth,
                                    srcRect.top,
                                    srcRect.right,
                                    srcRect.top + gridHeight,
                                )
                            val blocks: MutableList<Rect> = ArrayList()
                            // topPart is a multiple of blockLength on both sides by construction,
                            // so this fills it column by column with 25x25 squares. The 1030x770
                            // example gives 41 x 30 = 1230 blocks.
                            if (topPart.height() % blockLength == 0 && topPart.width() % blockLength == 0) {
                                val widthCount = topPart.height() / blockLength
                                val heightCount = topPart.width() / blockLength
                                if (widthCount > 0 && heightCount > 0) {
                                    for (x in topPart.left until topPart.right step blockLength) {
                                        var y = topPart.top
                                        while (y < topPart.bottom) {
                                            blocks.add(Rect(x, y, x + blockLength, y + blockLength))
                                            y += blockLength
                                        }
                                    }
                                }
                            }
                            // 顶部区域满足可按照blockLength进行split 则优先展示单色
                            // CHECKSTYLE:OFF ktlint:standard:max-line-length
                            GLog.d(TAG) {
                                "split topPart=$topPart into ${blocks.size} blocks"
                            }
                            // CHECKSTYLE:ON ktlint:standard:max-line-length
                            rectList.addAll(blocks)
                            // In the 1030x770 example, rightPart becomes thirty 5x25 strips.
                            // bottomPart becomes forty-one 25x20 strips and a final 5x20 strip.
                            if (mosaicPattern == MosaicEntry.Pattern.PIXEL) {
                                rectList.addAll(splitRectIntoStrips(rightPart, blockLength))
                                rectList.addAll(splitRectIntoStrips(bottomPart, blockLength))
                            } else if (mosaicPattern == MosaicEntry.Pattern.DOT) {
                                rectList.addAll(splitRectIntoSquares((bottomPart)))
                                rectList.addAll(splitRectIntoSquares((rightPart)))
                            }
                        }
                        // Each rect is filled with the adjusted colour of its centre pixel. For a
                        // rect at (1025,750,1030,770) that is pixel (1027,760).
                        for (rect in rectList) {
                            if (bitmap.isBitmapValid()) {
                                val color =
                                    adjustPixelColor(
                                        bitmap.getPixel(
                                            (rect.left + rect.width() / 2.0f).toInt(),
                                            (rect.top + rect.height() / 2.0f).toInt(),
                                        ),
                                        strong = true,
                                    )
                                bitmapPaint.color = color
                                bitmapCanvas.drawRect(rect, bitmapPaint)
                            }
                        }
                        mosaicBitmap
                    }

                    // Draws a grid of radius-10 dots on a texture about half the source size. The
                    // final drawBitmap stretches it back, doubling the dot size in the result.
                    MosaicEntry.Pattern.DOT -> {
                        val bitmap = getValidOriginBitmap() ?: return@getOrPut null
                        val w = bitmap.width
                        val h = bitmap.height
                        val radius = 10
                        val spaceWidth = radius * 2
                        val colorScale = 0.5f
                        val widthLimit = (w * colorScale).toInt()
                        val heightLimit = (h * colorScale).toInt()
                        // The first factor shrinks the source to 80 px wide and the second scales
                        // that by widthLimit/80. Together they multiply to widthLimit/w, about
                        // 0.5, which matches the half-size grid that the loops below cover.
                        val scaledBitmap = BitmapUtils.scaleBitmap(bitmap, spaceWidth * 2 * 2.0f / w.toFloat(), false)
                        val scaleDotBitmap =
                            BitmapUtils.scaleBitmap(scaledBitmap, widthLimit / (spaceWidth * 2 * 2.0f), false)
                        // Frees the 80 px intermediate unless the second scale handed back that
                        // same object.
                        if (scaledBitmap != null && scaledBitmap != scaleDotBitmap) {
                            scaledBitmap.recycle()
                        }
                        scaleDotBitmap
                            ?.apply {
                                val canvas = Canvas(this)
                                Paint().apply {
                                    style = Paint.Style.FILL
                                }
                                val paint =
                                    Paint(Paint.ANTI_ALIAS_FLAG).apply {
                                        style = Paint.Style.FILL
                                    }
                                // Dot cells are 20 px apart in half-size coordinates. The colour
                                // comes from the source at twice the cell position plus 20,
                                // clamped to the last row and column. For example, cell x=40
                                // samples source x=100.
                                for (x in 0 until widthLimit step spaceWidth) {
                                    for (y in 0 until heightLimit step spaceWidth) {
                                        val realXIndex = minOf((x.toFloat() / colorScale).toInt() + spaceWidth, w - 1)
                                        val realYIndex = minOf((y.toFloat() / colorScale).toInt() + spaceWidth, h - 1)
                                        if (bitmap.isBitmapValid()) {
                                            paint.color =
                                                adjustPixelColor(
                                                    bitmap.getPixel(realXIndex, realYIndex),
                                                    true,
                                                )
                                            // The dot is centred in its 20x20 cell and drawn with
                                            // radius 10, so neighbouring dots touch but do not
                                            // overlap.
                                            canvas.drawCircle(
                                                (x + radius).toFloat(),
                                                (y + radius).toFloat(),
                                                radius.toFloat(),
                                                paint,
                                            )
                                        }
                                    }
                                }
                                canvas.save()
                            }
                    }

                    MosaicEntry.Pattern.BLUR -> {
                        val bitmap = getValidOriginBitmap() ?: return@getOrPut null
                        // 预缩放成 1/8，再做 blur
                        val blurBitmap = BitmapUtils.scaleBitmap(bitmap, 0.125f, false)
                        // The result stays at 1/8 size. The final drawBitmap stretches it to full
                        // size with bitmap filtering on.
                        BlurHelper.getInstance(context).createBlurBitmap(blurBitmap, 5f)
                    }

                    // Both patterns repeat a drawable across the full source size, so the final
                    // stretch is 1:1.
                    MosaicEntry.Pattern.POLKA_DOT -> createTiledBitmap(R.drawable.picture3d_editor_mosaic_ic_polka_dot)
                    MosaicEntry.Pattern.CAMOUFLAGE -> createTiledBitmap(R.drawable.picture3d_editor_mosaic_ic_camouflage)
                    else -> null
                }
            } ?: kotlin.run {
                // With no texture, the mask already drawn into finalBitmap is discarded and the
                // caller gets null.
                GLog.w(TAG, "mosaicBitmap is null")
                return null
            }
        // The paint is reused after drawing the mask. reset clears its fill settings, and SRC_IN
        // keeps texture pixels only where the mask is opaque.
        tempPaint.run {
            reset()
            isAntiAlias = true
            // Filtering smooths the 8x upscale of the blur texture. The other patterns are drawn
            // unfiltered, which keeps block and dot edges sharp.
            isFilterBitmap = pattern == MosaicEntry.Pattern.BLUR
            xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        }
        // The source rect covers the whole texture and the destination covers the whole frame, so
        // textures of any size are stretched to line up with the source.
        drawCanvas.drawBitmap(
            mosaicBitmap,
            Rect(0, 0, mosaicBitmap.width, mosaicBitmap.height),
            Rect(0, 0, bitmap.width, bitmap.height),
            tempPaint,
        )
        tempPaint.xfermode = null
        drawCanvas.save()
        return finalBitmap
    }

    /**
     * Pushes very bright or very dark colours toward mid brightness on the HSV value channel;
     * alpha is not carried over. With strong=true, V=0.9 becomes 0.65 and V=0.1 becomes 0.35.
     * Values from 0.15 to 0.85 are left unchanged.
     */
    private fun adjustPixelColor(
        pointColor: Int,
        strong: Boolean,
    ): Int {
        val r = Color.red(pointColor)
        val g = Color.green(pointColor)
        val b = Color.blue(pointColor)
        val hsvValue = FloatArray(3)
        Color.RGBToHSV(r, g, b, hsvValue)
        val valueStep = if (strong) 0.25f else 0.15f
        if (hsvValue[2] > 0.85f) {
            hsvValue[2] = hsvValue[2] - valueStep
        } else if (hsvValue[2] < 0.15f) {
            hsvValue[2] = hsvValue[2] + valueStep
        }
        return Color.HSVToColor(hsvValue)
    }

    /**
     * Turns each region into a closed Path and passes it to callback in set order. A region is
     * used only when its polygon has 8 ints (four x,y points) and the first point lies left of and
     * above the bitmap's far edges; the other points are not checked. If the source is recycled,
     * callback is never called.
     */
    override fun dealAllRegions(
        regions: Set<SensitiveRegion>,
        callback: ApplyOneRegionCallback,
    ) {
        val bitmap = getValidOriginBitmap() ?: return
        for (it in regions) {
            val polygon = it.polygon
            val w = bitmap.width
            val h = bitmap.height
            // 多边形4个点, 第一个点没有越界时绘制多边形
            if (polygon != null && polygon.size == 8 &&
                (polygon[0] < w && polygon[1] < h)
            ) {
                // Starts at the first point, draws lines to the other three, and closes the shape
                // back to the first point.
                val path = Path()
                val maxI = polygon.size / 2
                for (i in 0..<maxI) {
                    if (i == 0) {
                        path.moveTo(polygon[0].toFloat(), polygon[1].toFloat())
                    } else {
                        path.lineTo(polygon[i * 2].toFloat(), polygon[i * 2 + 1].toFloat())
                    }
                }
                path.close()
                // The callback returns true to stop handling the remaining regions.
                if (callback.deal(path, it)) {
                    break
                }
            }
        }
    }

    /**
     * Cuts srcRect into blockLength-wide vertical strips if it is at least that wide. Otherwise it
     * cuts into blockLength-tall horizontal strips, and a rect smaller on both sides is kept
     * whole. For example, (0,750,1030,770) gives 41 strips 25 wide plus (1025,750,1030,770). An
     * empty rect yields an empty list.
     */
    private fun splitRectIntoStrips(srcRect: Rect, blockLength: Int): List<Rect> {
        val rectList: MutableList<Rect> = ArrayList()
        if (srcRect.height() == 0 || srcRect.width() == 0) {
            GLog.w(TAG, "splitRectangleRectToRectangles srcRect height or width is 0")
            return rectList
        }
        // 将矩形按照预设的blockLength 随类型变成宽为blockLength或者高为blockLength的矩形的区域
        if (srcRect.width() >= blockLength) {
            val tempWidthCount = srcRect.width() / blockLength
            for (index in 0..<tempWidthCount) {
                rectList.add(
                    Rect(
                        srcRect.left + index * blockLength,
                        srcRect.top,
                        srcRect.left + (index + 1) * blockLength,
                        srcRect.bottom,
                    ),
                )
            }
            val widthValue = srcRect.width() % blockLength
            if (widthValue > 0) {
                rectList.add(Rect(srcRect.right - widthValue, srcRect.top, srcRect.right, srcRect.bottom))
            }
        } else if (srcRect.height() >= blockLength) {
            val tempHeightCount = srcRect.height() / blockLength
            for (index in 0..<tempHeightCount) {
                rectList.add(
                    Rect(
                        srcRect.left,
                        srcRect.top + index * blockLength,
                        srcRect.right,
                        srcRect.top + (index + 1) * blockLength,
                    ),
                )
            }
            val heightValue = srcRect.height() % blockLength
            if (heightValue > 0) {
                rectList.add(
                    Rect(
                        srcRect.left,
                        srcRect.bottom - heightValue,
                        srcRect.right,
                        srcRect.bottom,
                    ),
                )
            }
        } else {
            // 宽和高都小于blockLength, 直接使用原矩形
            rectList.add(srcRect)
        }
        return rectList
    }

    /**
     * Cuts srcRect into squares with sides equal to its shorter edge, then centres one smaller
     * square for any leftover length. An empty rect yields an empty list.
     */
    private fun splitRectIntoSquares(srcRect: Rect): List<Rect> {
        // 将矩形转变成多个宽高一样的正方形区域
        val rectList: MutableList<Rect> = ArrayList()
        if (srcRect.height() == 0 || srcRect.width() == 0) {
            GLog.w(TAG, "splitRectangleRectsToSquares srcRect height or width is 0")
            return rectList
        }
        if (srcRect.width() >= srcRect.height()) {
            val tempWidthCount = srcRect.width() / srcRect.height()
            for (index in 0..<tempWidthCount) {
                rectList.add(
                    Rect(
                        srcRect.left + index * srcRect.height(),
                        srcRect.top,
                        srcRect.left + srcRect.height() + index * srcRect.height(),
                        srcRect.bottom,
                    ),
                )
            }
            val widthValue = srcRect.width() % srcRect.height()
            if (widthValue > 0) {
                // 将矩形切分后宽度剩余区域区域居中
                val left = srcRect.right - widthValue
                // For a 70x20 rect at the origin, the squares start at x 0, 20 and 40. The
                // leftover 10 becomes a 10x10 square at left 60, top 5.
                val top = (srcRect.top + (srcRect.height() - widthValue) / 2.0f).toInt()
                rectList.add(Rect(left, top, left + widthValue, top + widthValue))
            }
        } else {
            val tempHeightCount = srcRect.height() / srcRect.width()
            for (index in 0..<tempHeightCount) {
                rectList.add(
                    Rect(
                        srcRect.left,
                        srcRect.top + index * srcRect.width(),
                        srcRect.right,
                        srcRect.top + srcRect.width() + index * srcRect.width(),
                    ),
                )
            }
            val heightValue = srcRect.height() % srcRect.width()
            if (heightValue > 0) {
                val left = (srcRect.left + (srcRect.width() - heightValue) / 2.0f).toInt()
                val top = srcRect.bottom - heightValue
                rectList.add(
                    Rect(
                        left,
                        top,
                        left + heightValue,
                        top + heightValue,
                    ),
                )
            }
        }
        return rectList
    }

    companion object {
        private const val TAG = "AutoMosaicEngineImpl"
        /**
         * Index of each corner coordinate within a four-point polygon array, in the x,y order that
         * dealAllRegions reads.
         */
        const val SQUARE_FIRST_POINT_X_INDEX = 0
        const val SQUARE_FIRST_POINT_Y_INDEX = 1
        const val SQUARE_SECOND_POINT_X_INDEX = 2
        const val SQUARE_SECOND_POINT_Y_INDEX = 3
        const val SQUARE_THIRD_POINT_X_INDEX = 4
        const val SQUARE_THIRD_POINT_Y_INDEX = 5
        const val SQUARE_FOURTH_POINT_X_INDEX = 6
        const val SQUARE_FOURTH_POINT_Y_INDEX = 7
    }
}
