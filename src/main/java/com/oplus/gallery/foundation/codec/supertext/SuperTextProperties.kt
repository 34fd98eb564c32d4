/*
 * Holds one image's super-text state (bitmaps, correction vertices, effect type, data-block
 * layout) plus the constants of the trailing block format. buildDataBlockInfo lays out three
 * blocks starting at offset 50 and sets sotOffset past them, the magic number and the offset
 * field. copy, equals and hashCode treat the array fields by content.
 */
package com.oplus.gallery.foundation.codec.supertext

import android.graphics.Bitmap

/**
 * correctVertex defaults to the INITIAL_CORRECT_VERTEX object itself, not a copy; copy() is what
 * clones it.
 */
data class SuperTextProperties(
    var effectBitmap: Bitmap? = null,
    var isSuperText: Boolean = false,
    var correctVertex: FloatArray = INITIAL_CORRECT_VERTEX,
    var originBitmap: Bitmap? = null,
    var effectType: Int = EFFECT_ORIGIN,
    var sotOffset: Int = 0,
    var dataBlockInfos: Array<DataBlockInfo>? = null
) {
    fun buildDataBlockInfo(dataLength: Int) {
        // Runs only when the image is not yet marked super-text and has no layout, so a second
        // call or an existing layout is left untouched.
        if (!isSuperText && dataBlockInfos == null) {
            dataBlockInfos = arrayOf(
                DataBlockInfo(TAG_CORRECT_VERTEX, VERTEX_DATA_BLOCK_OFFSET, VERTEX_DATA_BLOCK_LENGTH, DATA_BLOCK_VERSION), // correct vertex
                DataBlockInfo(
                    TAG_EFFECT_TYPE,
                    VERTEX_DATA_BLOCK_OFFSET + VERTEX_DATA_BLOCK_LENGTH,
                    PARAMS_DATA_BLOCK_LENGTH,
                    DATA_BLOCK_VERSION
                ), // effect params
                DataBlockInfo(
                    TAG_TEXT_ORIGIN_IMAGE,
                    VERTEX_DATA_BLOCK_OFFSET + VERTEX_DATA_BLOCK_LENGTH + PARAMS_DATA_BLOCK_LENGTH,
                    dataLength,
                    DATA_BLOCK_VERSION
                ) // origin file data
            )
            // With dataLength 1000, the vertex block sits at 50 (32 bytes), the effect block at 82
            // (4 bytes) and the origin data at 86. sotOffset is then 86 + 1000 + 4 + 4 = 1094.
            sotOffset = VERTEX_DATA_BLOCK_OFFSET + VERTEX_DATA_BLOCK_LENGTH + PARAMS_DATA_BLOCK_LENGTH + dataLength + MAGIC_NUMBER_BYTE_LENGTH + SOT_OFFSET_BYTE_LENGTH // sot offset
        }
    }

    /**
     * Copies this instance, cloning the vertex and data block arrays.
     */
    fun copy(): SuperTextProperties {
        // The clones are shallow: the bitmaps and each DataBlockInfo element are still shared with
        // the source.
        return copy(
            effectBitmap,
            isSuperText,
            correctVertex.clone(),
            originBitmap,
            effectType,
            sotOffset,
            dataBlockInfos?.clone()
        )
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SuperTextProperties) return false
        if (effectBitmap != other.effectBitmap) return false
        if (isSuperText != other.isSuperText) return false
        if (!correctVertex.contentEquals(other.correctVertex)) return false
        if (originBitmap != other.originBitmap) return false
        if (effectType != other.effectType) return false
        if (sotOffset != other.sotOffset) return false
        // A null array equals only another null array.
        if (dataBlockInfos != null) {
            if (other.dataBlockInfos == null || !dataBlockInfos.contentEquals(other.dataBlockInfos)) return false
        } else if (other.dataBlockInfos != null) return false
        return true
    }

    /**
     * Array fields hash by content so that hashCode agrees with equals.
     */
    override fun hashCode(): Int {
        var result = effectBitmap?.hashCode() ?: 0
        result = 31 * result + isSuperText.hashCode()
        result = 31 * result + correctVertex.contentHashCode()
        result = 31 * result + (originBitmap?.hashCode() ?: 0)
        result = 31 * result + effectType
        result = 31 * result + sotOffset
        result = 31 * result + (dataBlockInfos?.contentHashCode() ?: 0)
        return result
    }

    companion object {
        const val EFFECT_ORIGIN = 0
        const val EFFECT_AUTO = 1
        const val EFFECT_BLACK_WHITE = 2
        const val EFFECT_COLOR_FIGURE = 3
        const val EFFECT_BRIGHTNESS = 4
        const val EFFECT_GARY_SCALE = 5
        const val EFFECT_COLOR_TEXT = 6
        const val EFFECT_INK_SAVING = 7

        const val MAGIC_NUMBER_BYTE_LENGTH = 4
        const val TAG_BYTE_LENGTH = 2
        const val SOT_OFFSET_BYTE_LENGTH = 4
        /**
         * Eight floats, one x,y pair per corner, which is 32 bytes.
         */
        const val VERTEX_DATA_BLOCK_LENGTH = 8 * Float.SIZE_BYTES
        const val VERTEX_DATA_BLOCK_OFFSET = 50
        const val PARAMS_DATA_BLOCK_LENGTH = Int.SIZE_BYTES
        const val DATA_BLOCK_VERSION = 1
        const val DATA_BLOCK_INFO_ITEM_BYTE_LENGTH = 14

        /**
         * Both flags are MAGIC_NUMBER_BYTE_LENGTH bytes long, the size that getMagicNumber reads.
         */
        val ENHANCE_MAGIC_NUMBER = byteArrayOf(101, 110, 116, 120)
        val SUPER_MAGIC_NUMBER = byteArrayOf(116, 101, 120, 116)

        val SOT = byteArrayOf(0xFF.toByte(), 0xF0.toByte())
        val EOT = byteArrayOf(0xFF.toByte(), 0xF1.toByte())

        val TAG_CORRECT_VERTEX = byteArrayOf(0xAA.toByte(), 0x04.toByte())
        val TAG_EFFECT_TYPE = byteArrayOf(0xAA.toByte(), 0x05.toByte())
        val TAG_TEXT_ORIGIN_IMAGE = byteArrayOf(0xAA.toByte(), 0x06.toByte())

        /**
         * The corners (0,0), (1,0), (1,1) and (0,1) in unit coordinates.
         */
        val INITIAL_CORRECT_VERTEX = floatArrayOf(
            0.0f, 0.0f,
            1.0f, 0.0f,
            1.0f, 1.0f,
            0.0f, 1.0f
        )

        /**
         * The generated equals compares tag by reference. Blocks therefore match only when they
         * share the same tag array, as the companion TAG constants do.
         */
        data class DataBlockInfo(
            val tag: ByteArray,
            val offset: Int = 0,
            val length: Int = 0,
            val version: Int = 0
        )
    }
}
