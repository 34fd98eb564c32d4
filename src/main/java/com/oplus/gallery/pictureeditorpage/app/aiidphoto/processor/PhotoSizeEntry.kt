/*
 * Describes one ID-photo size option: a title, a width and height measured in pixels or
 * millimetres depending on type, a size value, a flag for user-defined entries, and a template
 * type. Derived properties give the unit, a readable summary and the dimensions in pixels. The
 * companion holds unit strings, input limits and a default entry built from CropConfig.CFG_DEFAULT
 * with a localised title.
 */
package com.oplus.gallery.pictureeditorpage.app.aiidphoto.processor

import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.common.CropConfig
import com.oplus.gallery.standard_lib.util.os.ContextGetter

data class PhotoSizeEntry(
    var title: String,
    var type: Int,
    var width: Int,
    var height: Int,
    var size: Int,
    var isDiy: Boolean,
    var templateType: Int,
) {
    /**
     * Used for title-only entries. It leaves type 0, so the entry is treated as pixels, sets
     * width, height and size to 0, and sets templateType to -1, the TEMPLATE_TYPE_OTHER value. The
     * two assignments repeat values the primary constructor has already set.
     */
    constructor(title: String, isDiy: Boolean) : this(title, 0, 0, 0, 0, isDiy, -1) {
        this.title = title
        this.isDiy = isDiy
    }

    /**
     * Checks the same seven properties as the generated equals, and returns false for null.
     */
    fun isEqual(entry: PhotoSizeEntry?): Boolean {
        return entry != null && title == entry.title && type == entry.type && width == entry.width && height == entry.height &&
            size == entry.size && isDiy == entry.isDiy && templateType == entry.templateType
    }

    val unit: String
        get() = if (type == SIZE_TYPE_PIXEL) SIZE_UNIT_PIXEL else SIZE_UNIT_MILLIMETER

    /**
     * Only the template types 1, 4 and 10001 count as ID templates; every other value, including
     * -1, does not.
     */
    fun isIDTemplate(): Boolean {
        return templateType == 1 || templateType == 4 ||
            templateType == 10001
    }

    /**
     * For example, width 295, height 413 and type SIZE_TYPE_PIXEL give "295x413 px". Any other
     * type gives "mm".
     */
    val summary: String
        get() {
            val sb = StringBuilder()
            val unit = if (type == SIZE_TYPE_PIXEL) SIZE_UNIT_PIXEL else SIZE_UNIT_MILLIMETER
            sb.append(width).append(SEPARATOR_MULTIPLY).append(height).append(SEPARATOR_SPACE).append(unit)
            return sb.toString()
        }

    // Millimetre sizes are converted to pixels at 300 dpi.
    val widthInPixel: Int
        get() = if (type == SIZE_TYPE_PIXEL) width else (width / CropConfig.INCH * 300f).toInt()

    /**
     * Every type other than SIZE_TYPE_PIXEL takes the conversion path, and toInt truncates the
     * result toward zero.
     */
    val heightInPixel: Int
        get() = if (type == SIZE_TYPE_PIXEL) height else (height / CropConfig.INCH * 300f).toInt()

    companion object {
        internal val DEFAULT_ENTRY: PhotoSizeEntry
        const val SIZE_TYPE_PIXEL = 0
        const val SIZE_TYPE_MILLIMETER = 1
        const val SIZE_UNIT_PIXEL = "px"
        const val SIZE_UNIT_MILLIMETER = "mm"
        const val SEPARATOR_MULTIPLY = "x"
        const val SEPARATOR_SPACE = " "
        const val TEMPLATE_TYPE_OTHER = -1
        const val DEFAULT_ID_CARD_SIZE = 28
        const val DEFAULT_SIZE_MAX_VALUE = 500
        const val DEFAULT_SIZE_MIN_VALUE = 5
        const val DEFAULT_NO_COMPRESS_SIZE = 0
        const val DEFAULT_MILLIMETER_HEIGHT_MAX_VALUE = 90
        const val DEFAULT_MILLIMETER_WIDTH_MAX_VALUE = 90
        const val DEFAULT_MILLIMETER_HEIGHT_MIN_VALUE = 9
        const val DEFAULT_MILLIMETER_WIDTH_MIN_VALUE = 9
        const val DEFAULT_INPUT_LENGTH_LIMIT = 9
        const val DEFAULT_PIXEL_HEIGHT_MAX_VALUE = 1000
        const val DEFAULT_PIXEL_WIDTH_MAX_VALUE = 1000
        const val DEFAULT_PIXEL_HEIGHT_MIN_VALUE = 100
        const val DEFAULT_PIXEL_WIDTH_MIN_VALUE = 100
        const val DEFAULT_PIXEL_DIY_WIDTH = 0
        const val DEFAULT_PIXEL_DIY_HEIGHT = 0

        // Runs when the companion is first loaded, so ContextGetter.context must already be
        // available. The default entry uses pixel type, a size of 0, isDiy false, and takes its
        // width, height and template type from CropConfig.CFG_DEFAULT.
        init {
            val photoSizeTitle = ContextGetter.context.resources
                .getString(R.string.picture3d_aiidphoto_default)
            DEFAULT_ENTRY = PhotoSizeEntry(
                photoSizeTitle,
                0,
                CropConfig.CFG_DEFAULT.width,
                CropConfig.CFG_DEFAULT.height,
                0,
                false,
                CropConfig.CFG_DEFAULT.idType,
            )
        }

        fun getDEFAULT_ENTRY(): PhotoSizeEntry {
            return DEFAULT_ENTRY
        }
    }
}
