/*
 * Adds to the plugin argument accessor typed reads that catch failures, plus helpers that declare
 * a single-bitmap input and output layout through temporary arguments. Reads call getArg with a
 * null default and are wrapped in runCatching, which logs the error and returns null or false
 * instead of throwing. requireSingleBitmapInput checks the input road count before it writes the
 * input map layout. requireSingleBitmapOutput copies the first input width and height into the
 * output layout, so those input size arrays must be set before it is called.
 */
package com.oplus.tbluniformeditor.plugins.airepair

import com.oplus.tbluniformeditor.common.LogUtil
import com.oplus.tbluniformeditor.plugins.pool.export.inst.IPluginArgumentsAccessor

private const val TAG = "PluginArgumentsAccessorExt"

/**
 * A key stored with a null value counts as absent, because a stored null cannot be told apart from
 * the null default.
 */
fun IPluginArgumentsAccessor.containsKey(key: String): Boolean {
    return getArg<Any?>(key, null) != null
}

/**
 * The comparison uses equals, so a boxed Int 1 matches 1 but a Long 1L does not, and a missing key
 * matches only a null comparisonData.
 */
fun IPluginArgumentsAccessor.getAndCompare(key: String, comparisonData: Any?): Boolean {
    val result = getArg<Any?>(key, null) == comparisonData
    return result
}

/**
 * 获取数组类型参数中指定下标的元素
 */
inline fun <reified T> IPluginArgumentsAccessor.getArrayArg(
    key: String,
    index: Int
): T? {
    return runCatching {
        // T is reified, so the cast is checked at runtime. A wrong element type or an out-of-range
        // index throws inside runCatching, and the error is logged and turned into null.
        this.getArg<Array<Any?>?>(key, null)?.get(index) as T
    }.onFailure {
        LogUtil.e("PluginArgumentsAccessorExt", "[getArrayArg] error, key is $key", it)
    }.getOrNull()
}

fun IPluginArgumentsAccessor.getIntArg(
    key: String
): Int? {
    return runCatching {
        // Any exception thrown while the value is read is logged and turned into null.
        this.getArg<Int?>(key, null)
    }.onFailure {
        LogUtil.e(TAG, "[getIntArg] error, key is:$key", it)
    }.getOrNull()
}

fun IPluginArgumentsAccessor.getIntArrayArg(
    key: String,
    index: Int
): Int? {
    return runCatching {
        // This expects a primitive IntArray: index 0 of intArrayOf(640) gives 640, a null read
        // gives null, and an out-of-range index is logged and gives null.
        this.getArg<IntArray?>(key, null)?.get(index)
    }.onFailure {
        LogUtil.e(TAG, "[getArrayArg] error, key is $key", it)
    }.getOrNull()
}

/**
 * 要求单个RoadMap作为输入
 */
fun IPluginArgumentsAccessor.requireSingleBitmapInput(): Boolean {
    // Only a road count equal to the Int 1 passes. Any other value, including a missing one, is
    // logged and returns false before any argument is written.
    if (!getAndCompare("global_key_input_source_road_count", 1)) {
        LogUtil.e("PluginArgumentsAccessorExt", "[requireSingleBitmapInput] road count is invalid, value is:${getArg<Any?>("global_key_input_source_road_count", null)}")
        return false;
    }
    // The input layout describes one road that holds one map at index 0, with the bitmap package
    // and the primary semantic. Each entry is an array indexed per road.
    this.setTemporaryArg("global_key_input_source_road_map_count", intArrayOf(1))
    this.setTemporaryArg(
        "global_key_input_source_road_map_index",
        arrayOf(intArrayOf(0))
    )
    this.setTemporaryArg(
        "global_key_input_source_road_map_package", arrayOf(
            "bitmap"
        )
    )
    this.setTemporaryArg(
        "global_key_input_source_road_map_semantic", arrayOf(
            "primary"
        )
    )
    return true
}

/**
 * 只有单个bitmap输出，且大小与输入大小一致
 */
fun IPluginArgumentsAccessor.requireSingleBitmapOutput(): Boolean {
    val inputWidth = getIntArrayArg(
        "global_key_input_source_map_width", 0
    )
    val inputHeight = getIntArrayArg(
        "global_key_input_source_map_height", 0
    )
    // Both sizes must be present and positive. Widths intArrayOf(4000) and heights
    // intArrayOf(3000) pass, while a missing array or a 0 returns false before any output argument
    // is written.
    if (inputWidth == null || inputHeight == null || inputWidth <= 0 || inputHeight <= 0) {
        LogUtil.e(TAG, "[requireSingleBitmapOutput] can't do it because there are no valid input size")
        return false
    }
    // 单个Bitmap输入输出
    this.setTemporaryArg(
        "global_key_output_source_road_count",
        1
    )
    this.setTemporaryArg(
        "global_key_output_source_road_map_count",
        1
    )
    this.setTemporaryArg(
        "global_key_output_source_road_map_index",
        intArrayOf(0)
    )
    this.setTemporaryArg(
        "global_key_output_source_road_map_package",
        arrayOf(
            "bitmap"
        )
    )
    // The output size copies input index 0, so the output bitmap is declared with the same
    // dimensions as the first input map.
    this.setTemporaryArg(
        "global_key_output_source_map_width",
        intArrayOf(inputWidth)
    )
    this.setTemporaryArg(
        "global_key_output_source_map_height",
        intArrayOf(inputHeight)
    )
    this.setTemporaryArg(
        "global_key_output_source_road_map_semantic",
        arrayOf("primary")
    )
    return true
}

/**
 * 设置数组类型参数中指定下标的元素
 */
fun IPluginArgumentsAccessor.setTemporaryArrayArg(key: String, value: Any?, index: Int): Boolean {
    val result = kotlin.runCatching {
        // An index outside the array throws here, and the branch below logs it and returns false.
        val map: Array<Any?>? = this.getArg<Any?>(key, null) as? Array<Any?>
        map?.set(index, value)
        true
    }
    val stopResult = if (result.isFailure) {
        LogUtil.e(TAG, "[setTemporaryArrayArg] error, key is $key", result.exceptionOrNull())
        false
    } else {
        result.getOrDefault(false)
    }
    return stopResult
}
