/*
 * Groups static helpers exposed to Java through @JvmStatic, and also serves as a track selector
 * invalidation listener. Most helpers append one value to a caller-owned StringBuilder and then
 * log or return its text, so the holder keeps that value afterwards. Others fill maps or JSON
 * objects, build dialogs, bundles, track events and queries, or register router metadata and
 * return the same center for chaining.
 */
package com.oplus.aiunit.vision

import android.os.Bundle
import androidx.collection.ArrayMap
import androidx.room.util.TableInfo
import com.google.protobuf.DescriptorProtos
import com.heytap.cloudkit.libcommon.log.CloudKitLogUtil
import com.heytap.cloudkit.libcommon.track.CloudTrackEvent
import com.heytap.cloudkit.libsync.io.CloudIOLogger
import com.oplus.gallery.business_lib.menuoperation.base.MenuOperation
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert
import com.oplus.gallery.foundation.dbaccess.req.QueryReq
import com.oplus.gallery.foundation.dbaccess.req.UpdateReq
import com.oplus.gallery.foundation.ui.dialog.ConfirmDialog
import com.oplus.gallery.foundation.ui.dialog.base.BaseAlertDialog
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.search.datetime.ChineseDateTime
import com.oplus.gallery.framework.abilities.search.datetime.DateTimeSelector
import com.oplus.gallery.router_lib.center.RouterCenter
import com.oplus.gallery.router_lib.meta.RouterMeta
import com.oplus.meowaigc.ErrorCode
import com.oplus.tbl.exoplayer2.offline.DownloadHelper
import com.oplus.tbl.exoplayer2.trackselection.TrackSelector
import okhttp3.Call
import org.json.JSONObject
import java.util.GregorianCalendar

object VisionUtils: TrackSelector.InvalidationListener {

    /**
     * Each invalidation is forwarded directly to DownloadHelper.
     */
    override fun onTrackSelectionsInvalidated() {
        DownloadHelper.b()
    }

    @JvmStatic
    fun logExceptionMessage(e: Exception, holder: StringBuilder, tag: String) {
        // A null message is appended as the text "null"; for example, holder "upload failed: "
        // with message "timeout" logs "upload failed: timeout".
        holder.append(e.message)
        CloudKitLogUtil.e(tag, holder.toString())
    }

    @JvmStatic
    fun setWhereClause(where: StringBuilder,value: Int,builder: UpdateReq.Builder): UpdateReq.Builder {
        where.append(value)
        return builder.setWhere(where.toString())
    }

    @JvmStatic
    fun appendRequestUrl(request: Call,holder: StringBuilder): String {
        holder.append(request.request().url)
        return holder.toString()
    }

    @JvmStatic
    fun iteratorChecked(function: Iterable<Any>, functionName: String, function1: Function1<Any?, Any?>, functionName1: String): Iterator<Any?> {
        return function.iterator()
    }

    @JvmStatic
    fun putErrorCodeAndValue(
        errorCode: ErrorCode,
        message: JSONObject,
        codeKey: String,
        msgKey: String,
        exceptionCode: Int
    ) {
        // JSONObject.put replaces an existing key, so if codeKey equals msgKey only exceptionCode
        // remains.
        message.put(codeKey,errorCode.value())
        message.put(msgKey,exceptionCode)
    }

    @JvmStatic
    fun buildTrackEvent(
        attr: String,
        eventType: String,
        repeatable: Boolean,
        key: String,
        value: String
    ): CloudTrackEvent.Builder? {
        // Returns the builder holding one key/value pair, so callers can add more before building.
        return CloudTrackEvent.Builder(attr,eventType,repeatable)
            .add(key,value)
    }

    @JvmStatic
    fun concatTableInfos(
        beforeString: String,
        beforeTableInfo: TableInfo,
        afterString: String,
        afterTableInfo: TableInfo
    ): String {
      // String concatenation uses each TableInfo's toString.
      return beforeString + beforeTableInfo + afterString + afterTableInfo
    }

