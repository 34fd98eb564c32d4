/*
 * Stateless helpers that each do one small formatting, arithmetic or logging step, so callers can
 * reuse them as single calls. Many of them append to a StringBuilder owned by the caller and then
 * return or log its whole contents, so anything already in the builder is included. The object is
 * also a preference change listener that rejects every change, and its @JvmStatic members can be
 * called statically from Java.
 */
package com.oplus.aiunit.vision

import android.content.ContentValues
import android.graphics.Bitmap
import androidx.fragment.app.Fragment
import androidx.preference.Preference
import com.oplus.epona.Request
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.LayerInfo
import com.oplus.gallery.pictureeditorpage.base.processor.beauty.BeautyEntry
import com.oplus.gallery.standard_lib.file.File
import com.oplus.ocs.ipu.watermark.parameter.WatermarkTextHold
import com.oplus.tbl.exoplayer2.util.Log
import com.oplus.tbluniformeditor.common.LogUtil
import java.lang.reflect.Type
import kotlin.math.abs
import okio.Path

object LogFormatUtils : Preference.OnPreferenceChangeListener {
    /**
     * Returning false tells the preference framework not to store newValue, so any preference
     * using this listener keeps its old value.
     */
    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        return false
    }

    @JvmStatic
    fun logTimedMessage(timestamp: Long, template: StringBuilder, tag: String) {
        // The template's existing text is logged with the time text appended, and the builder
        // keeps the combined string afterwards.
        template.append(GLog.getTime(timestamp))
        GLog.d(tag, template.toString())
    }

    @JvmStatic
    fun normalizedDistance(first: Float, second: Float, divisor: Float): Float {
        // The absolute gap is divided by divisor, so (3, 7, 2) gives 4 / 2 = 2; a zero divisor
        // gives Infinity or NaN rather than an exception.
        return abs(first - second) / divisor
    }

    @JvmStatic
    fun scaledOffset(value: Int, divisor: Int, multiplier: Int, offset: Int): Int {
        // Integer division truncates first, so (7, 2, 3, 1) gives 3 * 3 + 1 = 10; a zero divisor
        // throws ArithmeticException.
        return (value / divisor) * multiplier + offset
    }

    @JvmStatic
    fun hashCombineLong(value: Long, seed: Int, multiplier: Int): Int {
        // Long.hashCode folds the high and low 32 bits together with xor, so 5L hashes to 5 and
        // (5, 1, 31) gives 186; overflow wraps silently.
        return (value.hashCode() + seed) * multiplier
    }

    @JvmStatic
    fun remainingContentCount(holder: WatermarkTextHold, index: Int): Int {
        // The result is negative when index is larger than the list size; for example, size 3 and
        // index 5 gives -2.
        return holder.contentList.size - index
    }

    @JvmStatic
    fun hashCombineString(value: String, seed: Int, multiplier: Int): Int {
        // Uses the same combining rule as hashCombineLong, applied to the string's hash.
        return (value.hashCode() + seed) * multiplier
    }

    @JvmStatic
    fun appendAndSum(builder: StringBuilder, first: String, second: String, left: Int, right: Int): Int {
        builder.append(first)
        builder.append(second)
        // The returned sum does not depend on the strings that were appended.
        return left + right
    }

    @JvmStatic
    fun contentValuesOf(key: String, value: String): ContentValues {
        val values = ContentValues()
        // Each call makes a fresh ContentValues that holds only this one pair.
        values.put(key, value)
        return values
    }

    @JvmStatic
    fun buildRequest(component: String, action: String): Request.Builder {
        // Only the component and the action are set; the caller finishes and builds the request.
        return Request.Builder()
            .setComponentName(component)
            .setActionName(action)
    }

    @JvmStatic
    fun formatTimedText(timestamp: Long, builder: StringBuilder, suffix: String): String {
        builder.append(GLog.getTime(timestamp))
        builder.append(suffix)
        return builder.toString()
    }

    @JvmStatic
    fun concatFragment(prefix: String, fragment: Fragment, suffix: String): String {
        // String plus uses each object's toString, so the fragment's own text representation
        // appears in the result.
        return prefix + fragment + suffix
    }

    @JvmStatic
    fun concatType(prefix: String, type: Type): String {
        return prefix + type
    }

    @JvmStatic
    fun concatPath(prefix: String, path: Path): String {
        return prefix + path
    }

    @JvmStatic
    fun appendBitmapChar(builder: StringBuilder, bitmap: Bitmap, suffix: Char): String {
        // The bitmap is appended through its toString, not its pixel data.
        builder.append(bitmap)
        builder.append(suffix)
        return builder.toString()
    }

    @JvmStatic
    fun appendThreeStrings(builder: StringBuilder, first: String, second: String, third: String): String {
        builder.append(first)
        builder.append(second)
        builder.append(third)
        return builder.toString()
    }

    @JvmStatic
    fun appendBoolChar(builder: StringBuilder, value: Boolean, suffix: Char): String {
        builder.append(value)
        builder.append(suffix)
        return builder.toString()
    }

    @JvmStatic
    fun logAndCreateList(tag: String, message: String, throwable: Throwable?): ArrayList<Any> {
        GLog.d(tag, message, throwable)
        // Each call returns a new, empty list; the log line is its only other effect.
        return arrayListOf<Any>()
    }

    // noImpl() 总会抛出异常，返回值仅用于满足调用方的签名
    @JvmStatic
    @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_FUNCTION_RETURN_TYPE", "UNREACHABLE_CODE")
    fun noImplException(): KotlinNothingValueException {
        kotlinx.coroutines.flow.noImpl()
        return KotlinNothingValueException()
    }

    @JvmStatic
    fun appendTimedText(timestamp: Long, builder: StringBuilder, suffix: String) {
        builder.append(GLog.getTime(timestamp))
        builder.append(suffix)
    }

    @JvmStatic
    fun appendBitmapWidth(bitmap: Bitmap, builder: StringBuilder, suffix: String) {
        builder.append(bitmap.width)
        builder.append(suffix)
    }

    @JvmStatic
    fun appendMaskedPath(mask: PathMask, path: String?, builder: StringBuilder, suffix: String) {
        // The path goes through the mask before it is appended, and a null path is passed to mask
        // unchanged.
        builder.append(mask.mask(path))
        builder.append(suffix)
    }

    @JvmStatic
    fun addLayerId(layer: LayerInfo, ids: ArrayList<Int>) {
        ids.add(layer.id)
    }

    @JvmStatic
    fun putBeautyLevel(entry: BeautyEntry, data: MutableMap<BeautyEntry, Int>, key: BeautyEntry) {
        // The level is read from entry but stored under key, which may be a different entry.
        data[key] = entry.currentLevel
    }

    @JvmStatic
    fun logErrorMessage(error: Exception, builder: StringBuilder, tag: String) {
        // A null message is appended as the text null.
        builder.append(error.message)
        // Logs at error level through LogUtil instead of GLog.
        LogUtil.e(tag, builder.toString())
    }

    @JvmStatic
    fun logFileError(prefix: String, file: File, tag: String) {
        GLog.e(tag, prefix + file)
    }

    @JvmStatic
    fun logWarning(prefix: String, message: String, tag: String) {
        // The warning goes through the exoplayer2 util Log, unlike the helpers that use GLog.
        Log.w(tag, prefix + message)
    }

    @JvmStatic
    fun logIntMessage(builder: StringBuilder, value: Int, tag: String) {
        builder.append(value)
        GLog.d(tag, builder.toString())
    }

    /** The builder with the time passed since [start] (ms) and [unit] appended, as text. */
    @JvmStatic
    fun appendCostTime(start: Long, builder: StringBuilder, unit: String?): String =
        builder.append(GLog.getTime(start)).append(unit).toString()
}
