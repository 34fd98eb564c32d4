/*
 * Gathers static helpers for null checks, string building, logging, small arithmetic, a binder
 * read and batched SQL execution. The StringBuilder helpers mutate the caller's builder: the ones
 * returning a String give its entire content, not just the appended part.
 */
package com.oplus.aiunit.vision

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.os.Parcel
import android.util.Log
import androidx.media3.session.IMediaController
import com.oplus.compat.utils.util.UnSupportedApiVersionException
import com.oplus.gallery.foundation.dbaccess.req.UpdateReq
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.ocs.ipu.watermark.parameter.WatermarkTextHold
import kotlin.jvm.internal.Intrinsics
import org.opencv.core.CvType

object TextFormatter {
    // Each value is checked against the parameter name that follows it
    @JvmStatic fun checkNotNullPairs(value1: String?, name1: String, value2: String?, name2: String, value3: String?, name3: String) {
        // Checks value1, then value2, then value3. Intrinsics.checkNotNullParameter throws
        // NullPointerException naming the first null parameter, so later values are not checked.
        arrayOf(
            value1 to name1,
            value2 to name2,
            value3 to name3
        ).forEach { (value, name) -> Intrinsics.checkNotNullParameter(value, name) }
    }

    /**
     * For example, 3 and "px" give "3px".
     */
    @JvmStatic fun concatIntString(number: Int, suffix: String) = number.toString() + suffix

    /**
     * For example, ("size ", 1920, "x", 1080) logs "size 1920x1080" at debug level through GLog.
     */
    @JvmStatic fun logDebugConcat(prefix: String, first: Int, separator: String, second: Int, tag: String) = GLog.d(tag, prefix + first + separator + second)

    @JvmStatic fun concatStringInt(prefix: String, number: Int) = prefix + number

    /**
     * context.filesDir is appended as its path string. The builder keeps the appended text
     * afterwards.
     */
    @JvmStatic fun appendFilesDir(context: Context, builder: StringBuilder, suffix: String) = builder.append(context.filesDir).append(suffix).toString()

    /**
     * CvType.channels gives the channel count of an OpenCV type. For example, value 640, separator
     * "x" and CV_8UC3 append "640x3".
     */
    @JvmStatic fun appendWithChannels(builder: StringBuilder, value: Int, separator: String, type: Int, suffix: String) = builder.append(value).append(separator).append(CvType.channels(type)).append(suffix).toString()

    /**
     * Elapsed time is now minus startMillis. For example, a start 250 ms ago with suffix "ms"
     * appends "250ms".
     */
    @JvmStatic fun appendElapsedMillis(startMillis: Long, builder: StringBuilder, suffix: String) = builder.append(System.currentTimeMillis() - startMillis).append(suffix).toString()

    @JvmStatic fun appendLongString(builder: StringBuilder, value: Long, suffix: String) = builder.append(value).append(suffix).toString()

    /**
     * Logs the builder's full content through android.util.Log at debug level, and leaves the
     * value appended.
     */
    @JvmStatic fun logDebugBuilder(builder: StringBuilder, value: Long, tag: String) {
        builder.append(value).also { Log.d(tag, it.toString()) }
    }

    @JvmStatic fun appendIntString(builder: StringBuilder, value: Int, suffix: String) = builder.append(value).append(suffix).toString()

    /**
     * Logs the builder's full content through android.util.Log at error level, and leaves the
     * value appended.
     */
    @JvmStatic fun logErrorBuilder(builder: StringBuilder, value: Int, tag: String) {
        builder.append(value).also { Log.e(tag, it.toString()) }
    }

    @JvmStatic fun logErrorConcat(prefix: String, message: String, tag: String) {
        Log.e(tag, prefix + message)
    }

    @JvmStatic fun concatStringIntString(prefix: String, number: Int, suffix: String) = prefix + number + suffix