    @JvmStatic
    fun <T : Annotation> addRouterMeta(
        path: String,
        group: String,
        routerCenter: RouterCenter,
        uri: Class<T>
    ): RouterCenter {
        // The annotation class is the key, and the same center is returned so registrations can be
        // chained.
        routerCenter.add(uri,RouterMeta(path,group))
        return routerCenter
    }

    /** Registers className under path for the annotation's router map; returns the center for the next call. */
    @JvmStatic
    fun <T : Annotation> addRoute(path: String, className: String, routerCenter: RouterCenter, annotation: Class<T>): RouterCenter =
        addRouterMeta(path, className, routerCenter, annotation)

    @JvmStatic
    fun appendObjectAndSuffix(
        holder: StringBuilder,
        idObject: Any?,
        appendSuffix: String
    ):String {
        // A null idObject appends "null"; for example, holder "id=" with 7 and ")" gives "id=7)".
        holder.append(idObject)
        holder.append(appendSuffix)
        return holder.toString()
    }

    @JvmStatic
    fun logInfoWithPrefix(holder: StringBuilder,locationPrefix: String, tag: String) {
        holder.append(locationPrefix)
        CloudIOLogger.i(tag,holder.toString())
    }

    @JvmStatic
    fun getNonNullFromMap(
        holder: StringBuffer,
        datetime: String,
        timeData: ArrayMap<String, Any>,
        key: String,
        message: String
    ): Any {
        // The datetime text is appended before the lookup, so the holder changes even when the
        // lookup throws. A missing key and a null value both throw NullPointerException with the
        // given message.
        holder.append(datetime)
        return timeData[key] ?: throw NullPointerException(message)
    }

    @JvmStatic
    fun createStringBundle(key: String, value: String): Bundle {
        return Bundle().apply {
            putString(key, value)
        }
    }

    @JvmStatic
    fun getFromEnd(list: ArrayList<Any?>, positionIndex: Int): Any? {
        // positionIndex counts from the end starting at 1: size 5 and positionIndex 2 read index
        // 3. A value of 0 or above size throws IndexOutOfBoundsException.
        return list[(list.size) - positionIndex]
    }

    @JvmStatic
    fun appendHexString(typeId: Int, builder: StringBuilder): String {
        // Integer.toHexString gives unsigned lowercase hex without a prefix: 255 gives "ff" and -1
        // gives "ffffffff".
        builder.append(Integer.toHexString(typeId))
        return builder.toString()
    }

    @JvmStatic
    fun getAtOffset(list: List<Any>, negativeIndex: Int): Any? {
        // The offset is added to the size: -1 reads the last element, and size 4 with -4 reads
        // index 0. Zero, positive offsets or offsets below -size throw.
        return list[(list.size) + negativeIndex]
    }

    @JvmStatic
    fun computeDateRange(
        calendar: ChineseDateTime,
        daySelector: GregorianCalendar,
        timeFields: IntArray
    ): DateTimeSelector.DateRange {
        // The field ids are spread as varargs into resetCalendarFields before a new DateRange is
        // constructed.
        calendar.resetCalendarFields(daySelector, *timeFields)
        return DateTimeSelector.DateRange()
    }

    @JvmStatic
    fun getMessageTypeDescriptor(index: Int): Any {
        // Indexes the message types of protobuf's own descriptor.proto file; an index outside that
        // list throws IndexOutOfBoundsException.
        return DescriptorProtos.getDescriptor().getMessageTypes().get(index)
    }

    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T> execQuery(builder: QueryReq.Builder<in T>): T? {
        // The query always runs with a cursor convert, so T is the cursor type the callers read.
        return (builder as QueryReq.Builder<android.database.Cursor>).setConvert(CursorConvert()).build().exec() as T?
    }

    @JvmStatic
    fun addAbsDifference(first: Int, second: Int, list: ArrayList<Int>) {
        // For example, 3 and 10 add 7. If first - second overflows Int it wraps, and
        // Math.abs(Int.MIN_VALUE) stays negative.
        list.add(Math.abs(first-second))
    }

    @JvmStatic
    fun logWithTime(timeMillis: Long, holder: StringBuilder, tag: String, record: Throwable?, level: Int, message: Any?) {
        // The formatted time is appended to the holder before it is logged at debug level with the
        // optional throwable.
        holder.append(GLog.getTime(timeMillis))
        GLog.d(tag, holder.toString(), record)
    }

