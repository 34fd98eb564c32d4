/*
 * Checks and fills in the argument keys of a one-road, one-bitmap upscaling pipeline stage,
 * reading and writing all state through IPluginArgumentsAccessor. setInputArguments and
 * setOutputArguments describe the input and output layout, and resize works out the output size
 * from aihd_function_type. requireSingleBitmapOutput writes a similar output layout with
 * setTemporaryArg. checkAndGetSourceFromPipeline runs an ordered chain of private check* helpers.
 * Each failing helper records a result code through setResultInfo, and the first failure stops the
 * chain.
 */
package com.oplus.tbluniformeditor.plugins.aihd.utils

import android.graphics.Bitmap
import com.oplus.tbluniformeditor.common.LogUtil
import com.oplus.tbluniformeditor.plugins.aihd.function.AihdSourceInfo
import com.oplus.tbluniformeditor.plugins.pool.export.inst.IPluginArgumentsAccessor
import kotlin.math.max
import kotlin.math.min

object AIhdUtils {

    private const val TAG = "AIhdUtils"

    /**
     * Fixed multipliers that resize applies on top of up_scale: 2 when aihd_function_type is 2,
     * and 4 for every type other than 1 and 2.
     */
    private const val AI_FACE_HD_SCALE_RATIO = 2
    private const val AIHD_V1_SCALE_RATIO = 4

    /**
     * Used only for aihd_function_type 1: the longer source side is multiplied by 4 and capped at
     * 2048. An input whose longer side is already above 2048 keeps its own size.
     */
    private const val AIHD_V2_SCALE_RATIO = 4f
    private const val AIHD_V2_SIZE_THRESHOLD = 2048f

    private const val AI_FACE_HD_SIZE_THRESHOLD = 4096f
    /**
     * Only a single road holding a single map is accepted. The road-count and map-count checks
     * compare against these values, and setOutputArguments writes ROAD_COUNT as the output road
     * and map counts.
     */
    private const val ROAD_COUNT = 1
    private const val ROAD_MAP_COUNT = 1

    /**
     * Sums the per-road map counts, so [1] and [1, 0] both pass, while null, [] (sum 0) and [1, 1]
     * fail with code 311. Like every check* helper except checkInputSourceMapSize, it returns true
     * on error after recording the code.
     */
    @JvmStatic
    private fun checkInputSourceMapCntError(
        mapCountArr: IntArray?,
        argAccessor: IPluginArgumentsAccessor
    ): Boolean {
        return if (mapCountArr == null || mapCountArr.sum() != ROAD_MAP_COUNT) {
            setResultInfo(argAccessor, 311)
            true
        } else {
            false
        }
    }

    @JvmStatic
    private fun checkInputSourceMapError(
        mapArr: Array<Any>?,
        argAccessor: IPluginArgumentsAccessor,
        expectSize: Int
    ): Boolean {
        return if (mapArr == null || mapArr.size != expectSize) {
            setResultInfo(argAccessor, 314)
            true
        } else {
            false
        }
    }

    @JvmStatic
    private fun checkInputSourceMapHeightError(
        mapHeightArr: IntArray?,
        argAccessor: IPluginArgumentsAccessor,
        expectSize: Int
    ): Boolean {
        return if (mapHeightArr == null || mapHeightArr.size != expectSize) {
            setResultInfo(argAccessor, 316)
            true
        } else {
            false
        }
    }

    @JvmStatic
    private fun checkInputSourceMapIndexError(
        mapIndexArr: Array<IntArray>?,
        argAccessor: IPluginArgumentsAccessor,
        expectMapCount: Int
    ): Boolean {
        // A missing index table fails with the same code 312 as a wrong count.
        if (mapIndexArr == null) {
            setResultInfo(argAccessor, 312)
            return true
        }

        // Counts index entries over all roads, so [[0]] gives 1 and [[0], [0]] gives 2.
        var mapCount = 0
        mapIndexArr.forEach {
            mapCount += it.size
        }

        if (mapCount != expectMapCount) {
            setResultInfo(argAccessor, 312)
            return true
        }
        return false
    }

