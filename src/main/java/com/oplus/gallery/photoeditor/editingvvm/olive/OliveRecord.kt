/*
 * Turns Olive edit state into a parametric record for the Olive effect and reads it back again.
 * That state covers the cover, original, trim and sliding times, the UI flags, the overlay texture
 * ids and the output sizes. The constructor writes every field into the argument map.
 * argumentsForAlgo narrows that map to what the effect algorithm receives. The asOliveRecord
 * extension rebuilds a record from any record's map through the same keys, and asOliveUiBean and
 * asOliveRecord(bean) convert to and from UI state.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive

import androidx.collection.ArrayMap
import com.oplus.aiunit.vision.LogMessageBuilder
import com.oplus.aiunit.vision.LogTailAppender
import com.oplus.gallery.framework.abilities.editing.effect.AvEffect
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord
import com.oplus.gallery.photoeditor.editingvvm.operating.ParametricRecord
import java.util.Arrays

/**
 * Times default to -1, the texture id to -1 and the gain map to null; both Boolean flags without
 * defaults must be given.
 */
data class OliveRecord(
    val textureId: Int = -1,
    val gainMapTextureId: Int? = null,
    val coverTime: Long = -1,
    val coverBitmapHash: Int = 0,
    val originalTime: Long = -1,
    val startTime: Long = -1,
    val endTime: Long = -1,
    val slidingTime: Long = -1,
    val hasShowUnSupportTips: Boolean = false,
    val hasImageCoverChanged: Boolean,
    val hasSupportRestoreOriginalExt: Boolean,
    val outputSourceWidthIntArray: IntArray? = null, //输出图宽
    val outputSourceHeightIntArray: IntArray? = null //输出图高
) : ParametricRecord(
    cmd = AvEffect.OliveEffect.name,
    arguments = ArrayMap<String, Any?>().apply {
        /**
         * Every record carries this same command value.
         */
        put("global_key_execute_command", "cmd_image_replace")
        put("key_overlay_primary", textureId)
        /**
         * A null gain map is stored as a null value; the map is then cast to non-null values
         * unchecked.
         */
        put("key_overlay_gain", gainMapTextureId)
        put(COVER_TIME, coverTime)
        put(COVER_BITMAP_HASH, coverBitmapHash)
        put(ORIGINAL_TIME, originalTime)
        put(START_TIME, startTime)
        put(END_TIME, endTime)
        put(SLIDING_TIME, slidingTime)
        put(HAS_SHOW_UNSUPPORT_TIPS, hasShowUnSupportTips)
        put(HAS_IMAGE_COVER_CHANGED, hasImageCoverChanged)
        put(HAS_SUPPORT_RESTORE_ORIGINAL_EXTENSION, hasSupportRestoreOriginalExt)
        put("key_output_source_map_width", outputSourceWidthIntArray)
        put("key_output_source_map_height", outputSourceHeightIntArray)
        /**
         * True exactly when there is no gain map texture, so any record built by
         * asOliveRecord(bean) sets it.
         */
        put("key_is_transform_out_to_sdr", gainMapTextureId == null)
    } as ArrayMap<String, Any>
) {
    // Only the keys listed below are handed to the algorithm
    override fun argumentsForAlgo(argumentValue: List<AvEffect.Argument>?): Map<String, Any> {
        // Keeps the command, the overlay textures, cover time, sliding time, bitmap hash, output
        // sizes and the SDR flag. The original, start and end times and the three UI flags stay in
        // the record only. argumentValue is not consulted.
        return this.arguments.filter {
            it.key == "global_key_execute_command" ||
                    it.key == "key_overlay" || it.key == COVER_TIME ||
                    it.key == SLIDING_TIME || it.key == COVER_BITMAP_HASH ||
                    it.key == "key_overlay_primary" || it.key == "key_overlay_gain" ||
                    it.key == "key_output_source_map_width" || it.key == "key_output_source_map_height" ||
                    it.key == "key_is_transform_out_to_sdr"
        }
    }

    // slidingTime, textures, hash and output sizes are not passed, so the bean keeps its own
    // default for slidingTime.
    fun asOliveUiBean(): OliveUiBean =
        OliveUiBean(
            coverTimeMs = this.coverTime,
            originalTimeMs = this.originalTime,
            startTime = this.startTime,
            endTime = this.endTime,
            hasShowUnSupportTips = this.hasShowUnSupportTips,
            hasImageCoverChanged = this.hasImageCoverChanged,
            hasSupportRestoreOriginalExt = this.hasSupportRestoreOriginalExt,
        )

    // Arrays.toString prints the arrays' contents; appendTail adds the last flag and the closing
    // parenthesis.
    override fun toString(): String = LogTailAppender.appendTail(
        LogMessageBuilder.newLogBuilder("OliveRecord(textureId=").append(textureId)
            .append(", gainMapTextureId=").append(gainMapTextureId)
            .append(", outputSourceWidthIntArray=").append(Arrays.toString(outputSourceWidthIntArray))
            .append(", outputSourceHeightIntArray=").append(Arrays.toString(outputSourceHeightIntArray))
            .append(", coverTime=").append(coverTime)
            .append(", coverBitmapHash=").append(coverBitmapHash)
            .append(", originalTime=").append(originalTime)
            .append("，startTime=").append(startTime)
            .append("，endTime=").append(endTime)
            .append(" unSupportTipsShowed=").append(hasShowUnSupportTips)
            .append(",hasImageCoverChanged=").append(hasImageCoverChanged)
            .append(",hasSupportRestoreOriginalExt="),
        hasSupportRestoreOriginalExt,
        ')'
    )

    // These keys are used both for the map writes and for the reads in asOliveRecord, so they must
    // match on both sides.
    companion object {
        const val COVER_TIME = "coverTime"
        const val COVER_BITMAP_HASH = "coverBitmapHash"
        const val ORIGINAL_TIME = "originalTime"
        const val START_TIME = "startTime"
        const val END_TIME = "endTime"
        const val SLIDING_TIME = "slidingTime"
        const val HAS_SHOW_UNSUPPORT_TIPS = "hasShowUnSupportTips"
        const val HAS_IMAGE_COVER_CHANGED = "hasImageCoverChanged"
        const val HAS_SUPPORT_RESTORE_ORIGINAL_EXTENSION = "hasSupportRestoreOriginalExt"
    }
}

