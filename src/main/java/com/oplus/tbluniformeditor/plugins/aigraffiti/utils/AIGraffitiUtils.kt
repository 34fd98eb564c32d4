/*
 * Lays out and validates the argument keys a pipeline accessor carries for a plugin with one input
 * road, one bitmap map and one output. setInputArguments checks the input road count and declares
 * the input map layout. setOutputArguments copies the first dynamic-range entries, the map format
 * and the input map sizes into output keys. checkAndGetSourceFromPipeline reads these keys back in
 * a fixed order, pairing each read with a private check that stops at the first failure. Every
 * outcome goes through setResultInfo, and a fully valid read records code 0 and returns the source
 * and destination bitmaps.
 */
package com.oplus.tbluniformeditor.plugins.aigraffiti.utils

import android.graphics.Bitmap

import com.oplus.tbluniformeditor.plugins.aigraffiti.AIGraffitiSourceInfo
import com.oplus.tbluniformeditor.plugins.pool.export.inst.IPluginArgumentsAccessor

object AIGraffitiUtils {

    /**
     * Exact number of roads accepted on input and declared on output; both road-count checks use
     * equality, so 0 and 2 are rejected alike.
     */
    private const val ROAD_COUNT = 1
    /**
     * Maps per road: the sum of the input map counts must equal it, and it is written as the
     * output map count.
     */
    private const val ROAD_MAP_COUNT = 1

    @JvmStatic
    fun setInputArguments(accessor: IPluginArgumentsAccessor): Boolean {
        // A missing key yields the default 0, which fails the equality test and records 1103.
        val roadCount = accessor.getArg("global_key_input_source_road_count", 0)
        if (null == roadCount || ROAD_COUNT != roadCount) {
            setResultInfo(accessor, 1103)
            return false
        }
        // These per-road arrays are the shape checkAndGetSourceFromPipeline later checks: count
        // [1] sums to 1, and index [[0]] holds one entry, matching that sum.
        val mapCount = intArrayOf(ROAD_MAP_COUNT)
        accessor.setStoreAbleArg("global_key_input_source_road_map_count", mapCount)
        val mapIndex = arrayOf(intArrayOf(0))
        accessor.setStoreAbleArg("global_key_input_source_road_map_index", mapIndex)
        accessor.setStoreAbleArg("global_key_input_source_road_map_package",
            arrayOf("bitmap"))
        accessor.setStoreAbleArg("global_key_input_source_road_map_semantic",
            arrayOf<String>("primary"))
        return true
    }

    @JvmStatic
    fun setOutputArguments(accessor: IPluginArgumentsAccessor): Boolean {
        // The output road count is stored as a plain Int, while the input side uses per-road
        // arrays.
        accessor.setStoreAbleArg("global_key_output_source_road_count", ROAD_COUNT)
        // DynamicRange
        accessor.getArg<Array<String>>("global_key_input_source_road_dynamic_range",
            null)?.let {
            // The emptiness test guards it[0]; only the first road's entry is copied, and an empty
            // array leaves the output key unset. The two blocks below follow the same rule.
            if (!it.isNullOrEmpty()) {
                accessor.setStoreAbleArg("global_key_output_source_road_dynamic_range", it[0])
            }
        }
        accessor.getArg<Array<String>>(
            "global_key_input_source_road_dynamic_range_scheme", null)?.let {
            if (!it.isNullOrEmpty()) {
                accessor.setStoreAbleArg("global_key_output_source_road_dynamic_range_scheme",
                    it[0])
            }
        }
        accessor.getArg<Array<String>>(
            "global_key_input_source_road_dynamic_range_scheme_args",
            null)?.let {
            if (!it.isNullOrEmpty()) {
                accessor.setStoreAbleArg(
                    "global_key_output_source_road_dynamic_range_scheme_args",
                    it[0])
            }
        }
        // MapCount
        accessor.setStoreAbleArg("global_key_output_source_road_map_count",
            ROAD_MAP_COUNT)
        // MapIndex
        val mapIndex = intArrayOf(0)
        // Unlike the input side's Array<IntArray>, the output index is a flat IntArray;
        // checkAndGetSourceFromPipeline reads its element 0 as the destination position.
        accessor.setStoreAbleArg("global_key_output_source_road_map_index", mapIndex)
        // MapPackage
        accessor.setStoreAbleArg("global_key_output_source_road_map_package",
            arrayOf("bitmap"))
        // MapSemantic
        accessor.setStoreAbleArg("global_key_output_source_road_map_semantic",
            arrayOf<String>("primary"))
        // MapFormat
        accessor.getArg<IntArray>("global_key_input_source_map_format", null)?.let {
            // The format array is copied whole, but only when it has entries.
            if (it.isNotEmpty()) {
                accessor.setStoreAbleArg("global_key_output_source_map_format", it)
            }
        }
        // MapSize
        val inputMapWidths = accessor.getArg<IntArray>(
            "global_key_input_source_map_width", null)
        val inputMapHeights = accessor.getArg<IntArray>(
            "global_key_input_source_map_height", null)
        // On a size mismatch the method returns false, but the output keys already written above
        // stay set.
        if (!checkInputSourceMapSize(inputMapWidths, inputMapHeights, accessor,
                ROAD_MAP_COUNT)) {
            return false
        }
        // Output width and height are set from the input arrays, so the output is declared the
        // same size as the input.
        accessor.setStoreAbleArg("global_key_output_source_map_width", inputMapWidths)
        accessor.setStoreAbleArg("global_key_output_source_map_height", inputMapHeights)
        return true
    }