    @JvmStatic
    private fun checkInputSourceMapPackageError(
        mapPackageArr: Array<String>?,
        argAccessor: IPluginArgumentsAccessor,
        expectSize: Int,
        index: Int
    ): Boolean {
        // The length is checked first so that the lookup at index below stays inside an array of
        // expectSize entries. Only after that is the declared package compared with "bitmap" (code
        // 304).
        return if (mapPackageArr == null || mapPackageArr.size != expectSize) {
            setResultInfo(argAccessor, 313)
            true
        } else {
            when {
                mapPackageArr[index] != "bitmap" -> {
                    setResultInfo(
                        argAccessor, 304
                    )
                    true
                }

                else -> false
            }
        }
    }

    /**
     * The polarity is the reverse of the other helpers: true means both arrays have expectSize
     * entries. Width is checked first, so when both are wrong only 1104 is recorded.
     */
    @JvmStatic
    private fun checkInputSourceMapSize(
        mapWidthArr: IntArray?,
        mapHeightArr: IntArray?,
        argAccessor: IPluginArgumentsAccessor,
        expectSize: Int
    ): Boolean {
        if (mapWidthArr == null || mapWidthArr.size != expectSize) {
            setResultInfo(argAccessor, 1104)
            return false
        }
        if (mapHeightArr == null || mapHeightArr.size != expectSize) {
            setResultInfo(argAccessor, 1105)
            return false
        }
        return true
    }

    @JvmStatic
    private fun checkInputSourceMapWidthError(
        mapWidthArr: IntArray?,
        argAccessor: IPluginArgumentsAccessor,
        expectSize: Int
    ): Boolean {
        return if (mapWidthArr == null || mapWidthArr.size != expectSize) {
            setResultInfo(argAccessor, 315)
            true
        } else {
            false
        }
    }

    @JvmStatic
    private fun checkInputSourceRoadCntError(
        sourceRoadCnt: Int,
        argAccessor: IPluginArgumentsAccessor
    ): Boolean {
        return if (sourceRoadCnt != ROAD_COUNT) {
            setResultInfo(argAccessor, 306)
            true
        } else {
            false
        }
    }

    @JvmStatic
    private fun checkOutputSourceMapError(
        mapArr: Array<Any>?,
        argAccessor: IPluginArgumentsAccessor,
        expectSize: Int
    ): Boolean {
        return if (mapArr == null || mapArr.size != expectSize) {
            setResultInfo(argAccessor, 318)
            true
        } else {
            false
        }
    }

    @JvmStatic
    private fun checkOutputSourceMapHeightError(
        mapHeightArr: IntArray?,
        argAccessor: IPluginArgumentsAccessor,
        expectSize: Int
    ): Boolean {
        return if (mapHeightArr == null || mapHeightArr.size != expectSize) {
            setResultInfo(argAccessor, 320)
            true
        } else {
            false
        }
    }

    /**
     * The output checks take expectSize from the output road map count. That count defaults to -1
     * when missing, and no array has size -1, so a missing count always ends here with 317.
     */
    @JvmStatic
    private fun checkOutputSourceMapIndexError(
        mapIndexArr: IntArray?,
        argAccessor: IPluginArgumentsAccessor,
        expectSize: Int
    ): Boolean {
        return if (mapIndexArr == null || mapIndexArr.size != expectSize) {
            setResultInfo(argAccessor, 317)
            true
        } else {
            false
        }
    }

    @JvmStatic
    private fun checkOutputSourceMapWidthError(
        mapWidthArr: IntArray?,
        argAccessor: IPluginArgumentsAccessor,
        expectSize: Int
    ): Boolean {
        return if (mapWidthArr == null || mapWidthArr.size != expectSize) {
            setResultInfo(argAccessor, 319)
            true
        } else {
            false
        }
    }

