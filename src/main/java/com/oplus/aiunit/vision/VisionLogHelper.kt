package com.oplus.aiunit.vision

import android.content.ContentValues
import android.database.Cursor
import android.os.Bundle
import com.oplus.gallery.foundation.tracing.track.SingleTrack
import com.oplus.gallery.foundation.util.debug.GLog
import kotlin.math.max
import kotlin.math.min

/**
 * Log, string, cursor and track helpers shared by the classes cut out of their owners.
 */
object VisionLogHelper {

    @JvmStatic
    fun logErrorMessage(message: String?, e: Throwable?, tag: String?) {
        GLog.e(tag, StringBuilder().append(message).append(e?.message).toString(), e)
    }

    @JvmStatic
    fun logException(message: String?, e: Throwable?, tag: String?) {
        GLog.e(tag, StringBuilder().append(message).append(e?.message).toString(), e)
    }

    @JvmStatic
    fun logError(message: String?, e: Throwable?, tag: String?) {
        GLog.e(tag, StringBuilder().append(message).append(e?.message).toString(), e)
    }

    @JvmStatic
    fun logMediaInfo(message: String?, info: Any?, tag: String?) {
        GLog.d(tag, StringBuilder().append(message).append(info).toString())
    }

    /** Copies the int of [column] in the cursor's current row into [values] under [key]. */
    @JvmStatic
    fun putColumnInt(cursor: Cursor, column: String, values: ContentValues, key: String) {
        values.put(key, cursor.getInt(cursor.getColumnIndex(column)))
    }

    /** Puts [value] into the track under [key] and saves the track. */
    @JvmStatic
    internal fun saveTrackProperty(value: Any?, track: SingleTrack, key: String) {
        track.putProperty(key, value)
        track.save()
    }

    /** Logs the builder with the time passed since [start] (ms) appended. */
    @JvmStatic
    fun logElapsedSince(start: Long, builder: StringBuilder, tag: String?) {
        GLog.d(tag, builder.append(GLog.getTime(start)).toString())
    }

    @JvmStatic
    fun logElapsedSinceThen(start: Long, builder: StringBuilder, tag: String?) {
        GLog.d(tag, builder.append(GLog.getTime(start)).toString())
    }

    @JvmStatic
    fun logCostTime(start: Long, builder: StringBuilder, tag: String?) {
        GLog.d(tag, builder.append(GLog.getTime(start)).toString())
    }

    @JvmStatic
    fun appendAndLogDebug(builder: StringBuilder, value: Any?, tag: String?) {
        GLog.d(tag, builder.append(value).toString())
    }

    @JvmStatic
    fun appendBoolAndLog(builder: StringBuilder, value: Boolean, tag: String?) {
        GLog.d(tag, builder.append(value).toString())
    }

    /** The collection's size ("null" for none) appended to the builder, as text. */
    @JvmStatic
    fun sizeToString(list: Collection<*>?, builder: StringBuilder): String = builder.append(list?.size).toString()

    @JvmStatic
    fun appendSize(list: Collection<*>?, builder: StringBuilder): String = builder.append(list?.size).toString()

    @JvmStatic
    fun appendLogString(list: Collection<*>?, builder: StringBuilder): String = builder.append(list?.size).toString()

    /** Appends the value, then the closing quote and what follows it; returns the whole text. */
    @JvmStatic
    fun appendStringChars(builder: StringBuilder, value: Any?, quote: Char, next: Any?): String =
        builder.append(value).append(quote).append(next).toString()

    @JvmStatic
    fun appendDelimitedAndBuild(builder: StringBuilder, value: Any?, quote: Char, next: Any?): String =
        builder.append(value).append(quote).append(next).toString()

    @JvmStatic
    fun appendFourValues(builder: StringBuilder, first: Any?, second: Any?, third: Any?, fourth: Any?): StringBuilder =
        builder.append(first).append(second).append(third).append(fourth)

    @JvmStatic
    fun appendMixedValues(builder: StringBuilder, first: Any?, second: Any?, third: Any?, fourth: Any?): StringBuilder =
        builder.append(first).append(second).append(third).append(fourth)

    @JvmStatic
    fun appendStringLongString(builder: StringBuilder, prefix: String?, value: Long, suffix: String?): StringBuilder =
        builder.append(prefix).append(value).append(suffix)

    @JvmStatic
    fun buildMessage(prefix: String?, value: Int, suffix: String?): StringBuilder =
        StringBuilder().append(prefix).append(value).append(suffix)

    @JvmStatic
    fun newBuilder(prefix: String?): StringBuilder = StringBuilder().append(prefix)

    @JvmStatic
    fun createIntBundle(key: String?, value: Int): Bundle = Bundle().apply { putInt(key, value) }

    /** [value] kept within [[low], [size] - [half]], so a box of half-size [half] stays inside. */
    @JvmStatic
    fun coerceCenter(size: Int, half: Float, value: Float, low: Float): Float = max(low, min(value, size - half))

    /** (available - a * b) / divisor: the offset that centres (for 2) a scaled length. */
    @JvmStatic
    fun solveLinear(a: Float, b: Float, available: Float, divisor: Float): Float = (available - a * b) / divisor
}