    /**
     * Each step reads one key and runs one check; a failing check has already recorded its code,
     * so the method just returns null.
     */
    @JvmStatic
    fun checkAndGetSourceFromPipeline(accessor: IPluginArgumentsAccessor): AIGraffitiSourceInfo? {
        // The default -1 for a missing key never equals ROAD_COUNT, so a missing key records 306.
        val inputRoadCount = accessor.getArg("global_key_input_source_road_count", -1)
        if (checkInputSourceRoadCntError(inputRoadCount, accessor)) {
            return null
        }
        val inputSourceMapCounts = accessor.getArg<IntArray>(
            "global_key_input_source_road_map_count", null)
        if (checkInputSourceMapCntError(inputSourceMapCounts, accessor)) {
            return null
        }
        // The !! holds because the check fails on null. After that check the sum is exactly 1,
        // e.g. [1] or [0, 1].
        val sourceMapCount = inputSourceMapCounts!!.sum()
        val inputMapIndex = accessor.getArg<Array<IntArray>>(
            "global_key_input_source_road_map_index", null)
        if (checkInputSourceMapIndexError(inputMapIndex, accessor, sourceMapCount)) {
            return null
        }
        // The first entry of the first road's index list is the source position in the flat
        // package, map, width and height arrays.
        val index = inputMapIndex!![0][0]
        val inputMapPackages = accessor.getArg<Array<String>>(
            "global_key_input_source_road_map_package", null)
        if (checkInputSourceMapPackageError(inputMapPackages, accessor,
                sourceMapCount,
                index)) {
            return null
        }
        val inputMaps = accessor.getArg<Array<Any?>>("global_key_input_source_map", null)
        if (checkInputSourceMapError(inputMaps, accessor, sourceMapCount)) {
            return null
        }
        // A null entry passes through here and is rejected by checkSourceError together with the
        // destination.
        val srcBitmap: Bitmap? = inputMaps!![index] as Bitmap?
        val inputMapWidths = accessor.getArg<IntArray>(
                "global_key_input_source_map_width", null)
        if (checkInputSourceMapWidthError(inputMapWidths, accessor, sourceMapCount)) {
            return null
        }
        val inputMapHeights = accessor.getArg<IntArray>(
            "global_key_input_source_map_height", null)
        if (checkInputSourceMapHeightError(inputMapHeights, accessor, sourceMapCount)) {
            return null
        }
        val srcWidth = inputMapWidths!![index]
        val srcHeight = inputMapHeights!![index]

        // A missing key gives -1; no array has size -1, so the first output check then records
        // 317.
        val outputRoadCount = accessor.getArg("global_key_output_source_road_map_count", -1)
        val outputMapIndices = accessor.getArg<IntArray>(
            "global_key_output_source_road_map_index", null)
        if (checkOutputSourceMapIndexError(outputMapIndices, accessor, outputRoadCount)) {
            return null
        }
        val dstIndex = outputMapIndices!![0]
        val outputMaps = accessor.getArg<Array<Any?>>("global_key_output_source_map", null)
        if (checkOutputSourceMapError(outputMaps, accessor, outputRoadCount)) {
            return null
        }
        // Both bitmaps are checked together only after the output map is read, so either one being
        // null records 301.
        val dstBitmap: Bitmap? = outputMaps!![dstIndex] as Bitmap?
        if (checkSourceError(srcBitmap, dstBitmap, accessor)) {
            return null
        }

        val outputMapWidths = accessor.getArg<IntArray>(
            "global_key_output_source_map_width", null)
        if (checkOutputSourceMapWidthError(outputMapWidths, accessor, outputRoadCount)) {
            return null
        }
        val outputMapHeights = accessor.getArg<IntArray>(
            "global_key_output_source_map_height", null)
        if (checkOutputSourceMapHeightError(outputMapHeights, accessor,
                outputRoadCount)) {
            return null
        }
        val dstWidth = outputMapWidths!![dstIndex]
        val dstHeight = outputMapHeights!![dstIndex]
        // For example, source 1080x1920 and destination 1080x1920 pass, while a zero side or 1080
        // against 720 records 302.
        if (checkSourceSizeError(srcWidth, srcHeight, dstWidth, dstHeight, accessor)) {
            return null
        }
        // Code 0 is recorded only after every check has passed.
        setResultInfo(accessor, 0)
        // The !! cannot fail here, because checkSourceError rejected null for both bitmaps.
        return AIGraffitiSourceInfo().apply {
            this.srcBitmap = srcBitmap!!
            this.dstBitmap = dstBitmap!!
        }
    }