    @JvmStatic
    fun putFourEntries(first: Int, map: HashMap<String, Int>, firstKey: String, second: Int, secondKey: String, third: Int, thirdKey: String, fourth: Int, fourthKey: String) {
        // Puts run in this order, so with duplicate keys the later value overwrites the earlier
        // one.
        map.put(firstKey, first)
        map.put(secondKey, second)
        map.put(thirdKey, third)
        map.put(fourthKey, fourth)
    }

    @JvmStatic
    fun appendTimeDifference(elapsedRealtime: Long, lastRaiseImageReqTime: Long, holder: StringBuilder, suffix: String): String {
        // For example, 1500 and 1200 with suffix "ms" append "300ms".
        holder.append(elapsedRealtime-lastRaiseImageReqTime)
        holder.append(suffix)
        return holder.toString()
    }

    @JvmStatic
    fun appendAndAddToList(holder: StringBuilder,message: String,originList: ArrayList<String>) {
        holder.append(message)
        // The list receives a snapshot string, so later holder changes do not alter it.
        originList.add(holder.toString())
    }

    @JvmStatic
    fun appendAllParts(
        holder: StringBuilder,
        part1: String,
        part2: String,
        part3: String,
        part4: Int
    ) {
        holder.append(part1)
            .append(part2)
            .append(part3)
            .append(part4)
    }

    @JvmStatic
    fun buildCancelableTitledDialog(
        builder: ConfirmDialog.Builder,
        titleResourceId: Int,
        cancelable: Boolean
    ): BaseAlertDialog<*> {
        // The !! calls throw NullPointerException if setTitle or setCancelable returns null.
        return builder.setTitle(titleResourceId)!!.setCancelable(cancelable)!!
            .build()
    }

    @JvmStatic
    fun buildConcatenatedString(
        initialString: String,
        firstAppend: String,
        secondAppend: String,
        repeatCount: Int,
        lastAppend: String
    ): StringBuilder {
        // Returns the builder rather than a string so callers can keep appending; for example,
        // "a", "b", "c", 3, "d" gives "abc3d".
        return StringBuilder(initialString)
            .append(firstAppend)
            .append(secondAppend)
            .append(repeatCount)
            .append(lastAppend)
    }

    @JvmStatic
    fun logListSize(
        list: Collection<*>,
        message: StringBuilder,
        tag: String
    ) {
        message.append(list.size)
        GLog.d(tag, message.toString())
    }

    @JvmStatic
    fun putFourEntriesByKey(
        key1: Int,
        map: HashMap<Int, String>,
        value1: String,
        key2: Int,
        value2: String,
        key3: Int,
        value3: String,
        key4: Int,
        value4: String
    ) {
        // With duplicate keys, the later value overwrites the earlier one.
        map.put(key1, value1)
        map.put(key2, value2)
        map.put(key3, value3)
        map.put(key4, value4)
    }

    @JvmStatic
    fun logAndCreateTrackResult(
        tag: String,
        message: String,
        exception: Throwable?,
        priority: Int,
        tag1: Any?,
        key: String,
        value: String
    ): MenuOperation.TrackResult {
       // Logs at debug level first, then returns a new TrackResult built from key and value.
       GLog.d(tag, message, exception)
        return MenuOperation.TrackResult(key, value)
    }


    @JvmStatic
    fun newLogBuilder(prefix: String?): StringBuilder = StringBuilder().append(prefix)

    /**
     * A null path returns false without touching the file system; exists() is also true for
     * directories.
     */
    @JvmStatic
    fun fileExists(path: String?): Boolean = path != null && java.io.File(path).exists()

    /** Builds the dialog with the given title and cancelable flag. */
    @JvmStatic
    fun buildTitledDialog(
        builder: com.oplus.gallery.foundation.ui.dialog.base.BaseBuilder<*>,
        titleRes: Int,
        cancelable: Boolean
    ): Any = builder.setTitle(titleRes).setCancelable(cancelable).build()
}
