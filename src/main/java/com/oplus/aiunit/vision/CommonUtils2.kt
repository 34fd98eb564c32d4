/*
 * Gathers small top-level helpers: string and StringBuilder concatenation for log text, GLog debug
 * logging, preset database request builders, route registration and wrappers over Kotlin runtime
 * null checks. Most of them are inline. The StringBuilder helpers append to a builder the caller
 * passes and return its entire text, so any prefix already in the builder is part of the result,
 * and the builder keeps what was appended.
 */
@file:JvmName("CommonUtils2")

package com.oplus.aiunit.vision

import android.content.Context
import android.content.res.Resources
import android.util.Log
import com.oplus.epona.Response
import com.oplus.gallery.business_lib.model.data.base.timeline.TimeNode
import com.oplus.gallery.foundation.dbaccess.req.BulkInsertReq
import com.oplus.gallery.foundation.dbaccess.req.InsertReq
import com.oplus.gallery.foundation.dbaccess.req.UpdateReq
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.ocloudsync.statistics.details.SyncLinkTrackDebugger
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData
import com.oplus.gallery.photo_page.viewmodel.dataloading.getFocusItemViewData
import com.oplus.gallery.photo_page.viewmodel.playbackcontrol.PhotoPlaybackViewModel
import com.oplus.gallery.router_lib.RouterManager
import com.oplus.gallery.router_lib.center.RouterCenter
import com.oplus.gallery.router_lib.meta.RouterMeta
import java.io.IOException
import java.io.OutputStream
import java.nio.charset.Charset
import kotlin.jvm.internal.Intrinsics
import kotlin.math.abs
import kotlin.math.sin
import kotlin.reflect.jvm.internal.impl.name.FqName
import kotlin.reflect.jvm.internal.impl.name.Name

/**
 * Appends prefix and then formatEntry's text for key and value; a null value is passed on to
 * formatEntry unchanged.
 */
fun StringBuilder.appendDebugInfo(
    prefix: String,
    debugger: SyncLinkTrackDebugger,
    key: String,
    value: Map<String, String>?,
) {
    append(prefix)
    append(debugger.formatEntry(key, value))
}

/**
 * Example: sineScale(0.0, 2.0, 1.0) = sin(0) * 2 + 1 = 1.0, with interval taken in radians.
 */
inline fun sineScale(interval: Double, amplitude: Double, phase: Double): Double =
    sin(interval) * amplitude + phase

/**
 * Example: absDiffOffset(3f, 5f, 1f) = |3 - 5| + 1 = 3f, and swapping x and y gives the same
 * result.
 */
inline fun absDiffOffset(x: Float, y: Float, offset: Float): Float =
    abs(x - y) + offset

/**
 * Turns an absolute item index into an offset from itemRange.first; for example, first 10 and
 * index 13 give 3. There is no range check, so an index below first gives a negative value.
 */
inline fun TimeNode.relativeIndexInNode(index: Int): Int =
    index - itemRange.first

/**
 * Boolean.hashCode is 1231 for true and 1237 for false, so true, 5 and 31 give (1231 + 5) * 31 =
 * 38316. Int overflow wraps silently.
 */
inline fun hashCombine(hasAllFrameShotUri: Boolean, hashCode: Int, co: Int): Int =
    (hasAllFrameShotUri.hashCode() + hashCode) * co

/**
 * Returns a builder with the dao and table types already set; newUpdateBuilder and
 * newInsertBuilder follow the same pattern.
 */
inline fun newBulkInsertBuilder(dao: Int, table: Int): BulkInsertReq.Builder =
    BulkInsertReq.Builder().setDaoType(dao).setTableType(table)

inline fun newUpdateBuilder(dao: Int, table: Int): UpdateReq.Builder =
    UpdateReq.Builder().setDaoType(dao).setTableType(table)

/**
 * Reads the focused item through the page view model's dataLoading and returns null whenever
 * getFocusItemViewData does.
 */
internal fun PhotoPlaybackViewModel.getFocusItemData(): PhotoItemViewData? =
    pageViewModel.dataLoading.getFocusItemViewData()

/**
 * Adds a RouterMeta made from routePath and className to center under activityClass, then returns
 * RouterManager.routerCenter.
 */
fun <T : Annotation> registerRoute(
    routePath: String,
    className: String,
    center: RouterCenter,
    activityClass: Class<T>,
): RouterCenter {
    center.add(activityClass, RouterMeta(routePath, className))
    return RouterManager.routerCenter
}

/**
 * Applies p to the one element at index and returns p's result; an out-of-range index makes get
 * throw. forEachUInt and forEachUShort do the same for their arrays.
 */
inline fun CharSequence.forEachChar(index: Int, p: (Char) -> Any?): Any? =
    p(get(index))

inline fun UIntArray.forEachUInt(index: Int, p: (UInt) -> Any?): Any? =
    p(get(index))

inline fun UShortArray.forEachUShort(index: Int, p: (UShort) -> Any?): Any? =
    p(get(index))

/**
 * Appends Class.name, which for nested classes contains '$', and returns the builder's whole
 * content, not just the name.
 */
inline fun appendClassName(any: Class<*>, builder: StringBuilder): String =
    builder.append(any.name).toString()

inline fun joinWithIndices(
    canonicalName: String,
    left: Int,
    element: String,
    right: Int,
): String = canonicalName + left + element + right

