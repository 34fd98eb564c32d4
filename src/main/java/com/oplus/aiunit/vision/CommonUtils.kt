/*
 * Provides static helpers, exposed to Java through @JvmStatic, that append values to
 * StringBuilders, join strings, log through CloudIOLogger, LogUtil, android Log and GLog, start
 * Epona requests and InsertReq builders, and do small index or hash arithmetic. The class itself
 * is an INetSendRule, and the companion holds four shared rule instances. The helpers keep no
 * state between calls and work only on the arguments they are given.
 */
package com.oplus.aiunit.vision

import android.content.ContentValues
import android.database.Cursor
import android.graphics.Canvas
import android.os.RemoteException
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.room.util.TableInfo
import com.heytap.cloudkit.libsync.io.CloudIOLogger
import com.oplus.epona.Epona
import com.oplus.epona.Request
import com.oplus.epona.Response
import com.oplus.gallery.foundation.dbaccess.req.InsertReq
import com.oplus.gallery.foundation.networkaccess.INetSendRule
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photopager.strategy.StateReply
import com.oplus.tblplayer.utils.LogUtil
import kotlin.ranges.IntRange
import kotlin.reflect.jvm.internal.impl.types.model.SimpleTypeMarker

/** Shared string-building, logging and request helpers; also an [INetSendRule] that always permits sending. */
class CommonUtils(marker: Int) : INetSendRule {
    /**
     * The constructor marker is never stored, so all four companion rules answer true in the same
     * way.
     */
    override fun checkIfPermitted(): Boolean = true