    @JvmStatic
    private fun checkSourceError(
        srcImg: Bitmap?,
        dstImg: Bitmap?,
        argAccessor: IPluginArgumentsAccessor
    ): Boolean {
        // Also catches bitmaps that were present but failed the as? Bitmap casts in
        // checkAndGetSourceFromPipeline.
        return if (srcImg == null || dstImg == null) {
            setResultInfo(argAccessor, 301)
            true
        } else {
            false
        }
    }

    @JvmStatic
    private fun checkSourceSizeError(
        srcWidth: Int,
        srcHeight: Int,
        expectWidth: Int,
        expectHeight: Int,
        argAccessor: IPluginArgumentsAccessor
    ): Boolean {
        // Rejects zero dimensions as well as any mismatch with the expected size, using one code,
        // 302, for both.
        return if (srcWidth == 0 || srcHeight == 0
            || srcWidth != expectWidth || srcHeight != expectHeight
        ) {
            setResultInfo(argAccessor, 302)
            true
        } else {
            false
        }
    }

    /**
     * Reads one element of an int-array argument and returns null if the key is missing.
     * runCatching turns any exception into a logged null, including an index past the end, such as
     * index 0 of an empty array.
     */
    @JvmStatic
    private fun IPluginArgumentsAccessor.getIntArrayArg(key: String, index: Int): Int? {
        return kotlin.runCatching {
            getArg(key, null as IntArray?)?.get(index)
        }.onFailure { error ->
            LogUtil.e("PluginArgumentsAccessorExt", "[getArrayArg] error, key is $key", error)
        }.getOrNull()
    }

    @JvmStatic
    fun requireSingleBitmapOutput(accessor: IPluginArgumentsAccessor): Boolean {
        val inputWidth = accessor.getIntArrayArg("global_key_input_source_map_width", 0)
        val inputHeight = accessor.getIntArrayArg("global_key_input_source_map_height", 0)
        if (inputWidth == null || inputHeight == null || inputWidth <= 0 || inputHeight <= 0) {
            LogUtil.e(TAG, "[requireSingleBitmapOutput] can't do it because there are no valid input size")
            return false
        }
        // These match the layout setOutputArguments stores, but here they go through
        // setTemporaryArg.
        accessor.setTemporaryArg("global_key_output_source_road_count", 1)
        accessor.setTemporaryArg("global_key_output_source_road_map_count", 1)
        accessor.setTemporaryArg("global_key_output_source_road_map_index", intArrayOf(0))
        accessor.setTemporaryArg("global_key_output_source_road_map_package", arrayOf("bitmap"))
        // The format is copied only when it has at least one entry; otherwise no output format key
        // is written.
        val inputFormat = accessor.getArg("global_key_input_source_map_format", null as IntArray?)
        if (inputFormat != null && inputFormat.isNotEmpty()) {
            accessor.setTemporaryArg("global_key_output_source_map_format", inputFormat)
        }
        val resize = resize(accessor, inputWidth, inputHeight)
        LogUtil.d(
            TAG,
            "[requireSingleBitmapOutput] inputSource:$inputWidth x $inputHeight, after resize :$resize"
        )
        accessor.setTemporaryArg("global_key_output_source_map_width", intArrayOf(resize.first))
        accessor.setTemporaryArg("global_key_output_source_map_height", intArrayOf(resize.second))
        accessor.setTemporaryArg("global_key_output_source_road_map_semantic", arrayOf("primary"))
        return true
    }

