/*
 * Static helpers, exposed to Java through @JvmStatic, that assemble log text and often send it to
 * one of several loggers (GLog, AILog, android.util.Log, CloudLogUtils, LogUtil, PluginLog). There
 * are also a few small arithmetic, Cursor, query-builder and regex utilities. Each helper that
 * takes a StringBuilder or StringBuffer appends to it in place, so the caller's builder keeps the
 * added text after the call.
 */
package com.oplus.aiunit.vision

import android.content.res.Resources
import android.database.Cursor
import android.os.RemoteException
import android.text.TextPaint
import android.util.Log

import com.allawn.cryptography.util.LogUtil
import com.heytap.cloud.sdk.base.CloudLogUtils
import com.oplus.aiunit.core.utils.AILog
import com.oplus.gallery.foundation.dbaccess.req.QueryReq
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.framework.abilities.ocloudsync.metadatasync.ImageFile
import com.oplus.gallery.photoeditor.track.CommonEditorTracker
import com.oplus.meowaigc.PluginLog

import java.io.IOException

import kotlin.jvm.internal.Intrinsics

object LogStringHelper {
    @JvmStatic
    fun appendBooleanAndLogDebug(builder: StringBuilder, value: Boolean, tag: String) {
        builder.append(value)
        GLog.d(tag, builder.toString())
    }

    @JvmStatic
    fun appendListSize(list: List<*>, builder: StringBuilder, suffix: String) {
        builder.append(list.size).append(suffix)
    }

    @JvmStatic
    fun appendExceptionAndLogError(e: Exception, builder: StringBuilder, tag: String) {
        builder.append(e.message)
        AILog.e(tag, builder.toString())
    }

    @JvmStatic
    fun multiplyAddFloats(a: Float, b: Float, c: Float, d: Float): Float {
        return a * b + c + d
    }

    @JvmStatic
    fun sizeScaledOffset(list: List<*>, scale: Int, offset: Int): Int {
        return (list.size * scale) + offset
    }

    @JvmStatic
    fun createQueryBuilder(type: Int, table: Int): QueryReq.Builder<Any> {
        return QueryReq.Builder<Any>()
            .setDaoType(type)
            .setTableType(table)
    }

    @JvmStatic
    fun getIntColumn(cursor: Cursor, columnName: String): Int {
        return cursor.getInt(cursor.getColumnIndex(columnName))
    }

    // Throws IllegalStateException naming the given expression when the column value is null.
    @JvmStatic
    fun getStringColumnChecked(cursor: Cursor, columnName: String, defValue: String): String {
        val idx = cursor.getColumnIndex(columnName)
        val value = cursor.getString(idx)
        // defValue never becomes the result; it only names the value in the message, e.g. "title
        // must not be null".
        return checkNotNull(value) { "$defValue must not be null" }
    }

    @JvmStatic
    fun appendMaskedPath(mask: PathMask, path: String?, builder: StringBuilder): String {
        builder.append(mask.mask(path))
        return builder.toString()
    }

    @JvmStatic
    fun concatWithChar(prefix: String, separator: Char, value: String): String {
        return prefix + separator + value
    }

    @JvmStatic
    fun concatImageFile(prefix: String, file: ImageFile): String {
        return prefix + file
    }

    @JvmStatic
    fun concatObject(prefix: String, obj: Any?): String {
        return prefix + obj
    }

    @JvmStatic
    fun appendStringAndChar(builder: StringBuilder, str: String, ch: Char): String {
        builder.append(str).append(ch)
        return builder.toString()
    }

    @JvmStatic
    fun appendJoined(builder: StringBuilder, a: String, sep: Char, b: String): String {
        builder.append(a).append(sep).append(b)
        return builder.toString()
    }

    @JvmStatic
    fun appendThrowableMessage(e: Throwable, builder: StringBuilder): String {
        builder.append(e.message)
        return builder.toString()
    }

    @JvmStatic
    fun newBuilderWithChar(c: Char): StringBuilder {
        return StringBuilder().append(c)
    }

