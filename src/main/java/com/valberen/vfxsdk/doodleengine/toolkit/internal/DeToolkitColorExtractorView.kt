/*
 * Draws a circular magnifier for a small bitmap: a 7 by 7 grid of cells, each filled with one
 * pixel of simpleBitmap, plus grid lines, a rounded box around the centre cell, an outline circle
 * and an outer ring in the sampled colour. onLayout must run first, because it fixes cellSize and
 * the circular clipPath from the first non-zero width, and onDraw reads both. Each draw also
 * writes simpleColor, which callers can read back as the picked colour. That colour is the centre
 * pixel when a bitmap is set, otherwise a one-shot defaultColor or black.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.internal

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.os.Build
import android.util.AttributeSet
import android.util.Log
import android.view.View
import androidx.annotation.RequiresApi
import com.valberen.vfxsdk.doodleengine.R

class DeToolkitColorExtractorView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : View(context, attrs, defStyle) {

    private var laidOut: Boolean = false
    private var colorPending: Boolean = false
    private var width = 0
    private var height = 0

    /**
     * Assigning a different bitmap, or null, recycles the previous one, so the view owns what it
     * is given and callers must not use the old bitmap afterwards. onDraw needs the bitmap to be
     * at least 7 by 7 pixels.
     */
    var simpleBitmap:Bitmap? = null
        set(value) {
            if (field != null && field !== value) field?.recycle()
             field = value
        }

    /**
     * Side of one grid cell, (width - 2 * padding) / 7, which stays 0 until the first layout; for
     * example, width 140 and padding 7 give 18.
     */
    var cellSize: Float = 0.toFloat()
        private set
    /**
     * Cell (3, 3) is the middle of the 7 by 7 grid, so its pixel becomes simpleColor.
     */
    private val gridCount = 7
    private val highlightColumn = 3
    private val highlightRow = 3
    private val padding: Float
    private val outlineWidth: Float
    private val clipPath: Path = Path()

    var simpleColor:Int = Color.BLACK
    /**
     * Setting this marks it pending, so only the next onDraw uses it as simpleColor; after that
     * draw the fallback returns to black.
     */
    var defaultColor :Int = Color.BLACK
        set(value) {
            field = value
            colorPending = true
        }

    private val fillPaint: Paint
    private val centerPaint: Paint
    private val outlinePaint: Paint
    private val gridPaint: Paint
    private val ringPaint: Paint

    init {
        padding = context.resources.getDimension(R.dimen.de_toolkit_color_extractor_shader_width)
        outlineWidth = context.resources.getDimension(R.dimen.de_toolkit_color_extractor_outLine_width)
        val mGridWidth = context.resources.getDimension(R.dimen.de_toolkit_color_extractor_gridLine_width)
        val mCenterRectWidth = context.resources.getDimension(R.dimen.de_toolkit_color_extractor_center_rectangle_width)
        this.fillPaint = Paint().apply {
            isAntiAlias = true
        }
        this.centerPaint = Paint().apply {
            style = Paint.Style.STROKE
            strokeWidth = mCenterRectWidth
            isAntiAlias = true
            color = Color.WHITE
        }
        this.outlinePaint = Paint().apply {
            style = Paint.Style.STROKE
            strokeWidth = outlineWidth
            isAntiAlias = true
            color = Color.WHITE
        }
        this.gridPaint = Paint().apply {
            this.style= Paint.Style.STROKE
            strokeWidth = mGridWidth
            color = Color.WHITE
        }
        this.ringPaint = Paint().apply {
            this.style= Paint.Style.STROKE
            // One pixel wider than padding and centred at padding / 2, so the stroke covers -0.5
            // to padding + 0.5 and leaves no gap against the cells.
            strokeWidth = padding+1.0f
            this.isAntiAlias = true
            color = Color.WHITE
        }
    }

    /**
     * Cells start after padding on both axes; with cellSize 18 and padding 7, cell (3, 3) spans 61
     * to 79.
     */
    private fun getCellRect(row: Int, column: Int): RectF {
        val left = column * cellSize + padding
        val top = row * cellSize + padding
        val right = left + cellSize
        val bottom = top + cellSize
        return RectF(left, top, right, bottom)
    }
    @RequiresApi(Build.VERSION_CODES.Q)
    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        canvas.clipPath(clipPath)

        // The pending default is consumed here; without a bitmap it fills every cell, and with one
        // the centre pixel below replaces it.
        if (colorPending) {
            simpleColor = defaultColor
            colorPending = false
        } else {
            simpleColor = Color.BLACK
        }

        if (this.simpleBitmap!= null) {
            for (row in 0 until gridCount) {
                for (column in 0 until gridCount) {
                    val rect = getCellRect(row, column)
                    val left = rect.left
                    val top = rect.top
                    val right = rect.right
                    val bottom = rect.bottom
                    // getPixel takes x then y, so column is x and row is y; a bitmap smaller than
                    // 7 by 7 makes getPixel throw.
                    val pixelColor = simpleBitmap!!.getPixel(column, row)
                    fillPaint.color = pixelColor
                    // Only a fully transparent zero pixel is shown as black; translucent pixels
                    // keep their colour.
                    if (fillPaint.color == 0) {
                        fillPaint.color = Color.BLACK
                    }

                    if (row == highlightRow && column == highlightColumn) {
                        simpleColor = fillPaint.color
                    }

                    canvas.drawRect(left, top, right, bottom, fillPaint)
                }
            }
        } else {
            Log.d(DeToolkitColorExtractorView.TAG, "simple Bitmap is null")
            for (row in 0 until gridCount) {
                for (column in 0 until gridCount) {
                    val rect = getCellRect(row, column)
                    val left = rect.left
                    val top = rect.top
                    val right = rect.right
                    val bottom = rect.bottom
                    fillPaint.color = simpleColor
                    canvas.drawRect(left, top, right, bottom, fillPaint)
                }
            }
        }

        // This is the sum of red, green and blue, from 0 to 765. Above 750 the colour is near
        // white, for example 255, 255 and 241 sum to 751, and the overlay strokes switch to grey
        // so they stay visible.
        val average = (Color.red(simpleColor) + Color.green(simpleColor)
                + Color.blue(simpleColor))
        val isBlowWhite = average > 750f

        if (isBlowWhite) {
            centerPaint.color = 0xffb3b3b3.toInt()
            outlinePaint.color = 0xffb3b3b3.toInt()
            gridPaint.color = 0xffb3b3b3.toInt()
        } else {
            centerPaint.color = Color.WHITE
            outlinePaint.color = Color.WHITE
            gridPaint.color = Color.WHITE
        }

        for (i in 1 until gridCount) {
            var startX = 0.0f
            var stopX = width.toFloat()
            val startY = i * cellSize + padding
            val stopY = startY
            if (1 == i || gridCount - 1 == i) {
                startX = cellSize+ padding
                stopX -= cellSize+ padding
            } else {
                startX = padding
                stopX -= padding
            }
            canvas.drawLine(startX, startY, stopX, stopY, gridPaint)
        }

        // Vertical lines mirror the horizontal ones with x and y swapped, using height for the far
        // end.
        for (i in 1 until gridCount) {
            val startX = i * cellSize + padding
            val stopX = startX
            var startY = 0.0f
            var stopY = height.toFloat()
            if (1 == i || gridCount - 1 == i) {
                startY = cellSize+ padding
                stopY -= cellSize+ padding
            } else {
                startY = padding
                stopY -= padding
            }
            canvas.drawLine(startX, startY, stopX, stopY, gridPaint)
        }

        val rect = getCellRect(highlightRow, highlightColumn)
        // A negative inset grows the rect by half the stroke on each side, so the stroke lies
        // outside the centre cell instead of covering its pixel.
        val strokeHalfWidth = -centerPaint.strokeWidth / 2
        rect.inset(strokeHalfWidth, strokeHalfWidth)
        val cornerRadius = 4f
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, centerPaint)


        val startX1 = padding
        val startY1= padding
        // Inset by half the outline width on every side so the whole stroke stays inside the
        // padding boundary.
        val stopX2 = width - padding - outlineWidth * 0.5f
        val stopY2 = height - padding - outlineWidth * 0.5f

        val location = RectF(startX1 + outlineWidth * 0.5f, startY1 + outlineWidth * 0.5f, stopX2, stopY2)
        canvas.drawArc( location, 0.0f, 360.0f,  false, outlinePaint)

        // The ring shows the sampled colour, or the fallback colour when there is no bitmap.
        this.ringPaint.color = simpleColor
        val startX = padding *0.5f
        val startY= padding*0.5f
        val stopX = width - padding*0.5f
        val stopY = height - padding*0.5f
        val ringRect = RectF(startX, startY, stopX, stopY)
        canvas.drawArc(ringRect, 0.0f, 360.0f, false, this.ringPaint)


    }

    /**
     * Set the view position, width and height
     *
     * @param changed whether position changed or view size changed
     * @param left    left side
     * @param top     top side
     * @param right   right side
     * @param bottom  bottom side
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // laidOut makes this block run once, so later layouts, even ones that change size, leave
        // cellSize, width, height and clipPath unchanged.
        if (!laidOut && getWidth() != 0) {
            // init values can only be set after this view's size is ready
            laidOut = true
            width = getWidth()
            height = getHeight()
            cellSize = (getWidth() - 2 * padding) / gridCount
            val radius = getWidth() * 0.5f
            // The circle is centred at (width / 2, width / 2) with radius width / 2, using width
            // on both axes.
            clipPath.addCircle(radius, radius, radius, Path.Direction.CW)
        }
    }

    companion object {
        private const val TAG = "PAINT:ColorExtractorWindow"
    }
}
