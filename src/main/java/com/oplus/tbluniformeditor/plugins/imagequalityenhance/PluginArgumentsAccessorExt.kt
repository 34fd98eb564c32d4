/*
 * Extension functions on IPluginArgumentsAccessor that read arguments while turning any thrown
 * error into null or false. They also declare that a plugin takes one bitmap input and gives one
 * bitmap output. requireSingleBitmapInput checks that the road count is exactly 1 before writing
 * the input mapping keys. requireSingleBitmapOutput reads the first input width and height and
 * writes the output mapping keys, with a size whose longer side is 4096.
 */
@file:JvmName("PluginArgumentsAccessorExt")

package com.oplus.tbluniformeditor.plugins.imagequalityenhance

import com.oplus.tbluniformeditor.common.LogUtil
import com.oplus.tbluniformeditor.plugins.pool.export.inst.IPluginArgumentsAccessor
import kotlin.math.round

/**
 * return null when target CAN'T convert to [T]
 */
inline fun <reified T> IPluginArgumentsAccessor.getArrayArg(key: String, index: Int = 0): T? {
    // A missing key gives null through the safe call, a type mismatch gives null through as?, and
    // an out-of-range index throws and is caught here.
    return try {
        val array = getArg<Array<Any?>>(key, null)
        array?.get(index) as? T
    } catch (e: Throwable) {
        LogUtil.e("PluginArgumentsAccessorExt", "[getArrayArg] error, key is $key", e)
        return null
    }
}

/**
 * Null when the key is missing; an out-of-range index throws and is caught.
 */
fun IPluginArgumentsAccessor.getIntArrayArg(key: String, index: Int): Int? = try {
    getArg<IntArray>(key, null)?.get(index)
} catch (e: Throwable) {
    LogUtil.e(TAG, "[getArrayArg] error, key is $key", e)
    null
}

fun IPluginArgumentsAccessor.getIntArg(key: String): Int? {
    return try {
        getArg<Int>(key, null)
    } catch (e: Throwable) {
        LogUtil.e(TAG, "[getIntArg] error, key is:$key", e)
        return null
    }
}

/**
 * The comparison uses equals, so the stored value must have the same boxed type: an Int 1 matches
 * 1, a Long 1 does not.
 */
fun IPluginArgumentsAccessor.getAndCompare(key: String, value: Any?) = getArg<Any>(key, null) == value

/**
 * Any argument that getArg returns as null reads as absent.
 */
fun IPluginArgumentsAccessor.containsKey(key: String) = getArg<Any>(key, null) != null

fun IPluginArgumentsAccessor.requireSingleBitmapInput(): Boolean {
    // Nothing is written unless the count equals 1 exactly.
    val isValid = getAndCompare("global_key_input_source_road_count", 1)
    if (!isValid) {
        LogUtil.e(
            TAG,
            "[requireSingleBitmapInput] road count is invalid, value is:${getArg<Any>("global_key_input_source_road_count", null)}"
        )
        return false
    }

    // The map index is nested, one IntArray per road; here a single road maps to entry 0.
    setTemporaryArg("global_key_input_source_road_map_count", intArrayOf(1))
    setTemporaryArg("global_key_input_source_road_map_index", arrayOf(intArrayOf(0)))
    setTemporaryArg("global_key_input_source_road_map_package", arrayOf("bitmap"))
    setTemporaryArg("global_key_input_source_road_map_semantic", arrayOf("primary"))
    return true
}

fun IPluginArgumentsAccessor.requireSingleBitmapOutput(): Boolean {
    val w = getIntArrayArg("global_key_input_source_map_width", 0)
    val h = getIntArrayArg("global_key_input_source_map_height", 0)
    // Requiring both sizes to be positive also keeps resize from dividing by zero.
    if (w == null || h == null || w <= 0 || h <= 0) {
        LogUtil.e(
            TAG,
            "[requireSingleBitmapOutput] can't do it because there are no " + "valid input size"
        )
        return false
    }

    setTemporaryArg("global_key_output_source_road_count", 1)
    setTemporaryArg("global_key_output_source_road_map_count", 1)
    setTemporaryArg("global_key_output_source_road_map_index", intArrayOf(0))
    setTemporaryArg("global_key_output_source_road_map_package", arrayOf("bitmap"))
    val targetSize = resize(w, h)
    LogUtil.d(
        TAG,
        "[requireSingleBitmapOutput] inputSource:$w x $h, " +
                "after resize :$targetSize"
    )
    setTemporaryArg("global_key_output_source_map_width", intArrayOf(targetSize.first))
    setTemporaryArg("global_key_output_source_map_height", intArrayOf(targetSize.second))
    setTemporaryArg("global_key_output_source_road_map_semantic", arrayOf("primary"))
    return true
}

private const val TAG = "PluginArgumentsAccessorExt"

private const val TARGET_SIZE = 4096f

/**
 * The longer side becomes 4096 and the other is scaled to match and rounded, e.g. 3000 x 2000
 * gives 4096 x 2731. Smaller images are enlarged too: 1000 x 500 gives 4096 x 2048. A square gives
 * 4096 x 4096.
 */
private fun resize(w: Int, h: Int): Pair<Int, Int> {
    val dstW: Float
    val dstH: Float
    if (w >= h) {
        dstW = TARGET_SIZE
        dstH = round(TARGET_SIZE * h / w)
    } else {
        dstW = round(TARGET_SIZE * w / h)
        dstH = TARGET_SIZE
    }
    return dstW.toInt() to dstH.toInt()
}

/**
 * return false when writing the element fails; a value that is not an object array is left untouched
 */
@Suppress("UNCHECKED_CAST")
fun IPluginArgumentsAccessor.setTemporaryArrayArg(key: String, value: Any?, index: Int): Boolean {
    // A missing key or a non-array value still returns true. An out-of-range index, or a value the
    // array's element type rejects (an ArrayStoreException), is caught and gives false.
    return try {
        val array = getArg<Any>(key, null) as? Array<Any?>
        array?.apply {
            set(index, value)
        }
        true
    } catch (e: Throwable) {
        LogUtil.e(TAG, "[setTemporaryArrayArg] error, key is $key", e)
        false
    }
}