    @JvmStatic
    fun appendAndStartBuilder(builder: StringBuilder, a: String, b: String): StringBuilder {
        builder.append(a)
        return StringBuilder().append(b)
    }

    @JvmStatic
    fun unwrapFailure(e: Throwable): Throwable? {
        return kotlin.Result.failure<Any?>(e).exceptionOrNull()
    }

    // Checks the list against null under the given parameter name, then returns a fresh list.
    @JvmStatic
    fun newCheckedArrayList(source: List<Any?>?, format: String): ArrayList<Any?> {
        Intrinsics.checkNotNullParameter(source, format)
        return ArrayList()
    }

    @JvmStatic
    fun splitByRegex(pattern: String, input: String, flags: Int): List<String> {
        return Regex(pattern).split(input, flags)
    }

    @JvmStatic
    fun appendDurationAndLogInfo(end: Long, start: Long, sb: StringBuilder, plugin: PluginLog, tag: String) {
        sb.append(end - start)
        plugin.i(tag, sb.toString())
    }

    @JvmStatic
    fun applyScaledTextSize(resources: Resources, floatRes: Int, scale: Float, paint: TextPaint) {
        paint.textSize = resources.getFloat(floatRes) * scale
    }

    @JvmStatic
    fun appendRemoteExceptionAndLog(e: RemoteException, sb: StringBuilder, tag: String) {
        sb.append(e.localizedMessage)
        Log.e(tag, sb.toString())
    }

    @JvmStatic
    fun appendExceptionToCloudLog(e: Exception, sb: StringBuilder, tag: String) {
        sb.append(e.message)
        CloudLogUtils.e(tag, sb.toString())
    }

    @JvmStatic
    fun appendTrackerValue(value: Float, tracker: CommonEditorTracker, sb: StringBuffer, key: String, sep: String) {
        val formatted = tracker.formatScaledValue(value)
        sb.append(formatted)
            .append(key)
            .append(sep)
    }

    @JvmStatic
    fun logWarningWithCode(msg: String, code: Int, tag: String) {
        GLog.w(tag, msg + code)
    }

    @JvmStatic
    fun logIoError(msg: String, e: IOException, tag: String) {
        LogUtil.e(tag, msg + e)
    }

    @JvmStatic
    fun logDebugException(msg: String, e: Exception, tag: String) {
        GLog.d(tag, msg + e)
    }

    @JvmStatic
    fun appendDelimited(builder: StringBuilder, str: String, sep: Char, suffix: String) {
        builder.append(str).append(sep).append(suffix)
    }


    @JvmStatic
    fun appendThrowable(e: Throwable, builder: StringBuilder): String = builder.append(e.message).toString()

    @JvmStatic
    fun newBuilder(prefix: String?): StringBuilder = StringBuilder().append(prefix)

    @JvmStatic
    fun newLogBuilder(prefix: String?): StringBuilder = StringBuilder().append(prefix)

    @JvmStatic
    fun builderOf(prefix: String?): StringBuilder = StringBuilder().append(prefix)

    /** Appends the exception's message to the builder and logs it as an error. */
    @JvmStatic
    fun logError(e: Throwable, builder: StringBuilder, tag: String) {
        GLog.e(tag, builder.append(e.message).toString(), e)
    }

    /** The collection's size ("null" for none) appended to the builder, as text. */
    @JvmStatic
    fun sizeToString(list: Collection<*>?, builder: StringBuilder): String = builder.append(list?.size).toString()

    /** The throwable to log, or null when there is none. */
    @JvmStatic
    fun exceptionOrNullOf(e: Throwable?): Throwable? = e

    @JvmStatic
    fun appendChar(builder: StringBuilder, value: Any?, c: Char): String = builder.append(value).append(c).toString()

    @JvmStatic
    fun newQueryBuilder(daoType: Int, tableType: Int) = LogTextBuilderUtils.createQueryBuilder(daoType, tableType)
}
