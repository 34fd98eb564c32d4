/*
 * Stateless helpers gathered on one object: most join a prefix and a value into a String, or
 * append values to a StringBuilder the caller owns and return its text. Others log through GLog or
 * android.util.Log, do offset arithmetic, or wrap a cursor query, an Epona component call or a
 * Kotlin property reference. No function keeps state between calls. Builder-taking functions
 * mutate the caller's builder, so repeated calls on one builder accumulate text.
 */
package com.oplus.aiunit.vision

import android.database.Cursor
import android.view.View
import com.oplus.aiunit.core.FramePackage
import com.oplus.aiunit.core.FrameUnit
import com.oplus.aiunit.core.base.FrameInputSlot
import com.oplus.aiunit.core.base.FrameOutputSlot
import com.oplus.epona.Epona
import com.oplus.epona.Request
import com.oplus.epona.Response
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.foundation.database.trigger.operator.entry.RowMediaItem
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert
import com.oplus.gallery.foundation.dbaccess.req.QueryReq
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.media.MimeTypeUtils
import com.oplus.gallery.framework.abilities.hardware.hdr.BrightenSession
import com.oplus.tbl.exoplayer2.util.Log
import kotlin.jvm.internal.MutablePropertyReference1Impl
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KMutableProperty1

// Shared helpers for logging, string building and small computations
object AiUnitUtils {

    /**
     * The level is passed through to GLog.d unchanged, and the message is prefix with true or
     * false appended.
     */
    fun logDebugWithBoolean(prefix: String, value: Boolean, tag: String, level: Int) {
        GLog.d(tag, level, prefix + value)
    }

    fun appendThreeStrings(builder: StringBuilder, a: String, b: String, c: String) {
        builder.append(a)
        builder.append(b)
        builder.append(c)
    }

    @JvmStatic
    fun appendArrayToStringBuilder(arr: FloatArray, builder: StringBuilder, suffix: String) {
        // contentToString renders the elements in brackets, e.g. floatArrayOf(1f, 2.5f) gives
        // "[1.0, 2.5]", and suffix follows it.
        builder.append(arr.contentToString())
        builder.append(suffix)
    }

    fun logWarningWithTag(prefix: String, value: Int, tag: String) {
        Log.w(tag, prefix + value)
    }

    fun computeScaledOffset(
        offsetX: Double,
        startX: Double,
        layoutWidth: Double,
        scaleX: Double
    ): Double {
        // Doubles, no rounding: (0.75 - 0.25) * 400 + 10 gives 210.0. The difference is multiplied
        // by layoutWidth, not divided.
        return (offsetX - startX) * layoutWidth + scaleX
    }

    fun computeIntScaledOffset(
        x1: Int,
        startX: Int,
        layoutWidth: Int,
        scaleX: Int
    ): Int {
        // Integer division truncates toward zero: (250 - 50) / 60 + 5 = 3 + 5 = 8, and -70 / 60 =
        // -1, not -2. A layoutWidth of 0 throws ArithmeticException.
        return (x1 - startX) / layoutWidth + scaleX
    }

    fun computeScaledFraction(view: View, divisor: Int, offset: Int): Int {
        // measuredHeight is 0 until the view has been measured, so the result is then just offset.
        // Example: 1081 / 2 + 4 = 544. A divisor of 0 throws ArithmeticException.
        return view.measuredHeight / divisor + offset
    }

    fun addUIntInt(a: UInt, b: Int): UInt {
        // toUInt keeps the bits, so a negative b wraps: 5u plus -1 gives 5u + 4294967295u = 4u
        // modulo 2^32. Sums past UInt.MAX_VALUE wrap the same way.
        return (a + b.toUInt())
    }

    fun getFrameUnitInGroup(
        slot: FrameInputSlot,
        slotName: String,
        group: FrameOutputSlot,
        groupName: String,
        framePackage: FramePackage,
        framePackageName: String,
        index: Int
    ): FrameUnit {
        // Only slot and index decide the result.
        return slot.getFrameUnit(index)
    }

    @JvmStatic
    fun buildComponentRequestAndExecute(componentName: String, functionName: String): Response {
        // functionName becomes the request's action name, and the Response from execute() is
        // returned as is.
        val request = Request.Builder()
            .setComponentName(componentName)
            .setActionName(functionName)
            .build()
        return Epona.newCall(request).execute()
    }

    fun buildQueryReqWithConvert(
        baseReq: QueryReq.Builder<android.database.Cursor>
    ): QueryReq<android.database.Cursor> {
        // Setting CursorConvert makes the built request hand back its rows as a Cursor.
        return baseReq.setConvert(CursorConvert()).build()
    }

    fun isMediaItemVideo(item: RowMediaItem): Boolean? {
        return MimeTypeUtils.isVideo(item.mimeType)
    }

