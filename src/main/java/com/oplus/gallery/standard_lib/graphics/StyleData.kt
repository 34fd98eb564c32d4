package com.oplus.gallery.standard_lib.graphics

import android.graphics.drawable.Drawable

/**
 * StyleData for view
 *
 * @property STYLE_ROUND thumb layout style round
 * @property STYLE_CIRCLE thumb layout style circle
 * @property KEY_THUMB_LAYOUT_STYLE to set thumb layout style
 * @property KEY_THUMB_LAYOUT_PADDING_BORDER to set thumb layout padding
 * @property KEY_THUMB_LAYOUT_GAP_BETWEEN_CHILD to set thumb gap between child
 * @property KEY_THUMB_LAYOUT_COLUMN_COUNT thumb grid column number
 * @property KEY_THUMB_LAYOUT_ROW_COUNT thumb grid row number
 * @property KEY_THUMB_LAYOUT_BOTTOM_COVER_PAINT_COLOR to set bottom cover color
 * @property KEY_THUMB_LAYOUT_CORNER_RADIUS thumb corner radius
 * @property KEY_THUMB_BACKGROUND_DEFAULT to set default thumb background
 * @property KEY_THUMB_BACKGROUND to set thumb background
 * @property KEY_THUMB_BACKGROUND_PAINT_COLOR to set thumb background paint color
 * @property KEY_THUMB_STROKE_WIDTH to set thumb stroke width
 * @property KEY_THUMB_STROKE_PAINT_COLOR to set thumb stroke paint color
 * @property KEY_THUMB_SIZE_TYPE to set thumb size type
 * @property KEY_THUMB_SIZE_WIDTH to set thumb width
 * @property KEY_THUMB_SIZE_HEIGHT to set thumb height
 * @property KEY_THUMB_SCALE_TYPE to set thumb scale type
 * @constructor Create StyleData
 */
open class StyleData : HashMap<String, Any>() {
    // layout style for Thumb View
    companion object {
        // for thumb drawable
        const val KEY_THUMB_LAYOUT_STYLE: String = "thumb.layout.style"
        /**
         * These values are stored under KEY_THUMB_LAYOUT_STYLE and read with getInt. A missing
         * style reads as -1 in StyleDrawableMaker and matches neither.
         */
        const val STYLE_ROUND: Int = 0
        const val STYLE_CIRCLE: Int = 1
        const val KEY_THUMB_LAYOUT_PADDING_BORDER: String = "thumb.layout.paddingBorder"
        const val KEY_THUMB_LAYOUT_GAP_BETWEEN_CHILD: String = "thumb.layout.gapBetweenChild"

        /**
         * These two keys hold distinct strings, so they read and write separate map entries.
         */
        const val KEY_THUMB_LAYOUT_COLUMN_COUNT: String = "thumb.layout.columnCount"
        const val KEY_THUMB_LAYOUT_ROW_COUNT: String = "thumb.layout.rowCount"

        const val KEY_THUMB_BACKGROUND_DEFAULT: String = "thumb.background.default"

        const val KEY_THUMB_BACKGROUND: String = "thumb.background"
        const val KEY_THUMB_BACKGROUND_PAINT_COLOR: String = "thumb.background.paintColor"

        const val KEY_THUMB_LAYOUT_BOTTOM_COVER_PAINT_COLOR: String = "thumb.layout.bottomCoverPaintColor"
        const val KEY_THUMB_LAYOUT_CORNER_RADIUS: String = "thumb.layout.CornerRadius"
        const val KEY_THUMB_STROKE_WIDTH: String = "thumb.stroke.width"
        const val KEY_THUMB_STROKE_PAINT_COLOR: String = "thumb.stroke.paintColor"

        /**
         * The value must be a DrawType. Any other value falls back to CENTER_CROP in
         * StyleDrawableMaker.
         */
        const val KEY_THUMB_SCALE_TYPE: String = "thumb.scaleType"

        /**
         * Holds a nested StyleData that StyleDrawableMaker uses for placeholder grid cells.
         */
        const val KEY_SUB_STYLE: String = "sub_style"

        const val KEY_THUMB_SIZE_TYPE: String = "thumb.size.type"
        const val KEY_THUMB_SIZE_WIDTH: String = "thumb.size.width"
        const val KEY_THUMB_SIZE_HEIGHT: String = "thumb.size.height"
    }

    /**
     * The copy is shallow. Drawables and nested StyleData values stay shared with the original
     * map.
     */
    fun copy() =
        StyleData().also {
            it.putAll(this)
        }

    /**
     * These getters return the default both when the key is missing and when the value has another
     * type. For example, an Int 3 stored under a key read by getFloat gives 0f.
     */
    fun getInt(
        key: String,
        default: Int = 0,
    ) = this[key] as? Int ?: default

    fun getFloat(
        key: String,
        default: Float = 0f,
    ) = this[key] as? Float ?: default

    fun getBoolean(
        key: String,
        default: Boolean = false,
    ) = this[key] as? Boolean ?: default

    fun getDrawable(
        key: String,
        default: Drawable? = null,
    ) = this[key] as? Drawable ?: default

    fun getStyleData(
        key: String,
        default: StyleData? = null,
    ) = this[key] as? StyleData ?: default
}

/** A style with no entries: what a style pool hands out for a type it doesn't hold. */
fun emptyStyleData(): StyleData = StyleData()