    @JvmStatic
    private fun resize(argAccessor: IPluginArgumentsAccessor, inputWidth: Int, inputHeight: Int): Pair<Int, Int> {
        val img = argAccessor.getArg("img", null as Bitmap?) ?: return inputWidth to inputHeight
        val srcWidth = img.width
        val srcHeight = img.height
        // up_scale defaults to 1 and affects only types other than 1.
        val curScale: Float = argAccessor.getArg("up_scale", 1f)
        val aihdFunctionType = argAccessor.getArg("aihd_function_type", 0)
        val result = when (aihdFunctionType) {
            1 -> {
                // This gate uses the pipeline input size, not the bitmap size, so a large declared
                // input skips scaling even when img is small.
                if (max(inputWidth, inputHeight) > AIHD_V2_SIZE_THRESHOLD) {
                    return inputWidth to inputHeight
                }

                // Scale the longer side by the ratio, capped at the size threshold
                val maxSize = max(srcWidth, srcHeight).toFloat()
                // For a 600x400 bitmap, min(2400, 2048) / 600 ≈ 3.413, giving 2048x1365 after
                // truncation. For 300x200, min(1200, 2048) / 300 = 4, giving 1200x800.
                val finalScale = min(AIHD_V2_SCALE_RATIO * maxSize, AIHD_V2_SIZE_THRESHOLD) / maxSize
                (srcWidth * finalScale).toInt() to (srcHeight * finalScale).toInt()
            }
            // For a 500x300 bitmap with up_scale 1.5, this gives 1500x900.
            2 -> {
                (srcWidth * curScale * AI_FACE_HD_SCALE_RATIO).toInt() to
                        (srcHeight * curScale * AI_FACE_HD_SCALE_RATIO).toInt()
            }

            else -> {
                (srcWidth * curScale * AIHD_V1_SCALE_RATIO).toInt() to
                        (srcHeight * curScale * AIHD_V1_SCALE_RATIO).toInt()
            }

        }
        LogUtil.d(TAG, "[setOutputArguments] before: [$inputWidth, $inputHeight] after: [${result.first}, ${result.second}]")
        return result
    }

    @JvmStatic
    fun setInputArguments(accessor: IPluginArgumentsAccessor): Boolean {
        // The default is 0, so a missing key also takes the 1103 branch.
        val inputSourceRoadCount = accessor.getArg("global_key_input_source_road_count", 0)
        if (inputSourceRoadCount == ROAD_COUNT) {
            accessor.setStoreAbleArg("global_key_input_source_road_map_count", intArrayOf(1))
            accessor.setStoreAbleArg("global_key_input_source_road_map_index", arrayOf(intArrayOf(0)))
            accessor.setStoreAbleArg("global_key_input_source_road_map_package", arrayOf("bitmap"))
            accessor.setStoreAbleArg("global_key_input_source_road_map_semantic", arrayOf("primary"))
        } else {
            setResultInfo(accessor, 1103)
            return false
        }
        return true
    }