    companion object {
        /**
         * The four rules differ only in the marker passed in, which does not change
         * checkIfPermitted.
         */
        @JvmField val GET_RULE = CommonUtils(0)
        @JvmField val POST_RULE = CommonUtils(1)
        @JvmField val ASYNC_GET_RULE = CommonUtils(2)
        @JvmField val ASYNC_POST_RULE = CommonUtils(3)

        @JvmStatic
        fun deleteCharFromEnd(builder: StringBuilder, offset: Int) {
            // The offset is added to the length, so it must be negative: with length 5 and offset
            // -1, index 4 (the last character) is removed, while offset 0 or below -length throws
            // StringIndexOutOfBoundsException.
            builder.deleteCharAt(builder.length + offset)
        }

        @JvmStatic
        fun appendAndLogError(builder: StringBuilder, suffix: String, tag: String) {
            // The suffix is appended in place before the whole builder is logged, so the caller's
            // builder keeps the suffix afterwards.
            builder.append(suffix)
            CloudIOLogger.e(tag, builder.toString())
        }

        @JvmStatic
        fun appendBooleans(
            builder: StringBuilder,
            first: Boolean,
            middle: String,
            second: Boolean,
            last: String,
        ) {
            // Booleans are written as "true" or "false", so (true, ", ", false, "]") appends
            // "true, false]".
            builder.append(first)
            builder.append(middle)
            builder.append(second)
            builder.append(last)
        }

        @JvmStatic
        fun combineListHash(list: List<*>, offset: Int, multiplier: Int): Int =
            (list.hashCode() + offset) * multiplier

        @JvmStatic
        fun addRangeEnd(range: IntRange, offset: Int): Int = range.endInclusive + offset

        @JvmStatic
        fun inflaterFrom(parent: ViewGroup, touched: String): LayoutInflater = LayoutInflater.from(parent.context)

        /**
         * The builder is returned unbuilt, so callers can add more extras before build().
         */
        @JvmStatic
        fun buildIntRequest(
            component: String,
            action: String,
            extraKey: String,
            extraValue: Int,
        ): Request.Builder =
            Request.Builder().setComponentName(component).setActionName(action).withInt(extraKey, extraValue)

        @JvmStatic
        fun buildStringRequest(
            component: String,
            action: String,
            extraKey: String,
            extraValue: String?,
        ): Request.Builder =
            Request.Builder().setComponentName(component).setActionName(action).withString(extraKey, extraValue)

        /**
         * Runs the same chain as buildIntRequest, then builds and executes it synchronously,
         * returning the Epona Response.
         */
        @JvmStatic
        fun executeIntRequest(component: String, action: String, extraKey: String, extraValue: Int): Response =
            Epona.newCall(
                Request.Builder().setComponentName(component).setActionName(action).withInt(extraKey, extraValue)
                    .build(),
            ).execute()

        @JvmStatic
        fun buildInsertReq(daoType: Int, tableType: Int): InsertReq.Builder =
            InsertReq.Builder().setDaoType(daoType).setTableType(tableType)

        /**
         * With size 3 and offset 1 this reads index 2, the last element, while offset 0 or one
         * larger than the size throws IndexOutOfBoundsException.
         */
        @JvmStatic
        fun getFromEnd(list: List<*>, offsetFromEnd: Int): Any? = list[list.size - offsetFromEnd]

        /**
         * The tag is ignored, and whatever the function returns is passed back.
         */
        @JvmStatic
        fun invokeWithFloat(function: Function1<Float, *>, tag: String, value: Float): Any? = function.invoke(value)

        @JvmStatic
        fun appendTime(timeMillis: Long, builder: StringBuilder): String {
            // The builder is left changed, and the returned string holds its full content, not
            // just the time.
            builder.append(GLog.getTime(timeMillis))
            return builder.toString()
        }

        /**
         * The order is fixed: ("a", "b", "c", true) gives "abctrue".
         */
        @JvmStatic
        fun concatWithBoolean(prefix: String, middle: String, suffix: String, value: Boolean): String =
            prefix + middle + suffix + value

        @JvmStatic
        fun concatBooleans(first: String, firstValue: Boolean, middle: String, secondValue: Boolean): String =
            first + firstValue + middle + secondValue

        /**
         * Only extra is appended, so original and prefix never appear in the result.
         */
        @JvmStatic
        fun startBuilderWith(original: StateReply, prefix: String, extra: String): StringBuilder =
            StringBuilder().append(extra)

        @JvmStatic
        fun formatFloat(prefix: String, value: Float, suffix: String): StringBuilder =
            StringBuilder().append(prefix).append(value).append(suffix)

        @JvmStatic
        fun formatTwoFloats(
            prefix: String,
            firstValue: Float,
            middle: String,
            secondValue: Float,
            suffix: String,
        ): StringBuilder =
            StringBuilder().append(prefix).append(firstValue).append(middle).append(secondValue).append(suffix)

        @JvmStatic
        fun formatLong(prefix: String, value: Long, suffix: String): StringBuilder =
            StringBuilder().append(prefix).append(value).append(suffix)

        @JvmStatic
        fun formatMarker(
            prefix: String,
            marker: SimpleTypeMarker,
            suffix: String,
        ): StringBuilder =
            StringBuilder().append(prefix).append(marker).append(suffix)

        @JvmStatic
        fun putNewList(map: MutableMap<Any, ArrayList<Any>>, key: Any): ArrayList<Any> {
            // Any list already stored under the key is replaced, and the returned instance is the
            // one in the map, so additions to it are visible through the map.
            val list = ArrayList<Any>()
            map[key] = list
            return list
        }

        @JvmStatic
        fun putColumnAndNewSet(
            map: HashMap<String, TableInfo.Column>,
            key: String,
            value: TableInfo.Column,
            initialCapacity: Int,
        ): HashSet<Any> {
            // A duplicate key overwrites the earlier column, and the returned set is new, empty
            // and not linked to the map.
            map[key] = value
            return HashSet<Any>(initialCapacity)
        }

        @JvmStatic
        fun restoreCanvas(beforeLogic: Int, canvas: Canvas, saveCount: Int, afterLogic: Int) {
            // Only saveCount is used: every save above that count is popped, and Canvas throws
            // IllegalArgumentException when it is below 1.
            canvas.restoreToCount(saveCount)
        }

        @JvmStatic
        fun putIntColumn(cursor: Cursor, columnIndex: Int, values: ContentValues, key: String) {
            // The cursor must already be on a row, because the column is read from the current
            // position.
            values.put(key, cursor.getInt(columnIndex))
        }

        @JvmStatic
        fun logRemoteError(ex: RemoteException, builder: StringBuilder, tag: String) {
            // A null message is appended as the text "null".
            builder.append(ex.message)
            LogUtil.e(tag, builder.toString())
        }

        @JvmStatic
        fun logDebug(prefix: String, value: Int, tag: String) {
            // ("count=", 3) logs "count=3".
            Log.d(tag, prefix + value)
        }

        @JvmStatic
        fun logGDebug(prefix: String, value: Int, tag: String, level: Int) {
            GLog.d(tag, level, prefix + value)
        }

        @JvmStatic
        fun logWarning(prefix: String, ex: Exception, tag: String) {
            // The exception is joined through its toString, which carries the class name and
            // message.
            GLog.w(tag, prefix + ex)
        }

        @JvmStatic
        fun appendFloats(builder: StringBuilder, first: Float, middle: String, second: Float, last: String) {
            builder.append(first)
            builder.append(middle)
            builder.append(second)
            builder.append(last)
        }
    }
}
