/*
 * Packs a photo list for near-duplicate grouping into one JSON source. Each image adds its tag,
 * URIs go into uriList, a limited number of bitmaps are passed as custom params keyed by tag, and
 * optional feature vectors go into a nested featureList. DupOptions, built through its Builder or
 * the build DSL, supplies the run type and compression settings that setValue writes into the same
 * JSON. applyParam exposes those same values as a ParamPackage under custom:: keys. setValue
 * returns a code from transErrorCode, with 0 meaning success.
 */
package com.oplus.aiunit.vision.slot.picture

import android.graphics.Bitmap
import com.oplus.aiunit.core.ParamPackage
import com.oplus.aiunit.core.base.AIContext
import com.oplus.aiunit.core.base.FrameInputSlot
import com.oplus.aiunit.core.utils.AILog
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class DupInputSlot(aiContext: AIContext) : FrameInputSlot(aiContext) {

    /**
     * Fixed at 5 on every read: with six bitmap-only images, the first five are passed as params
     * and the sixth contributes only its tag.
     */
    val maxBitmapSize: Int
        get() {
            return 5
        }

    /**
     * This is compared against the list index, and because it is Int.MAX_VALUE every URI image
     * reaches uriList.
     */
    val maxUriSize: Int
        get() {
            return Int.MAX_VALUE
        }

    /**
     * 若需要近重复照片分组删除能力，请使用该方法进行输入相册列表
     */
    @JvmOverloads
    @Throws(JSONException::class)
    fun setValue(
        imageList: List<DupImage>,
        featureList: List<FloatArray>? = null,
        options: DupOptions? = null
    ) : Int{
        // Called before any validation, so it runs even when the method then returns an error
        // code.
        this.cleanExistFrameUnit()
        var bitmapSize = 0
        // An empty list returns the code for -1 without writing any JSON source.
        if (imageList.isEmpty()) {
            // imageList empty
            return transErrorCode(-1).value()
        }
        val tagArray = JSONArray()
        val uriArray = JSONArray()
        for ((index, image) in imageList.withIndex()) {
            // An image with neither URI nor bitmap is accepted only when a non-empty featureList
            // is given; in that case it contributes just its tag.
            if (image.uri == null && image.bitmap == null) {
                if (featureList.isNullOrEmpty()) {
                    // both uri and bitmap are null but feature list not exist
                    return transErrorCode(-1).value()
                }
            }
            // A URI takes precedence: an image that has both a URI and a bitmap is sent by URI
            // only, and its bitmap is not counted toward maxBitmapSize.
            if (image.uri != null) {
                if (index < maxUriSize) {
                    uriArray.put(image.uri)
                }
            } else if (image.bitmap != null) {
                // The cap counts the bitmaps already passed, not the list index. Once the limit is
                // reached, further bitmaps are skipped. Their tags are still added.
                if (bitmapSize < maxBitmapSize) {
                    // The count rises even when customParam is null and nothing is set.
                    bitmapSize++
                    customParam?.setParam("custom::dup_bitmap_${image.tag}", { image.bitmap })
                }
            }
            // Tags are kept in input order for every image, so tagList can be longer than uriList
            // plus the passed bitmaps.
            tagArray.put(image.tag)
        }
        val jsonObject = JSONObject().apply {

            // Null options fall back to Builder defaults: runType 1, isAutoRecycle false,
            // isAutoCompress true, and a 480 by 640 compress target.
            val optimalOption = options ?: DupOptions.Builder().build()
            put("runType", optimalOption.runType)
            put("isAutoRecycle", optimalOption.isAutoRecycle)
            put("isAutoCompress", optimalOption.isAutoCompress)
            put("compressWidth", optimalOption.compressWidth)
            put("compressHeight", optimalOption.compressHeight)

            put("tagList", tagArray)
            // uriList is written only when at least one URI was collected, while tagList is always
            // written.
            if (uriArray.length() > 0) {
                put("uriList", uriArray)
            }
            // Each FloatArray becomes one inner JSON array, so two vectors of 128 floats give an
            // outer array of two arrays of 128 numbers.
            if (!featureList.isNullOrEmpty()) {
                val wrapArray = JSONArray()
                for (array in featureList) {
                    val subArray = JSONArray()
                    for (item in array) {
                        subArray.put(item)
                    }
                    wrapArray.put(subArray)
                }

                putOpt("featureList", wrapArray)
            }
        }


        AILog.d("DupInputSlot",  "setValue. [tag-${tagArray.length()}, uri-${uriArray.length()}, " +
                "bitmap-${bitmapSize}, feature-${featureList?.size}]")
        setJsonSource(jsonObject.toString())
        return transErrorCode(0).value()
    }

    /**
     * 若需要近重复照片分组删除能力，请使用该方法进行输入相册对象
     */
    data class DupImage(
        var tag: String,
        var uri: String? = null,
        var bitmap: Bitmap? = null
    ) {
        /**
         * Leaves the bitmap out of the text.
         */
        override fun toString(): String {
            return "DupImage[$tag, $uri]"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is DupImage) return false

            if (tag != other.tag) return false
            if (uri != other.uri) return false
            if (bitmap != other.bitmap) return false

            return true
        }

        /**
         * Combines the tag, uri and bitmap hashes with factor 31, counting null as 0, over the
         * same three fields that equals compares.
         */
        override fun hashCode(): Int {
            var result = tag.hashCode()
            result = 31 * result + (uri?.hashCode() ?: 0)
            result = 31 * result + (bitmap?.hashCode() ?: 0)
            return result
        }

    }

    /**
     * Instances come from Builder.build() or the companion build; clone() returns a copy() with
     * the same five values.
     */
    data class DupOptions private constructor(
        var runType: Int,
        var isAutoRecycle: Boolean,
        var isAutoCompress: Boolean,
        var compressWidth: Int,
        var compressHeight: Int
    ) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is DupOptions) return false

            if (runType != other.runType) return false
            if (isAutoRecycle != other.isAutoRecycle) return false
            if (isAutoCompress != other.isAutoCompress) return false
            if (compressWidth != other.compressWidth) return false
            if (compressHeight != other.compressHeight) return false

            return true
        }

        override fun hashCode(): Int {
            var result = runType.hashCode()
            result = 31 * result + isAutoRecycle.hashCode()
            result = 31 * result + isAutoCompress.hashCode()
            result = 31 * result + compressWidth.hashCode()
            result = 31 * result + compressHeight.hashCode()
            return result
        }

        override fun toString(): String {
            return "DupOptions[runType: $runType, isAutoRecycle: $isAutoRecycle" +
                    "isAutoCompress: $isAutoCompress" +
                    "compressWidth: $compressWidth" +
                    "compressHeight: $compressHeight]"
        }

        fun clone(): DupOptions {
            return copy()
        }

        /**
         * Puts the five settings into a new ParamPackage under the custom::near_dup_ keys;
         * setValue instead writes the same values as JSON fields.
         */
        fun applyParam(): ParamPackage {
            val param = ParamPackage()
            param.setParam(PARAM_KEY_RUN_TYPE, runType)
            param.setParam(PARAM_KEY_AUTO_RECYCLE, isAutoRecycle)
            param.setParam(PARAM_KEY_AUTO_COMPRESS, isAutoCompress)
            param.setParam(PARAM_KEY_COMPRESS_WIDTH, compressWidth)
            param.setParam(PARAM_KEY_COMPRESS_HEIGHT, compressHeight)
            return param
        }

        companion object {
            const val DEFAULT_RUN_TYPE = 1
            const val DEFAULT_COMPRESS_TARGET_WIDTH: Int = 480
            const val DEFAULT_COMPRESS_TARGET_HEIGHT: Int = 640
            private const val PARAM_KEY_RUN_TYPE: String = "custom::near_dup_run_type"
            private const val PARAM_KEY_AUTO_RECYCLE: String = "custom::near_dup_auto_recycle"
            private const val PARAM_KEY_AUTO_COMPRESS: String = "custom::near_dup_auto_compress"
            private const val PARAM_KEY_COMPRESS_WIDTH: String = "custom::near_dup_compress_width"
            private const val PARAM_KEY_COMPRESS_HEIGHT: String = "custom::near_dup_compress_height"

            @JvmStatic
            fun build(block: Builder.() -> Unit) : DupOptions {
                return Builder().apply(block).build()
            }
        }

        /**
         * Mutable holder whose fields start at the companion defaults; build() copies the current
         * primitive values, so later Builder changes do not affect options already built.
         */
        class Builder {
            var runType: Int = DEFAULT_RUN_TYPE

            /**
             * 是否自动解码位图，并自动回收
             */
            var isAutoRecycle: Boolean = false
            var isAutoCompress: Boolean = true
            var compressWidth: Int = DEFAULT_COMPRESS_TARGET_WIDTH
            var compressHeight: Int = DEFAULT_COMPRESS_TARGET_HEIGHT

            fun build(): DupOptions = DupOptions(
                runType,
                isAutoRecycle,
                isAutoCompress,
                compressWidth,
                compressHeight
            )
        }
    }

    companion object;
}