    fun mapPutAndGetIndex(
        map: LinkedHashMap<String, Int?>,
        key: String,
        value: Int?,
        cursor: Cursor,
        idColumn: String
    ): Int? {
        // A null value is stored as a mapping to null, and an existing key is overwritten.
        map[key] = value
        // Cursor.getColumnIndex returns -1 when idColumn is not a column of the cursor.
        return cursor.getColumnIndex(idColumn)
    }

    fun appendSubtractToBuilder(a: Long, b: Long, builder: StringBuilder): String {
        // Long subtraction: a = 1500 and b = 1200 appends "300". The returned String is the
        // builder's full text, not just the difference.
        builder.append(a - b)
        return builder.toString()
    }

    fun buildStringFromFloats(prefix: String, x: Float, mid: String, y: Float): String {
        return prefix + x + mid + y
    }

    fun buildStringFromIntChar(prefix: String, value: Int, suffix: Char): String {
        return prefix + value + suffix
    }

    fun buildStringFromLong(prefix: String, value: Long, suffix: String): String {
        return prefix + value + suffix
    }

    fun buildStringFromPath(
        prefix: String,
        path: Path
    ): String {
        return prefix + path
    }

    fun buildStringFromSession(
        prefix: String,
        item: BrightenSession,
        suffix: String
    ): String {
        return prefix + item + suffix
    }

    fun buildStringFromList(
        prefix: String,
        list: List<*>
    ): String {
        return prefix + list
    }

    @JvmStatic
    fun buildStringFromBoolean(prefix: String, value: Boolean): String {
        return prefix + value
    }

    @JvmStatic
    fun appendFloatWithSuffix(builder: StringBuilder, value: Float, suffix: String): String {
        builder.append(value)
        builder.append(suffix)
        // Returns the whole builder text, including anything appended before this call.
        return builder.toString()
    }

    fun appendIntWithChar(builder: StringBuilder, value: Int, suffix: Char): String {
        builder.append(value)
        builder.append(suffix)
        return builder.toString()
    }

    fun appendBooleanWithSuffix(builder: StringBuilder, value: Boolean, suffix: String): String {
        builder.append(value)
        builder.append(suffix)
        return builder.toString()
    }

    /**
     * Appends value, mid, then suffix, so (true, "/", false) adds "true/false".
     */
    fun appendBooleanWithMid(builder: StringBuilder, value: Boolean, mid: String, suffix: Boolean): String {
        builder.append(value)
        builder.append(mid)
        builder.append(suffix)
        return builder.toString()
    }

    fun buildStringBuilderFromInts(
        prefix: String,
        first: Int,
        mid: String,
        second: Int,
        suffix: String
    ): StringBuilder {
        // A fresh builder is returned unfinished, so the caller can keep appending before calling
        // toString.
        val sb = StringBuilder()
        sb.append(prefix)
        sb.append(first)
        sb.append(mid)
        sb.append(second)
        sb.append(suffix)
        return sb
    }

    fun <K, V> putKeyAndCreateList(map: LinkedHashMap<K, ArrayList<V>>, key: K): ArrayList<V> {
        // Any list already mapped to key is replaced by the new empty list. The returned list is
        // the one now in the map, so adding to it fills that map entry.
        val list = ArrayList<V>()
        map[key] = list
        return list
    }

    fun createMutablePropertyHolder(
        owner: Class<*>,
        name: String,
        signature: String,
        flags: Int
    ): KMutableProperty1<*, *> {
        // The owner class, property name, JVM signature and flags go straight into the reference,
        // which Reflection.mutableProperty1 returns typed as KMutableProperty1.
        return Reflection.mutableProperty1(MutablePropertyReference1Impl(owner, name, signature, flags))
    }

    fun appendElapsedAndLog(start: Long, builder: StringBuilder, tag: String, throwable: Throwable?) {
        // Appends the milliseconds since start (a start 1000 ms earlier appends "1000"), then logs
        // the whole builder together with the throwable, which may be null.
        builder.append(System.currentTimeMillis() - start)
        GLog.d(tag, builder.toString(), throwable)
    }

    @JvmStatic
    fun logErrorWithTag(prefix: String, value: Int, tag: String) {
        android.util.Log.e(tag, prefix + value)
    }


    /** Puts [value] into [map] under [key]; returns the cursor's index of [nextKey] for the next put. */
    @JvmStatic
    fun putAndGetColumnIndex(map: MutableMap<String, Int>, key: String, value: Int, cursor: Cursor, nextKey: String): Int {
        map[key] = value
        // Gives -1 when nextKey is not a column of the cursor.
        return cursor.getColumnIndex(nextKey)
    }

    /** The view's measured height divided by [divisor], plus [offset]. */
    @JvmStatic
    fun measuredHeightRatioOffset(view: View, divisor: Int, offset: Int): Int = view.measuredHeight / divisor + offset

