/*
 * Holds the key-value bag that carries everything a save task needs, from the data source and
 * bitmaps to the result URI and paths the task writes back. OutputVM fills it in
 * collectForSaveData, SaveFileTaskFactory hands the same instance to the chosen task, and
 * getSaveResultAfterSave reads the result keys afterward through find.
 */
package com.oplus.gallery.photoeditor.editingvvm.output

import android.util.ArrayMap
import com.oplus.gallery.foundation.util.ext.getOrNull

/**
 * Equality and hashCode follow the map's contents, since the data class compares its single
 * property.
 */
data class SaveData(val data: ArrayMap<String, Any> = ArrayMap()) {
    companion object {
        const val TAG = "SaveData"
        /**
         * OutputVM writes many of these keys as string literals rather than through the constants,
         * so changing a value here splits writer and reader.
         */
        const val KEY_SAVE_TYPE = "KEY_SAVE_TYPE"
        const val KEY_SAVE_TIMESTAMP = "KEY_SAVE_TIMESTAMP"
        const val KEY_SAVE_FILE_NAME = "KEY_SAVE_FILE_NAME"
        const val KEY_SAVE_TAG_FLAGS = "KEY_SAVE_TAG_FLAGS"
        const val KEY_DATA_SOURCE = "KEY_DATA_SOURCE"
        const val KEY_REAL_DATA_SOURCE = "KEY_REAL_DATA_SOURCE"
        const val KEY_ORIGIN_CONTENT_VALUES = "KEY_ORIGIN_CONTENT_VALUES"
        const val KEY_TARGET_CONTENT_VALUES = "KEY_TARGET_CONTENT_VALUES"
        const val KEY_MODEL_TYPE = "KEY_MODEL_TYPE"

        const val KEY_CONTENT_EDIT_FILE_PROCESS_TYPE = "KEY_CONTENT_EDIT_FILE_PROCESS_TYPE"
        const val KEY_ORIGIN_FILE_PROCESS_TYPE = "KEY_ORIGIN_FILE_PROCESS_TYPE"

        const val KEY_RESULT_URI = "KEY_RESULT_URI"
        const val KEY_ITEM_PATH = "KEY_ITEM_PATH"
        const val KEY_ALBUM_PATH = "KEY_ALBUM_PATH"
        const val KEY_FILE_PATH = "KEY_FILE_PATH"

        const val KEY_CONTEXT = "KEY_CONTEXT"
        const val KEY_PARAMETRIC_DATA = "KEY_PARAMETRIC_DATA"
        const val KEY_ORIGIN_PARAMETRIC_DATA = "KEY_ORIGIN_PARAMETRIC_DATA"
        const val KEY_TARGET_PARAMETRIC_DATA = "KEY_TARGET_PARAMETRIC_DATA"
        const val KEY_HAS_CONTENT_EDIT = "KEY_HAS_CONTENT_EDIT"
        const val KEY_HDR_IMAGE_CONTENT = "KEY_HDR_IMAGE_CONTENT"
        const val KEY_HDR_IMAGE_CONTENT_FOR_CONTENT_EDIT = "KEY_HDR_IMAGE_CONTENT_FOR_CONTENT_EDIT"
        const val KEY_CONTENT_EDIT_BITMAP = "KEY_CONTENT_EDIT_BITMAP"
        const val KEY_EFFECT_BITMAP = "KEY_EFFECT_BITMAP"
        const val KEY_OLIVE_DATA = "KEY_OLIVE_DATA"
        const val KEY_TEMP_FILE = "KEY_TEMP_FILE"
        const val KEY_QUALITY = "KEY_QUALITY"
        const val KEY_COLOR_SPACE = "KEY_COLOR_SPACE"
        const val KEY_SAVE_FILE = "KEY_SAVE_FILE"
        const val KEY_TEMP_FILE_URI = "KEY_TEMP_FILE_URI"


        const val KEY_OLIVE_VIDEO_FILE_PATH = "KEY_OLIVE_VIDEO_FILE_PATH"
        const val KEY_OLIVE_VIDEO_ENGINE = "KEY_OLIVE_VIDEO_ENGINE"
        const val KEY_OLIVE_REPLACE_COVER = "KEY_OLIVE_REPLACE_COVER"


        const val KEY_WATER_MARK_INFO = "KEY_WATER_MARK_INFO"
        const val KEY_NEED_REMOVE_WATER_MARK_INFO =
            "KEY_NEED_REMOVE_WATER_MARK_INFO"

        /**
         * Unlike the uppercase keys above, these values are lowercase; the exact spelling is what
         * OutputVM writes.
         */
        const val KEY_IS_CLEAR_PRIVACY_WATERMARK_FLAG = "key_clear_privacy_watermark_flag"
        const val KEY_IS_CLEAR_DEBLUR_FLAG = "key_clear_deblur_flag"
        const val KEY_IS_CLEAR_DEREFLECTION_FLAG = "key_clear_dereflection_flag"

        // 路人检测标识
        const val KEY_PASSERBY_STATUS = "key_passerby_status"

        /** 照片画质增强是否开启 **/
        const val KEY_IS_IMAGE_QUALITY_ENHANCED = "key_is_image_quality_enhanced"

        /** 抓拍 Bitmap **/
        const val KEY_CAPTURE_BITMAP = "key_capture_Bitmap"
    }

    /**
     * Looks the key up through getOrNull with the log tag SaveData_ plus the caller's tag, e.g.
     * SaveData_OutputVM; callers cast the result to the type they expect.
     */
    fun <T> find(key: String, logTag: String): T? {
        return data.getOrNull(key, "SaveData_$logTag")
    }
}