    /**
     * Returns true on success, the opposite of the check*Error helpers below. Widths are tested
     * before heights, so if both are wrong only 1104 is recorded.
     */
    @JvmStatic
    private fun checkInputSourceMapSize(
        inputMapWidths: IntArray?,
        inputMapHeights: IntArray?,
        accessor: IPluginArgumentsAccessor,
        targetCount: Int
    ): Boolean {
        if (inputMapWidths == null || inputMapWidths.size != targetCount) {
            setResultInfo(accessor, 1104)
            return false
        }
        if (inputMapHeights == null || inputMapHeights.size != targetCount) {
            setResultInfo(accessor, 1105)
            return false
        }
        return true
    }

    @JvmStatic
    private fun checkInputSourceRoadCntError(
        inputRoadCount: Int,
        accessor: IPluginArgumentsAccessor
    ): Boolean {
        if (ROAD_COUNT != inputRoadCount) {
            setResultInfo(accessor, 306)
            return true
        }
        return false
    }

    /**
     * Only the sum matters: [1] and [0, 1] pass, while [] (sum 0) and [1, 1] (sum 2) record 311.
     */
    @JvmStatic
    private fun checkInputSourceMapCntError(
        inputSourceMapCounts: IntArray?,
        accessor: IPluginArgumentsAccessor
    ): Boolean {
        if (null == inputSourceMapCounts || ROAD_MAP_COUNT != inputSourceMapCounts.sum()) {
            setResultInfo(accessor, 311)
            return true
        }
        return false
    }

    @JvmStatic
    private fun checkInputSourceMapIndexError(
        inputMapIndex: Array<IntArray>?,
        accessor: IPluginArgumentsAccessor,
        sourceMapCount: Int
    ): Boolean {
        if (null == inputMapIndex) {
            setResultInfo(accessor, 312)
            return true
        }
        // The loop counts index entries across all roads rather than their values: [[0]] gives 1,
        // and [[0, 1]] gives 2, which fails.
        var sumMapIndex = 0
        for (mapIndizes: IntArray in inputMapIndex) {
            sumMapIndex += mapIndizes.size
        }
        if (sumMapIndex != sourceMapCount) {
            setResultInfo(accessor, 312)
            return true
        }
        return false
    }

    @JvmStatic
    private fun checkInputSourceMapPackageError(
        inputMapPackages: Array<String>?,
        accessor: IPluginArgumentsAccessor,
        sourceMapCount: Int,
        index: Int
    ): Boolean {
        if (null == inputMapPackages || inputMapPackages.size != sourceMapCount) {
            setResultInfo(accessor, 313)
            return true
        }
        // The size check runs first; a wrong package kind at the chosen position gets its own
        // code, 304, instead of 313.
        if ("bitmap" != inputMapPackages[index]) {
            setResultInfo(accessor, 304)
            return true
        }
        return false
    }