    /**
     * Adds no separator between second and third. It returns nothing, so the caller reads the
     * result from its own builder.
     */
    @JvmStatic fun appendFields(builder: StringBuilder, first: String, number: Int, second: String, third: String) {
        builder.append(first).append(number).append(second).append(third)
    }

    /**
     * Only dividend is divided. For example, (10, 4, 1, 2) gives 2.5 + 1 + 2 = 5.5. Under float
     * rules, a zero divisor gives infinity or NaN.
     */
    @JvmStatic fun sumScaledValues(dividend: Float, divisor: Float, first: Float, second: Float) = dividend / divisor + first + second

    @JvmStatic fun logDebugBuilderLong(builder: StringBuilder, value: Long, tag: String) {
        builder.append(value).also { GLog.d(tag, it.toString()) }
    }

    /**
     * Logs the error and returns the new exception without throwing it. The caller must throw it.
     */
    @JvmStatic fun createUnsupportedApiException(error: NoSuchMethodError, tag: String, message: String, cause: NoSuchMethodError): UnSupportedApiVersionException {
        Log.e(tag, error.toString())
        return UnSupportedApiVersionException(message, cause)
    }

    /**
     * offset must be negative: -1 reads the last element, and size 5 with offset -2 reads index 3.
     * An offset of 0 or above, or below -size, throws IndexOutOfBoundsException.
     */
    @JvmStatic fun getFromEnd(list: ArrayList<*>, offset: Int) = list[list.size + offset]

    /**
     * The exception is appended through toString, which gives its class name and message.
     */
    @JvmStatic fun concatWithException(prefix: String, e: Exception) = prefix + e

    @JvmStatic fun concatStringStringInt(prefix: String, middle: String, number: Int) = prefix + middle + number

    @JvmStatic fun getFeaturesValue(model: PhotoViewModel) = model.inputArguments.features.value

    /**
     * Returns the builder rather than a String, so the caller can keep appending.
     */
    @JvmStatic fun buildStringWithFlag(prefix: String, flag: Boolean, suffix: String) = StringBuilder().append(prefix).append(flag).append(suffix)

    /**
     * Returns the unbuilt builder, so the caller can add the remaining fields and build it.
     */
    @JvmStatic fun buildUpdateReq(daoType: Int, tableType: Int, where: String) = UpdateReq.Builder().setDaoType(daoType).setTableType(tableType).setWhere(where)

    @JvmStatic fun logDebugWithFlag(prefix: String, flag: Boolean, tag: String) = GLog.d(tag, prefix + flag)

    /**
     * enforceInterface must run before readStrongBinder, because it consumes the interface token
     * at the current read position. It throws SecurityException if the descriptor does not match.
     */
    @JvmStatic fun asMediaController(parcel: Parcel, descriptor: String) = parcel.run {
        enforceInterface(descriptor)
        IMediaController.Stub.asInterface(readStrongBinder())
    }

    @JvmStatic fun buildStringFromParts(first: String, number: Int, second: String, third: String, fourth: String) = StringBuilder().append(first).append(number).append(second).append(third).append(fourth)

    /**
     * Same format as logDebugConcat, but logged at warn level.
     */
    @JvmStatic fun logWarnConcat(prefix: String, first: Int, separator: String, second: Int, tag: String) = GLog.w(tag, prefix + first + separator + second)

    /**
     * Runs the four statements in the given order with no transaction opened here. If one throws,
     * the ones after it do not run and earlier ones stay applied.
     */
    @JvmStatic fun execSqlStatements(database: SQLiteDatabase, sql1: String, sql2: String, sql3: String, sql4: String) {
        sequenceOf(
            sql1,
            sql2,
            sql3,
            sql4
        ).forEach { database.execSQL(it) }
    }

    /**
     * For example, value 100, dividerWidth 12 and divisor 2 give 100 - 6 = 94.
     */
    @JvmStatic fun subtractDividerWidth(hold: WatermarkTextHold, divisor: Float, value: Float) = value - (hold.dividerWidth / divisor)
}