/**
 * Reads the Olive state back from a record of the Olive effect (the argument keys [OliveRecord]
 * writes); null for a record of another effect.
 */
fun OperatingRecord.asOliveRecord(): OliveRecord? {
    // An OliveRecord is returned as is, without rebuilding it.
    if (this is OliveRecord) return this
    if (effectName != AvEffect.OliveEffect.name) return null
    val args = arguments
    // Any Number is accepted, so an Int or Double stored under a time key still reads as a Long; a
    // missing or non-numeric value falls back to OliveUiBean.INITIAL_TIME.
    fun long(key: String): Long = (args[key] as? Number)?.toLong() ?: OliveUiBean.INITIAL_TIME
    // A missing texture becomes -1 and a missing hash 0; flags are true only when stored as
    // Boolean true, and arrays of another type become null.
    return OliveRecord(
        textureId = (args["key_overlay_primary"] as? Number)?.toInt() ?: -1,
        gainMapTextureId = (args["key_overlay_gain"] as? Number)?.toInt(),
        coverTime = long(OliveRecord.COVER_TIME),
        coverBitmapHash = (args[OliveRecord.COVER_BITMAP_HASH] as? Number)?.toInt() ?: 0,
        originalTime = long(OliveRecord.ORIGINAL_TIME),
        startTime = long(OliveRecord.START_TIME),
        endTime = long(OliveRecord.END_TIME),
        slidingTime = long(OliveRecord.SLIDING_TIME),
        hasShowUnSupportTips = args[OliveRecord.HAS_SHOW_UNSUPPORT_TIPS] == true,
        hasImageCoverChanged = args[OliveRecord.HAS_IMAGE_COVER_CHANGED] == true,
        hasSupportRestoreOriginalExt = args[OliveRecord.HAS_SUPPORT_RESTORE_ORIGINAL_EXTENSION] == true,
        outputSourceWidthIntArray = args["key_output_source_map_width"] as? IntArray,
        outputSourceHeightIntArray = args["key_output_source_map_height"] as? IntArray,
    )
}

/**
 * An Olive record holding the times and flags of the UI state [bean].
 */
fun asOliveRecord(bean: OliveUiBean): OliveRecord = OliveRecord(
    coverTime = bean.coverTimeMs,
    originalTime = bean.originalTimeMs,
    startTime = bean.startTime,
    endTime = bean.endTime,
    slidingTime = bean.slidingTimeMs,
    hasShowUnSupportTips = bean.hasShowUnSupportTips,
    hasImageCoverChanged = bean.hasImageCoverChanged,
    hasSupportRestoreOriginalExt = bean.hasSupportRestoreOriginalExt,
)
