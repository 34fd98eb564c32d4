/*
 * Turns bitmaps or drawables into styled thumbnail drawables driven by StyleData maps. A single
 * item becomes a CircleDrawable or a RoundDrawable, or is returned unchanged, depending on the
 * layout style key. A list becomes a GridDrawable whose placeholder cells are built the same way.
 * The constructor style supplies every grid setting and is the fallback for single items. For
 * placeholders, the per-call style or else the stored sub style applies.
 */
package com.oplus.gallery.standard_lib.graphics

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.oplus.gallery.foundation.util.ext.DrawType
import com.oplus.gallery.standard_lib.graphics.drawable.CircleDrawable
import com.oplus.gallery.standard_lib.graphics.drawable.GridDrawable
import com.oplus.gallery.standard_lib.graphics.drawable.RoundDrawable
import com.oplus.gallery.standard_lib.util.os.ContextGetter

/**
 * style layout class to draw drawable
 *
 * @property DEFAULT_COLUMN_COUNT default thumb grid column count
 * @property DEFAULT_ROW_COUNT default thumb grid row count
 * @param viewStyle thumb view/drawable style data
 * @constructor Create StyleDrawable
 */
class StyleDrawableMaker(
    viewStyle: StyleData,
) {
    companion object {
        const val DEFAULT_COLUMN_COUNT: Int = 2
        const val DEFAULT_ROW_COUNT: Int = 2
    }

    /**
     * The fallback style used whenever a call passes no style, and the only source of grid shape,
     * spacing, radius, stroke and background.
     */
    val style: StyleData

    init {
        style = viewStyle
    }

    fun generateDrawable(
        bitmap: Bitmap,
        position: Int = 0,
        style: StyleData? = null,
    ): Drawable =
        generateDrawable(
            drawable = BitmapDrawable(ContextGetter.context.resources, bitmap),
            position = position,
            style = style,
        )

    fun generateGridDrawable(
        drawableList: Array<Drawable?>,
        style: StyleData? = null,
    ): Drawable {
        // Falls back to 2 when the key is missing or holds a value that is not an Int.
        val rowNumber =
            this.style.getInt(
                StyleData.KEY_THUMB_LAYOUT_ROW_COUNT,
                default = DEFAULT_ROW_COUNT,
            )
        // Cell (rowIndex, columnIndex) takes list entry columnNumber*rowIndex+columnIndex. With 2
        // columns and 3 items, cell (1,1) needs index 3, gets null and receives a placeholder.
        // Entries beyond rows*columns are ignored.
        val columnNumber =
            this.style.getInt(
                StyleData.KEY_THUMB_LAYOUT_COLUMN_COUNT,
                default = DEFAULT_COLUMN_COUNT,
            )
        // Null when no sub style is stored; placeholders then use the constructor style inside
        // generateDrawable.
        val finalStyle = style ?: this.style.getStyleData(StyleData.KEY_SUB_STYLE)
        // missing cells are filled with placeholder drawables built from the sub style
        val childDrawableList =
            Array(size = rowNumber) { rowIndex ->
                Array<Drawable?>(size = columnNumber) { columnIndex ->
                    drawableList.getOrNull(
                        columnNumber * rowIndex + columnIndex,
                    ) ?: generateDrawable(drawable = null, position = 0, style = finalStyle)
                }
            }
        // An empty list gives a grid with no items and the default background. Otherwise the
        // filled cells are drawn over the normal background.
        return GridDrawable(
            gridItems = if (drawableList.isEmpty()) null else childDrawableList,
            backgroundDrawable =
                if (drawableList.isNotEmpty()) {
                    this.style.getDrawable(key = StyleData.KEY_THUMB_BACKGROUND)
                } else {
                    this.style.getDrawable(
                        key = StyleData.KEY_THUMB_BACKGROUND_DEFAULT,
                    )
                },
            padding = this.style.getFloat(key = StyleData.KEY_THUMB_LAYOUT_PADDING_BORDER),
            spacing =
                this.style.getFloat(
                    key = StyleData.KEY_THUMB_LAYOUT_GAP_BETWEEN_CHILD,
                ),
            radius = this.style.getFloat(key = StyleData.KEY_THUMB_LAYOUT_CORNER_RADIUS),
            strokeWidth = this.style.getFloat(key = StyleData.KEY_THUMB_STROKE_WIDTH),
            color = this.style.getInt(key = StyleData.KEY_THUMB_STROKE_PAINT_COLOR),
        )
    }

    fun generateDrawable(
        drawable: Drawable?,
        position: Int = 0,
        style: StyleData? = null,
    ): Drawable {
        val mStyle = style ?: this.style
        // The default -1 matches neither STYLE_ROUND (0) nor STYLE_CIRCLE (1), so a missing key
        // selects neither style branch.
        val layoutStyle =
            mStyle.getInt(
                key = StyleData.KEY_THUMB_LAYOUT_STYLE,
                default = -1,
            )
        // A missing key, or a value that is not a DrawType, gives CENTER_CROP.
        val drawType = mStyle.get(StyleData.KEY_THUMB_SCALE_TYPE) as? DrawType ?: DrawType.CENTER_CROP

        // Branches are tried in order, so circle wins even for a null drawable. A null drawable
        // otherwise lands in the round branch. The result is therefore never null: with no layout
        // style and no drawable, a RoundDrawable with only the background is returned.
        return when {
            layoutStyle == StyleData.STYLE_CIRCLE ->
                CircleDrawable(
                    drawable = drawable,
                    backgroundDrawable = mStyle.getDrawable(StyleData.KEY_THUMB_BACKGROUND),
                    rotate = position.toFloat(),
                    strokeWidth = mStyle.getFloat(StyleData.KEY_THUMB_STROKE_WIDTH),
                    color = mStyle.getInt(StyleData.KEY_THUMB_STROKE_PAINT_COLOR),
                    drawType = drawType,
                )

            // Same test as layoutStyle == STYLE_ROUND.
            mStyle.getInt(key = StyleData.KEY_THUMB_LAYOUT_STYLE, default = -1) == StyleData.STYLE_ROUND || drawable == null ->
                RoundDrawable(
                    drawable = drawable,
                    backgroundDrawable = mStyle.getDrawable(StyleData.KEY_THUMB_BACKGROUND),
                    rotate = position.toFloat(),
                    radius = mStyle.getFloat(StyleData.KEY_THUMB_LAYOUT_CORNER_RADIUS),
                    strokeWidth = mStyle.getFloat(StyleData.KEY_THUMB_STROKE_WIDTH),
                    color = mStyle.getInt(StyleData.KEY_THUMB_STROKE_PAINT_COLOR),
                    drawType = drawType,
                )

            else -> drawable
        }
    }
}
