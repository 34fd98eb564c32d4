/*
 * A touch-driven color picker view that lays out a fixed grid of color values, draws it with
 * rounded outer corners, and reports the chosen color to a listener. onLayout must run before
 * drawing or touch handling is meaningful: it sets the cell size, the centering offsets and the
 * five cached paths that onDraw and onTouchEvent read. Selection lives in selectedRow and
 * selectedColumn, which touches, setSelectedColor and outside callers all write. Each change then
 * leads to invalidate, so onDraw repaints the highlight from that shared state.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.internal

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.annotation.VisibleForTesting
import com.valberen.vfxsdk.doodleengine.R
import com.valberen.vfxsdk.doodleengine.toolkit.rgb
import kotlin.math.floor
import kotlin.math.min

/**
 * The grid is drawn at the largest square cell size that fits the padded area and is centered in
 * the view, with its four corner cells clipped to a rounded rectangle.
 */
internal class DeToolkitRGBPicker @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private val cellPaint: Paint
    private val selectionPaint: Paint
    private val outlinePaint: Paint
    /**
     * Called only when a touch moves the selection to a different cell, never from
     * setSelectedColor.
     */
    private var onColorSelectedListener: ((Int, Boolean) -> Unit)? = null
    /**
     * Starts at 0,0, so the top-left cell is highlighted until something else is chosen; -2 or any
     * other out-of-grid value hides the highlight.
     */
    var selectedRow = 0
    var selectedColumn = 0
    private val rowCount: Int
    private val columnCount: Int
    /**
     * Stays -1 until the first onLayout, so cell geometry and touch mapping are only meaningful
     * after layout.
     */
    private var cellSize = -1f
    private var offsetX = 0f
    private var offsetY = 0f
    private var cornerRadius = -1f
    /**
     * These four paths hold the rounded corner cells and are rebuilt on every layout; onDraw fills
     * them and also strokes one when its corner is selected.
     */
    private val topLeftPath = Path()
    private val topRightPath = Path()
    private val bottomRightPath = Path()
    private val bottomLeftPath = Path()
    /**
     * The rounded outline around the whole grid, stroked with outlinePaint.
     */
    private val borderPath = Path()
    /**
     * Ten rows of twelve packed color ints, indexed as colorGrid[row][column].
     */
    private val colorGrid =
        listOf(
            listOf(-1, -1315861, -2697514, -4013374, -5395027, -6710887, -8026747, -9408400, -10724260, -12105913, -13421773, -16777216),
            listOf(-16566453, -16770218, -15661764, -13761220, -12908518, -10746624, -10871552, -11062528, -11059968, -10067712, -11577852, -14270960),
            listOf(-16757403, -16765317, -15070383, -12251560, -11268055, -8253440, -8771072, -8697088, -8890112, -7567872, -9406964, -13084904),
            listOf(-16748914, -16760153, -13956745, -10413956, -8906178, -4908544, -5423872, -5674752, -5867264, -4015104, -6642677, -11634136),
            listOf(-16741196, -16755499, -13165933, -8773474, -6806448, -1957632, -2535168, -2981631, -3040512, -791551, -4009965, -9987022),
            listOf(-16670504, -16751874, -11590477, -6804805, -4576163, -48614, -38912, -21760, -13824, -700, -2560969, -9061313),
            listOf(-16725249, -12809985, -10604565, -4311053, -1688709, -40883, -31161, -84929, -79042, -67735, -1839516, -6892705),
            listOf(-11085057, -9132289, -7909377, -2860801, -1150562, -29824, -23171, -80010, -75402, -1901, -1379953, -5120885),
            listOf(-7018753, -5716225, -5074945, -1731841, -21561, -19026, -80469, -9816, -6743, -582, -920137, -3348300),
            listOf(-3411970, -2891265, -2373121, -1127681, -9755, -9512, -7211, -70702, -69420, -289, -656933, -2167339)
        )

    init {
        context.resources.getDimensionPixelSize(R.dimen.de_toolkit_color_picker_grid_rect_size) // spotless:ignore [FormatterTag.KEEP]
        val strokeSize =
            context.resources.getDimensionPixelSize(R.dimen.de_toolkit_color_picker_grid_rect_stroke_size) // spotless:ignore [FormatterTag.KEEP]
        cellPaint = Paint().apply { isAntiAlias = true }
        selectionPaint =
            Paint().apply {
                style = Paint.Style.STROKE
                strokeWidth = strokeSize.toFloat()
                isAntiAlias = true
            }

        outlinePaint =
            Paint().apply {
                style = Paint.Style.STROKE
                isAntiAlias = true
                strokeWidth =
                    context.resources.getDimensionPixelSize(R.dimen.de_toolkit_color_picker_outline_stroke_size) // spotless:ignore [FormatterTag.KEEP]
                        .toFloat()
            }

        // When sizeMode appears more than once in the XML attributes, the last occurrence wins;
        // without attributes it stays 0.
        var sizeMode = 0
        if (attrs != null) {
            for (index in 0..<attrs.attributeCount) {
                if (attrs.getAttributeNameResource(index) == R.attr.sizeMode) {
                    sizeMode = attrs.getAttributeIntValue(index, 0)
                }
            }
        }

        // Mode 1 swaps in a smaller selection stroke, read with getDimension so the value is not
        // rounded to whole pixels.
        if (sizeMode == 1) {
            selectionPaint.strokeWidth =
                context.resources
                    .getDimension(R.dimen.de_toolkit_color_picker_grid_rect_stroke_small_size)
        }

        setForceDarkAllowed(false)
        // columnCount comes from the first row only, so every row must have that same length or
        // indexing in onDraw and onTouchEvent goes out of bounds.
        rowCount = colorGrid.size
        columnCount = colorGrid[0].size
    }

    /**
     * Maps a cell to pixels; for example, with cellSize 20, offsetX 0 and offsetY 10, cell (2, 3)
     * spans 60..80 horizontally and 50..70 vertically.
     */
    private fun getCellRect(row: Int, column: Int): RectF {
        return RectF(
            column * cellSize + offsetX,
            row * cellSize + offsetY,
            (column + 1) * cellSize + offsetX,
            (row + 1) * cellSize + offsetY
        )
    }

    private fun isValidCell(row: Int, column: Int): Boolean {
        return row in 0..<rowCount && column in 0..<columnCount
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    override fun onDraw(canvas: Canvas) {
        for ((rowIndex, rowColors) in colorGrid.withIndex()) {
            for ((columnIndex, color) in rowColors.withIndex()) {
                val rect = getCellRect(rowIndex, columnIndex)
                val left = rect.left
                val top = rect.top
                val right = rect.right
                val bottom = rect.bottom

                // Corner cells are drawn as rounded paths below
                if ((rowIndex == 0 && columnIndex == 0) ||
                        (rowIndex == 0 && columnIndex == columnCount - 1) ||
                        (rowIndex == rowCount - 1 && columnIndex == 0) ||
                        (rowIndex == rowCount - 1 && columnIndex == columnCount - 1)
                ) {
                    continue
                }
                cellPaint.color = color
                canvas.drawRect(left, top, right, bottom, cellPaint)
            }
        }

        cellPaint.color = colorGrid[0][0]
        canvas.drawPath(topLeftPath, cellPaint)

        cellPaint.color = colorGrid[0][columnCount - 1]
        canvas.drawPath(topRightPath, cellPaint)

        cellPaint.color = colorGrid[rowCount - 1][columnCount - 1]
        canvas.drawPath(bottomRightPath, cellPaint)

        cellPaint.color = colorGrid[rowCount - 1][0]
        canvas.drawPath(bottomLeftPath, cellPaint)

        // The outline and highlight colors are chosen on every draw from the current night-mode
        // flag, so they follow configuration changes without a relayout.
        val nightModeFlags = context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        val isNightMode = nightModeFlags == Configuration.UI_MODE_NIGHT_YES
        selectionPaint.color = if (isNightMode) 0xFF000000.toInt() else 0xFFFFFFFF.toInt() // Black/White
        outlinePaint.color = if (isNightMode) 0x24FFFFFF else 0x24000000
        canvas.drawPath(borderPath, outlinePaint)

        if (isValidCell(selectedRow, selectedColumn)) {
            // A corner selection is stroked along its rounded path so the highlight follows the
            // curve, not a square.
            when {
                selectedRow == 0 && selectedColumn == 0 -> {
                    canvas.drawPath(topLeftPath, selectionPaint)
                }
                selectedRow == 0 && selectedColumn == columnCount - 1 -> {
                    canvas.drawPath(topRightPath, selectionPaint)
                }
                selectedRow == rowCount - 1 && selectedColumn == columnCount - 1 -> {
                    canvas.drawPath(bottomRightPath, selectionPaint)
                }
                selectedRow == rowCount - 1 && selectedColumn == 0 -> {
                    canvas.drawPath(bottomLeftPath, selectionPaint)
                }
                else -> {
                    val rect = getCellRect(selectedRow, selectedColumn)
                    // A negative inset grows the rect by half the stroke width, so the stroke's
                    // inner edge sits on the cell boundary rather than covering half of the cell.
                    val offset = -selectionPaint.strokeWidth / 2
                    rect.inset(offset, offset)
                    canvas.drawRect(rect, selectionPaint)
                }
            }
        }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Padding only limits the cell size; the offsets below center the grid in the full width
        // and height.
        val availableWidth: Float = (width - paddingStart - paddingEnd).toFloat()
        val availableHeight: Float = (height - paddingTop - paddingBottom).toFloat()
        // The smaller ratio wins so the grid fits both ways; for a 240 by 220 view without padding
        // this gives min(20, 22) = 20, then offsetX 0, offsetY 10 and cornerRadius 10.
        cellSize = min(availableWidth / columnCount, availableHeight / rowCount)
        offsetX = (width - cellSize * columnCount) / 2f
        offsetX = if (offsetX > 0f) offsetX else 0f
        offsetY = (height.toFloat() - cellSize * rowCount) / 2f
        offsetY = if (offsetY > 0f) offsetY else 0f
        cornerRadius = cellSize / 2f

        topLeftPath.reset()
        val rect = getCellRect(0, 0)
        // Radii come in x,y pairs ordered top-left, top-right, bottom-right, bottom-left, so only
        // the top-left corner is rounded here.
        topLeftPath.addRoundRect(
            rect,
            floatArrayOf(
                cornerRadius,
                cornerRadius,
                0f,
                0f,
                0f,
                0f,
                0f,
                0f
            ),
            Path.Direction.CW
        )

        topRightPath.reset()
        val rect3 = getCellRect(0, columnCount - 1)
        topRightPath.addRoundRect(
            rect3,
            floatArrayOf(0f, 0f, cornerRadius, cornerRadius, 0f, 0f, 0f, 0f),
            Path.Direction.CW
        )

        bottomRightPath.reset()
        val rect5 = getCellRect(rowCount - 1, columnCount - 1)
        bottomRightPath.addRoundRect(
            rect5,
            floatArrayOf(0f, 0f, 0f, 0f, cornerRadius, cornerRadius, 0f, 0f),
            Path.Direction.CW
        )

        bottomLeftPath.reset()
        val rect7 = getCellRect(rowCount - 1, 0)
        bottomLeftPath.addRoundRect(
            rect7,
            floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, cornerRadius, cornerRadius),
            Path.Direction.CW
        )

        borderPath.reset()
        val rect9 = RectF(
            offsetX,
            offsetY,
            columnCount * cellSize + offsetX,
            rowCount * cellSize + offsetY
        )
        // All eight radii equal cornerRadius, matching the curves of the four corner cell paths.
        borderPath.addRoundRect(
            rect9,
            floatArrayOf(
                cornerRadius,
                cornerRadius,
                cornerRadius,
                cornerRadius,
                cornerRadius,
                cornerRadius,
                cornerRadius,
                cornerRadius
            ),
            Path.Direction.CW
        )
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        var selectionChanged = false
        if (event.actionMasked == MotionEvent.ACTION_DOWN ||
                event.actionMasked == MotionEvent.ACTION_MOVE
        ) {
            // Floor, unlike truncation with toInt, maps points just above or left of the grid to
            // -1, so isValidCell rejects them; for example (5 - 10) / 20 = -0.25 floors to -1
            // instead of 0.
            val row = floor((event.y - offsetY) / cellSize).toInt()
            val column = floor((event.x - offsetX) / cellSize).toInt()
            // Dragging inside one cell fires nothing; the listener and repaint run only when the
            // cell changes.
            if (isValidCell(row, column) && (row != selectedRow || column != selectedColumn)) {
                selectedRow = row
                selectedColumn = column
                selectionChanged = true
            }
        }
        if (selectionChanged) {
            onColorSelectedListener?.let {
                val color = colorGrid[selectedRow][selectedColumn]
                // The flag is true for the first five cells of row 0 and for rows 5 and beyond;
                // for example (0, 3) and (6, 8) give true, while (0, 7) and (2, 1) give false.
                val isFromCustom = (selectedRow == 0 && selectedColumn < 5) || selectedRow >= 5
                it(color, isFromCustom)
            }
            invalidate()
        }
        // Always consuming the event keeps the following ACTION_MOVE events coming, so dragging
        // continues to update the selection.
        return true
    }

    fun setOnColorSelectedListener(listener: (Int, Boolean) -> Unit) {
        onColorSelectedListener = listener
    }

    /**
     * Compares both values through rgb and stops at the first match in row-major order, so if two
     * cells match, the earlier one is selected.
     */
    fun setSelectedColor(color: Int) {
        for ((rowIndex, row) in colorGrid.withIndex()) {
            for ((columnIndex, colorValue) in row.withIndex()) {
                if (rgb(colorValue) == rgb(color)) {
                    selectedRow = rowIndex
                    selectedColumn = columnIndex
                    requestFocus()
                    invalidate()
                    return
                }
            }
        }

        // With no match the selection goes to -2, which fails isValidCell, so onDraw draws no
        // highlight and a later touch on any cell counts as a change.
        selectedRow = -2
        selectedColumn = -2
        invalidate()
    }
}