    /** (a - b) / divisor + offset, in integers. */
    @JvmStatic
    fun divideAndOffset(a: Int, b: Int, divisor: Int, offset: Int): Int = (a - b) / divisor + offset

    @JvmStatic
    fun appendIntAndChar(builder: StringBuilder, value: Int, c: Char): String = builder.append(value).append(c).toString()

    /**
     * A null suffix appends the text "null", as StringBuilder.append does for a null String.
     */
    @JvmStatic
    fun appendBoolToString(builder: StringBuilder, value: Boolean, suffix: String?): String =
        builder.append(value).append(suffix).toString()

    @JvmStatic
    fun appendFloatAndString(builder: StringBuilder, value: Float, suffix: String?): String =
        builder.append(value).append(suffix).toString()

    /** Appends the three parts and then the value to the caller's builder. */
    @JvmStatic
    fun appendParts(builder: StringBuilder, first: String?, second: String?, third: String?, value: Int) {
        // Null parts append as "null", and the int follows the third part with no separator.
        builder.append(first).append(second).append(third).append(value)
    }

    /** A new builder holding the five parts in order, for a log line that goes on with append. */
    @JvmStatic
    fun newBuilderConcat(first: String?, firstValue: Any?, second: String?, secondValue: Any?, third: String?): StringBuilder =
        StringBuilder().append(first).append(firstValue).append(second).append(secondValue).append(third)

    /** Appends cropRectSet to cropList ("null" when absent) and returns a new builder holding prefix, to go on with append. */
    @JvmStatic
    fun newBuilderFlattening(cropList: StringBuilder, cropRectSet: String?, prefix: String): StringBuilder {
        cropList.append(cropRectSet)
        return StringBuilder(prefix)
    }

    /** The builder with now - start appended, as text. */
    @JvmStatic
    fun appendElapsedDiff(now: Long, start: Long, builder: StringBuilder): String = builder.append(now - start).toString()

    /**
     * Identical to appendElapsedDiff and appendElapsed: now 2500 and start 2000 appends "500".
     */
    @JvmStatic
    fun appendElapsedTime(now: Long, start: Long, builder: StringBuilder): String = builder.append(now - start).toString()

    @JvmStatic
    fun appendElapsed(now: Long, start: Long, builder: StringBuilder): String = builder.append(now - start).toString()

    /** Logs the builder with the time passed since [start] (ms) appended. */
    @JvmStatic
    fun logElapsedSince(start: Long, builder: StringBuilder, tag: String) {
        GLog.d(tag, builder.append(GLog.getTime(start)).toString())
    }

    /** Logs [message] and [flag] at the given android.util.Log priority (2 verbose ... 6 error). */
    @JvmStatic
    fun logDebugWithFlag(message: String, flag: Boolean, tag: String, priority: Int) {
        val text = message + flag
        // Only VERBOSE, INFO, WARN and ERROR pick their own level. DEBUG and every other value,
        // such as ASSERT (7), log through GLog.d.
        when (priority) {
            android.util.Log.VERBOSE -> GLog.v(tag, text)
            android.util.Log.INFO -> GLog.i(tag, text)
            android.util.Log.WARN -> GLog.w(tag, text)
            android.util.Log.ERROR -> GLog.e(tag, text)
            else -> GLog.d(tag, text)
        }
    }

    /**
     * A null list gives prefix followed by "null".
     */
    @JvmStatic
    fun concatList(prefix: String, list: Collection<*>?): String = prefix + list

    /** A query whose rows are handed back as a Cursor. */
    @JvmStatic
    fun buildCursorQueryReq(builder: QueryReq.Builder<*>): QueryReq<Cursor> {
        // The unchecked cast only retypes the builder. Because generics are erased, it does not
        // fail at runtime whatever the builder's type argument.
        @Suppress("UNCHECKED_CAST")
        return (builder as QueryReq.Builder<Cursor>).setConvert(CursorConvert()).build()
    }

    /** The same unit as [getFrameUnitInGroup]: the input slot's unit at [index]. */
    @JvmStatic
    fun getFrameUnitFromSlot(
        slot: FrameInputSlot,
        slotName: String,
        group: FrameOutputSlot,
        groupName: String,
        framePackage: FramePackage,
        framePackageName: String,
        index: Int
    ): FrameUnit? = getFrameUnitInGroup(slot, slotName, group, groupName, framePackage, framePackageName, index)

    @JvmStatic
    fun appendChar(builder: StringBuilder, value: Any?, c: Char): String = builder.append(value).append(c).toString()

    /** Runs the query with its rows handed back as a Cursor. */
    @JvmStatic
    fun commonQuery(builder: QueryReq.Builder<*>): Any? {
        // Same setup as buildCursorQueryReq, then exec() runs the request and its result is
        // returned untyped as Any?.
        @Suppress("UNCHECKED_CAST")
        return (builder as QueryReq.Builder<Cursor>).setConvert(CursorConvert()).build().exec()
    }
}