inline fun concatLong(name: String, packageCodePath: Long): String =
    name + packageCodePath

inline fun concatWithContext(loggingTag: String, context: Context): String =
    loggingTag + context

inline fun concatWithChar(message: String, name: String, type: Char): String =
    message + name + type

inline fun StringBuilder.appendStringAndInt(message: String, loggingTag: Int): String =
    append(message).append(loggingTag).toString()

inline fun StringBuilder.appendFourStrings(
    className: String,
    itemName: String,
    type: String,
    message: String,
): String = append(className)
    .append(itemName).append(type)
    .append(message).toString()

/**
 * Appends the list's current size and returns the full text of the builder.
 */
inline fun appendListSize(uiListener: ArrayList<*>, builder: StringBuilder): String =
    builder.append(uiListener.size).toString()

/**
 * Runs the runtime not-null checks on the receiver and on p, with name and pName as the reported
 * parameter names, then returns the sequence's iterator.
 */
fun Sequence<Any?>.forEach(name: String, p: (Any?) -> Any?, pName: String): Iterator<Any?> {
    Intrinsics.checkNotNullParameter(this, name)
    Intrinsics.checkNotNullParameter(p, pName)
    return iterator()
}

/**
 * The range includes both ends and yields nothing when start is greater than endInclusive.
 */
fun forEach(start: Int, endInclusive: Int): IntIterator =
    IntRange(start, endInclusive).iterator()

/**
 * Creates the child of parent named p1 and checks that it is not null, using message as the
 * failure text.
 */
inline fun parentFqName(p1: String, parent: FqName, message: String): FqName {
    val child = parent.child(Name.identifier(p1))
    Intrinsics.checkNotNullExpressionValue(child, message)
    return child
}

/**
 * Reads the string resource rawId, encodes it with fileCharset and writes every byte to
 * outputStream. name and basePath serve only as null-check messages. Write failures surface as
 * IOException, and the stream is left open.
 */
@Throws(IOException::class)
inline fun Resources.writeStringResource(
    rawId: Int,
    name: String,
    fileCharset: Charset,
    basePath: String,
    outputStream: OutputStream,
) {
    val string = getString(rawId)
    Intrinsics.checkNotNullExpressionValue(string, name)
    val bytes = string.toByteArray(fileCharset)
    Intrinsics.checkNotNullExpressionValue(bytes, basePath)
    outputStream.write(bytes)
}

/**
 * Appends the response's message after whatever the builder already holds and logs the combined
 * text as an error under tag.
 */
inline fun Response.logResponseError(builder: StringBuilder, tag: String) {
    builder.append(message)
    Log.e(tag, builder.toString())
}

inline fun logDebug(msg: String, message: Int, tag: String) {
    GLog.d(tag, msg + message)
}

inline fun StringBuilder.appendIntCharString(message: Int, c: Char, name: String) {
    append(message)
    append(c)
    append(name)
}

inline fun newInsertBuilder(dao: Int, table: Int): InsertReq.Builder =
    InsertReq.Builder().setDaoType(dao).setTableType(table)

/**
 * Index of the given position of all media items inside the time node, as relativeIndexInNode.
 */
inline fun TimeNode.getIndexInTimeNode(index: Int): Int = relativeIndexInNode(index)

/**
 * The plugin providers build their asset paths with these: the builder already holds the prefix.
 */
fun appendAll(builder: StringBuilder, a: String, b: String, c: String, d: String): String =
    builder.append(a).append(b).append(c).append(d).toString()

/**
 * appendAllToString, appendAndBuild, appendStrings, appendToString and concat all pass their
 * arguments unchanged to appendAll.
 */
fun appendAllToString(builder: StringBuilder, a: String, b: String, c: String, d: String): String =
    appendAll(builder, a, b, c, d)

fun appendAndBuild(builder: StringBuilder, a: String, b: String, c: String, d: String): String =
    appendAll(builder, a, b, c, d)

fun appendStrings(builder: StringBuilder, a: String, b: String, c: String, d: String): String =
    appendAll(builder, a, b, c, d)

fun appendToString(builder: StringBuilder, a: String, b: String, c: String, d: String): String =
    appendAll(builder, a, b, c, d)

fun concat(builder: StringBuilder, a: String, b: String, c: String, d: String): String =
    appendAll(builder, a, b, c, d)

/**
 * Works like appendAll, but b and d accept any value, and a null is appended as "null".
 */
fun buildString(builder: StringBuilder, a: String, b: Any?, c: String, d: Any?): String =
    builder.append(a).append(b).append(c).append(d).toString()

/**
 * Debug logs of a message followed by one value: GLog.d(tag, msg + value).
 */
fun debugLog(msg: String, value: Any?, tag: String) {
    // A null value shows up as "null" through string concatenation.
    GLog.d(tag, msg + value)
}

/**
 * logCount, logIntValue, logValue and logWithValue all forward unchanged to debugLog.
 */
fun logCount(msg: String, count: Int, tag: String) = debugLog(msg, count, tag)

fun logIntValue(msg: String, value: Int, tag: String) = debugLog(msg, value, tag)

fun logValue(msg: String, value: Any?, tag: String) = debugLog(msg, value, tag)

fun logWithValue(msg: String, value: Any?, tag: String) = debugLog(msg, value, tag)