    @JvmStatic
    private fun checkInputSourceMapError(
        inputMaps: Array<Any?>?,
        accessor: IPluginArgumentsAccessor,
        sourceMapCount: Int
    ): Boolean {
        if (null == inputMaps || inputMaps.size != sourceMapCount) {
            setResultInfo(accessor, 314)
            return true
        }
        return false
    }

    @JvmStatic
    private fun checkInputSourceMapWidthError(
        inputMapWidths: IntArray?,
        accessor: IPluginArgumentsAccessor,
        sourceMapCount: Int
    ): Boolean {
        if (null == inputMapWidths || inputMapWidths.size != sourceMapCount) {
            setResultInfo(accessor, 315)
            return true
        }
        return false
    }

    @JvmStatic
    private fun checkInputSourceMapHeightError(
        inputMapHeights: IntArray?,
        accessor: IPluginArgumentsAccessor,
        sourceMapCount: Int
    ): Boolean {
        if (null == inputMapHeights || inputMapHeights.size != sourceMapCount) {
            setResultInfo(accessor, 316)
            return true
        }
        return false
    }

    /**
     * This and the three output checks below compare against the output count passed in, so they
     * share the -1 behaviour noted at the caller.
     */
    @JvmStatic
    private fun checkOutputSourceMapIndexError(
        outputMapIndex: IntArray?,
        accessor: IPluginArgumentsAccessor,
        outputMapCount: Int
    ): Boolean {
        if (null == outputMapIndex || outputMapIndex.size != outputMapCount) {
            setResultInfo(accessor, 317)
            return true
        }
        return false
    }

    @JvmStatic
    private fun checkOutputSourceMapError(
        outputMaps: Array<Any?>?,
        accessor: IPluginArgumentsAccessor,
        outputMapCount: Int
    ): Boolean {
        if (null == outputMaps || outputMaps.size != outputMapCount) {
            setResultInfo(accessor, 318)
            return true
        }
        return false
    }

    @JvmStatic
    private fun checkOutputSourceMapWidthError(
        outputMapWidths: IntArray?,
        accessor: IPluginArgumentsAccessor,
        outputMapCount: Int
    ): Boolean {
        if (null == outputMapWidths || outputMapWidths.size != outputMapCount) {
            setResultInfo(accessor, 319)
            return true
        }
        return false
    }

    @JvmStatic
    private fun checkOutputSourceMapHeightError(
        outputMapHeights: IntArray?,
        accessor: IPluginArgumentsAccessor,
        outputMapCount: Int
    ): Boolean {
        if (null == outputMapHeights || outputMapHeights.size != outputMapCount) {
            setResultInfo(accessor, 320)
            return true
        }
        return false
    }

    @JvmStatic
    private fun checkSourceError(
        srcBitmap: Bitmap?,
        dstBitmap: Bitmap?,
        accessor: IPluginArgumentsAccessor
    ): Boolean {
        if (srcBitmap == null || dstBitmap == null) {
            setResultInfo(accessor, 301)
            return true
        }
        return false
    }

    @JvmStatic
    private fun checkSourceSizeError(
        srcWidth: Int,
        srcHeight: Int,
        dstWidth: Int,
        dstHeight: Int,
        accessor: IPluginArgumentsAccessor
    ): Boolean {
        // Zero is rejected on the source side only; a zero destination can pass only if it equals
        // a non-zero source, which cannot happen.
        if (0 == srcWidth || 0 == srcHeight || srcWidth != dstWidth || srcHeight != dstHeight) {
            setResultInfo(accessor, 302)
            return true
        }
        return false
    }

    /**
     * Every call overwrites the previous code and message as temporary args, always with an empty
     * message. Because the checks stop at the first failure, the last recorded code is that
     * failure.
     */
    @JvmStatic
    fun setResultInfo(accessor: IPluginArgumentsAccessor, code: Int) {
        accessor.setTemporaryArg("global_key_result_code", code)
        accessor.setTemporaryArg("global_key_result_msg", "")
    }
}