    @JvmStatic
    fun setOutputArguments(accessor: IPluginArgumentsAccessor): Boolean {
        // Only the first entry of each dynamic range array is forwarded, stored as a single String
        // rather than an array. Empty or missing arrays leave the output key unset.
        accessor.setStoreAbleArg("global_key_output_source_road_count", ROAD_COUNT)
        val dynamicRange = accessor.getArg("global_key_input_source_road_dynamic_range", null as Array<String>?)
        if (!dynamicRange.isNullOrEmpty()) {
            accessor.setStoreAbleArg("global_key_output_source_road_dynamic_range", dynamicRange[0])
        }
        val dynamicRangeScheme = accessor.getArg("global_key_input_source_road_dynamic_range_scheme", null as Array<String>?)
        if (!dynamicRangeScheme.isNullOrEmpty()) {
            accessor.setStoreAbleArg("global_key_output_source_road_dynamic_range_scheme", dynamicRangeScheme[0])
        }
        val dynamicRangeSchemeArgs =
            accessor.getArg("global_key_input_source_road_dynamic_range_scheme_args", null as Array<String>?)
        if (!dynamicRangeSchemeArgs.isNullOrEmpty()) {
            accessor.setStoreAbleArg(
                "global_key_output_source_road_dynamic_range_scheme_args",
                dynamicRangeSchemeArgs[0]
            )
        }
        // The output map count is stored as a plain Int, while the input map count uses an
        // IntArray. checkAndGetSourceFromPipeline reads the two keys with those same types.
        accessor.setStoreAbleArg("global_key_output_source_road_map_count", ROAD_COUNT)
        accessor.setStoreAbleArg("global_key_output_source_road_map_index", intArrayOf(0))
        accessor.setStoreAbleArg("global_key_output_source_road_map_package", arrayOf("bitmap"))
        accessor.setStoreAbleArg("global_key_output_source_road_map_semantic", arrayOf("primary"))
        val inputFormat = accessor.getArg("global_key_input_source_map_format", null as IntArray?)
        if (inputFormat != null && inputFormat.isNotEmpty()) {
            accessor.setStoreAbleArg("global_key_output_source_map_format", inputFormat)
        }

        val inputWidthArr = accessor.getArg(("global_key_input_source_map_width"), null as IntArray?)
        val inputHeightArr = accessor.getArg(("global_key_input_source_map_height"), null as IntArray?)
        // On failure, every output key written above stays set, and only the size keys are left
        // unwritten.
        if (!checkInputSourceMapSize(inputWidthArr, inputHeightArr, accessor, 1)) {
            return false
        }
        // The !! operators cannot throw here, because checkInputSourceMapSize returned true only
        // for non-null arrays with exactly one entry.
        val resize = resize(accessor, inputWidthArr!![0], inputHeightArr!![0])

        accessor.setStoreAbleArg("global_key_output_source_map_width", intArrayOf(resize.first))
        accessor.setStoreAbleArg("global_key_output_source_map_height", intArrayOf(resize.second))
        return true
    }

    @JvmStatic
    fun setResultInfo(accessor: IPluginArgumentsAccessor, resultCode: Int) {
        accessor.setTemporaryArg("global_key_result_code", resultCode)
        accessor.setTemporaryArg("global_key_result_msg", "")
    }

    @JvmStatic
    fun checkAndGetSourceFromPipeline(accessor: IPluginArgumentsAccessor): AihdSourceInfo? {
        // road
        val inputSourceRoadCount = accessor.getArg("global_key_input_source_road_count", -1)
        if (checkInputSourceRoadCntError(inputSourceRoadCount, accessor)) {
            LogUtil.d(TAG, "[checkAndGetSourceFromPipeline] checkInputSourceRoadCntError")
            return null
        }

        val curInputSourceRoadMapCnt = accessor.getArg("global_key_input_source_road_map_count", null as IntArray?)
        if (checkInputSourceMapCntError(curInputSourceRoadMapCnt, accessor)) {
            LogUtil.d(TAG, "[checkAndGetSourceFromPipeline] checkInputSourceMapCntError")
            return null
        }
        // After the check above, this sum is always 1, so every later input array must have
        // exactly one entry.
        val inputSourceRoadMapCount = curInputSourceRoadMapCnt!!.sum()

        val inputSourceRoadMapIndexArr = accessor.getArg("global_key_input_source_road_map_index", null as Array<IntArray>?)
        if (checkInputSourceMapIndexError(inputSourceRoadMapIndexArr, accessor, inputSourceRoadMapCount)) {
            LogUtil.d(TAG, "[checkAndGetSourceFromPipeline] checkInputSourceMapIndexError")
            return null
        }
        // The index check guarantees one entry in total but not that it sits in the first road.
        // mapIndex must be 0 for the lookups below to stay inside arrays of length 1.
        val mapIndex = inputSourceRoadMapIndexArr!![0][0]
        val inputSourceRoadMapPackageArr = accessor.getArg("global_key_input_source_road_map_package", null as Array<String>?)
        if (checkInputSourceMapPackageError(inputSourceRoadMapPackageArr, accessor, inputSourceRoadMapCount, mapIndex)) {
            LogUtil.d(TAG, "[checkAndGetSourceFromPipeline] checkInputSourceMapPackageError")
            return null
        }

        // input
        val inputSourceMapArr = accessor.getArg("global_key_input_source_map", null as Array<Any>?)
        if (checkInputSourceMapError(inputSourceMapArr, accessor, inputSourceRoadMapCount)) {
            LogUtil.d(TAG, "[checkAndGetSourceFromPipeline] checkInputSourceMapError")
            return null
        }
        // The package check only confirmed the declared type string. The cast gives null if the
        // element is not actually a Bitmap.
        val inputBitmap = inputSourceMapArr!![mapIndex] as? Bitmap
        val inputSourceMapWidthArr = accessor.getArg("global_key_input_source_map_width", null as IntArray?)
        if (checkInputSourceMapWidthError(inputSourceMapWidthArr, accessor, inputSourceRoadMapCount)) {
            LogUtil.d(TAG, "[checkAndGetSourceFromPipeline] checkInputSourceMapWidthError")
            return null
        }
        val inputSourceMapHeightArr = accessor.getArg("global_key_input_source_map_height", null as IntArray?)
        if (checkInputSourceMapHeightError(inputSourceMapHeightArr, accessor, inputSourceRoadMapCount)) {
            LogUtil.d(TAG, "[checkAndGetSourceFromPipeline] checkInputSourceMapHeightError")
            return null
        }
        val inputWidth = inputSourceMapWidthArr!![mapIndex]
        val inputHeight = inputSourceMapHeightArr!![mapIndex]

        // output
        val outputSourceRoadMapCount = accessor.getArg("global_key_output_source_road_map_count", -1)
        val outputSourceRoadMapIndexArr = accessor.getArg("global_key_output_source_road_map_index", null as IntArray?)
        if (checkOutputSourceMapIndexError(outputSourceRoadMapIndexArr, accessor, outputSourceRoadMapCount)) {
            LogUtil.d(TAG, "[checkAndGetSourceFromPipeline] checkOutputSourceMapIndexError")
            return null
        }
        // Safe to read because the index array length equals the output map count, which must be
        // at least 1 for the check to pass.
        val outputMapIndex = outputSourceRoadMapIndexArr!![0]
        val outputSourceMapArr = accessor.getArg("global_key_output_source_map", null as Array<Any>?)
        if (checkOutputSourceMapError(outputSourceMapArr, accessor, outputSourceRoadMapCount)) {
            LogUtil.d(TAG, "[checkAndGetSourceFromPipeline] checkOutputSourceMapError")
            return null
        }
        // As with the input, a declared element that is not a Bitmap becomes null here and is
        // caught by checkSourceError.
        val outputBitmap = outputSourceMapArr!![outputMapIndex] as? Bitmap
        if (checkSourceError(inputBitmap, outputBitmap, accessor)) {
            LogUtil.d(TAG, "[checkAndGetSourceFromPipeline] checkSourceError")
            return null
        }
        // The output width and height arrays are only checked for length; their values are not
        // compared with the bitmaps.
        val outputSourceMapWidthArr = accessor.getArg("global_key_output_source_map_width", null as IntArray?)
        if (checkOutputSourceMapWidthError(outputSourceMapWidthArr, accessor, outputSourceRoadMapCount)) {
            LogUtil.d(TAG, "[checkAndGetSourceFromPipeline] checkOutputSourceMapWidthError")
            return null
        }
        val outputSourceMapHeightArr = accessor.getArg("global_key_output_source_map_height", null as IntArray?)
        if (checkOutputSourceMapHeightError(outputSourceMapHeightArr, accessor, outputSourceRoadMapCount)) {
            LogUtil.d(TAG, "[checkAndGetSourceFromPipeline] checkOutputSourceMapHeightError")
            return null
        }

        setResultInfo(accessor, 0)

        return AihdSourceInfo().apply {
            // Both !! operators rely on checkSourceError having rejected a null input or output
            // bitmap.
            srcBitmap = inputBitmap!!
            dstBitmap = outputBitmap!!
        }
    }
}
