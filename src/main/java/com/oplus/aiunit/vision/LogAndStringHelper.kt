/*
 * Gathers @JvmStatic helpers in a Kotlin object so Java code calls them as static methods. Most
 * build text through the private join, which appends the parts in order, and then either pass it
 * to GLog at debug, warning or error level under the caller's tag or return it. Methods taking a
 * StringBuilder append to the caller's builder and change it, so its earlier contents lead the
 * result. The rest run SQL statements on a database, fill UpdateReq builders, pass query builders
 * through from LogTextBuilderUtils and wrap a cause in UnSupportedApiVersionException.
 */
package com.oplus.aiunit.vision

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.oplus.compat.utils.util.UnSupportedApiVersionException
import com.oplus.gallery.foundation.dbaccess.req.UpdateReq
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.ocs.ipu.watermark.parameter.WatermarkTextHold

/**
 * Log and string helpers shared by the classes cut out of their owners: each builds the message
 * from its parts in order, then logs it under the given tag or returns it.
 */
object LogAndStringHelper {

    /**
     * StringBuilder.append turns a null part into "null" and numbers into their decimal text:
     * join("v=", 3, null) gives "v=3null".
     */
    private fun join(vararg parts: Any?): String {
        val builder = StringBuilder()
        for (part in parts) {
            builder.append(part)
        }
        return builder.toString()
    }

    /** Runs each statement in order on [db]. */
    @JvmStatic
    fun execSqlStatements(db: SQLiteDatabase, vararg statements: String) {
        // An empty vararg runs nothing; if execSQL throws, later statements are skipped, and
        // whether earlier ones persist depends on any transaction the caller holds.
        for (sql in statements) {
            db.execSQL(sql)
        }
    }

    /**
     * Example: ("a=", 1, ", b=", 2) logs "a=1, b=2" at debug level.
     */
    @JvmStatic
    fun logDebugConcat(first: String?, firstValue: Any?, second: String?, secondValue: Any?, tag: String?) {
        GLog.d(tag, join(first, firstValue, second, secondValue))
    }

    /**
     * Same text as logDebugConcat, logged at warning level.
     */
    @JvmStatic
    fun logWarnConcat(first: String?, firstValue: Any?, second: String?, secondValue: Any?, tag: String?) {
        GLog.w(tag, join(first, firstValue, second, secondValue))
    }

    /**
     * Example: ("upgrade ", 3, " to ", 4) logs "upgrade 3 to 4"; logDowngrade builds the same text
     * at warning level.
     */
    @JvmStatic
    fun logUpgrade(first: String?, oldVersion: Int, second: String?, newVersion: Int, tag: String?) {
        GLog.d(tag, join(first, oldVersion, second, newVersion))
    }

    @JvmStatic
    fun logDowngrade(first: String?, oldVersion: Int, second: String?, newVersion: Int, tag: String?) {
        GLog.w(tag, join(first, oldVersion, second, newVersion))
    }

    /**
     * Builds and logs exactly what logDebugConcat does; logTwoValues and logValues do too.
     */
    @JvmStatic
    fun logDebug(first: String?, firstValue: Any?, second: String?, secondValue: Any?, tag: String?) {
        GLog.d(tag, join(first, firstValue, second, secondValue))
    }

    /**
     * Two-part debug line, e.g. ("count=", 7) logs "count=7".
     */
    @JvmStatic
    fun logDebug(message: String?, value: Any?, tag: String?) {
        GLog.d(tag, join(message, value))
    }

    /**
     * Same text and level as logWarnConcat.
     */
    @JvmStatic
    fun logWarn(first: String?, firstValue: Any?, second: String?, secondValue: Any?, tag: String?) {
        GLog.w(tag, join(first, firstValue, second, secondValue))
    }

    @JvmStatic
    fun logTwoValues(first: String?, firstValue: Any?, second: String?, secondValue: Any?, tag: String?) {
        GLog.d(tag, join(first, firstValue, second, secondValue))
    }

    @JvmStatic
    fun logValues(first: String?, firstValue: Any?, second: String?, secondValue: Any?, tag: String?) {
        GLog.d(tag, join(first, firstValue, second, secondValue))
    }

    /**
     * The flag prints as "true" or "false": ("ready=", true) logs "ready=true"; the four methods
     * below log the same way.
     */
    @JvmStatic
    fun logDebugWithFlag(message: String?, flag: Boolean, tag: String?) {
        GLog.d(tag, join(message, flag))
    }

    @JvmStatic
    fun logBoolean(message: String?, flag: Boolean, tag: String?) {
        GLog.d(tag, join(message, flag))
    }

    @JvmStatic
    fun logBooleanValue(message: String?, flag: Boolean, tag: String?) {
        GLog.d(tag, join(message, flag))
    }

    @JvmStatic
    fun logBooleanDebug(message: String?, flag: Boolean, tag: String?) {
        GLog.d(tag, join(message, flag))
    }

    @JvmStatic
    fun logBooleanResult(message: String?, flag: Boolean, tag: String?) {
        GLog.d(tag, join(message, flag))
    }

    /**
     * Error level, but with no throwable passed to GLog, unlike logError below.
     */
    @JvmStatic
    fun logErrorConcat(first: Any?, second: Any?, tag: String?) {
        GLog.e(tag, join(first, second))
    }

    @JvmStatic
    fun logFileError(message: String?, value: Any?, tag: String?) {
        GLog.e(tag, join(message, value))
    }

    /**
     * The message of e is appended ("null" when e or its message is null), and e itself is also
     * passed to GLog.e.
     */
    @JvmStatic
    fun logError(message: String?, e: Throwable?, tag: String?) {
        GLog.e(tag, join(message, e?.message), e)
    }

    /** Appends [value] to the caller's builder and logs the whole builder. */
    @JvmStatic
    fun appendAndLog(builder: StringBuilder, value: Any?, tag: String?) {
        // The builder keeps the appended value, so reusing it for a second call logs the first
        // value again.
        GLog.d(tag, builder.append(value).toString())
    }

    @JvmStatic
    fun appendLongAndLog(builder: StringBuilder, value: Long, tag: String?) {
        // Long overload; the number is appended in decimal.
        GLog.d(tag, builder.append(value).toString())
    }

    /** The x where the divider's centre line is drawn: [marginX] less the divider width over [divisor]. */
    @JvmStatic
    fun subtractDividerWidth(hold: WatermarkTextHold, divisor: Float, marginX: Float): Float =
        marginX - hold.dividerWidth / divisor

    /** Appends the time passed since [start] (ms) and [suffix]; returns the whole text. */
    @JvmStatic
    fun appendElapsedTime(start: Long, builder: StringBuilder, suffix: String?): String =
        builder.append(GLog.getTime(start)).append(suffix).toString()

    /**
     * Same result as appendElapsedTime.
     */
    @JvmStatic
    fun appendElapsedMillis(start: Long, builder: StringBuilder, suffix: String?): String =
        builder.append(GLog.getTime(start)).append(suffix).toString()

    /**
     * Example: ("id=", 5) gives "id=5".
     */
    @JvmStatic
    fun concatStringInt(prefix: String?, value: Int): String = join(prefix, value)

    /**
     * Example: (5, "px") gives "5px".
     */
    @JvmStatic
    fun concatIntString(value: Int, suffix: String?): String = join(value, suffix)

    /**
     * Example: ("w=", 5, "px") gives "w=5px".
     */
    @JvmStatic
    fun concatStringIntString(prefix: String?, value: Int, suffix: String?): String = join(prefix, value, suffix)

    /**
     * A null second argument yields the text "null" after first.
     */
    @JvmStatic
    fun concat(first: String?, second: Any?): String = join(first, second)

    @JvmStatic
    fun concat(first: String?, value: Any?, suffix: String?): String = join(first, value, suffix)

    /**
     * A null prefix starts the builder with "null"; newLogMessage behaves the same.
     */
    @JvmStatic
    fun newLogBuilder(prefix: String?): StringBuilder = StringBuilder().append(prefix)

    @JvmStatic
    fun newLogMessage(prefix: String?): StringBuilder = StringBuilder().append(prefix)

    @JvmStatic
    fun newBuilderWithPair(first: String?, second: String?): StringBuilder = StringBuilder().append(first).append(second)

    /**
     * Example: ("w=", 10, "px") returns a builder holding "w=10px", ready for further appends.
     */
    @JvmStatic
    fun newIntLogBuilder(prefix: String?, value: Int, suffix: String?): StringBuilder =
        StringBuilder().append(prefix).append(value).append(suffix)

    /**
     * Example: ("on=", false, ";") returns a builder holding "on=false;".
     */
    @JvmStatic
    fun buildStringWithFlag(prefix: String?, flag: Boolean, suffix: String?): StringBuilder =
        StringBuilder().append(prefix).append(flag).append(suffix)

    /**
     * These four append to the caller's builder, so text it already held leads the result: a
     * builder holding "n=" plus (3, "!") gives "n=3!".
     */
    @JvmStatic
    fun appendIntString(builder: StringBuilder, value: Int, suffix: String?): String =
        builder.append(value).append(suffix).toString()

    @JvmStatic
    fun appendLongString(builder: StringBuilder, value: Long, suffix: String?): String =
        builder.append(value).append(suffix).toString()

    @JvmStatic
    fun appendLongAndToString(builder: StringBuilder, value: Long, suffix: String?): String =
        builder.append(value).append(suffix).toString()

    @JvmStatic
    fun appendAndToString(builder: StringBuilder, value: Any?, suffix: String?): String =
        builder.append(value).append(suffix).toString()

    /** Appends each part in order to the caller's builder. */
    @JvmStatic
    fun appendFields(builder: StringBuilder, vararg parts: Any?): StringBuilder {
        // The same builder is returned for chaining; an empty parts array leaves it unchanged.
        for (part in parts) {
            builder.append(part)
        }
        return builder
    }

    /** The list's size appended to the builder ("null" for no list), as text. */
    @JvmStatic
    fun sizeToString(list: Collection<*>?, builder: StringBuilder): String =
        builder.append(list?.size).toString()

    /** The app's files dir followed by [subPath], appended to [builder]. */
    @JvmStatic
    fun buildComponentPath(context: Context, builder: StringBuilder, subPath: String?): String =
        builder.append(context.filesDir.absolutePath).append(subPath).toString()

    /**
     * Same as buildComponentPath: no separator is added between the files dir path and subPath.
     */
    @JvmStatic
    fun appendFilesDir(context: Context, builder: StringBuilder, subPath: String?): String =
        builder.append(context.filesDir.absolutePath).append(subPath).toString()

    /** a / b + c + d. */
    @JvmStatic
    fun sumScaledValues(a: Float, b: Float, c: Float, d: Float): Float = a / b + c + d

    /** Removes and returns the element [offset] places from the end (-1 is the last). */
    @JvmStatic
    fun getFromEnd(list: MutableList<*>, offset: Int): Any? = list.removeAt(list.size + offset)

    /**
     * Only DAO type, table type and where clause are set; createUpdateBuilder below builds the
     * same.
     */
    @JvmStatic
    fun buildUpdateReq(daoType: Int, tableType: Int, where: String?): UpdateReq.Builder =
        UpdateReq.Builder().setDaoType(daoType).setTableType(tableType).setWhere(where)

    @JvmStatic
    fun createUpdateBuilder(daoType: Int, tableType: Int, where: String?): UpdateReq.Builder =
        UpdateReq.Builder().setDaoType(daoType).setTableType(tableType).setWhere(where)

    /**
     * Passes both ints through unchanged and returns whatever builder LogTextBuilderUtils gives.
     */
    @JvmStatic
    fun createQueryBuilder(daoType: Int, tableType: Int) = LogTextBuilderUtils.createQueryBuilder(daoType, tableType)

    /** Logs the failure under [tag] and wraps [cause] for the caller to throw. */
    @JvmStatic
    fun createUnsupportedApiException(
        e: Throwable,
        tag: String?,
        message: String?,
        cause: Throwable
    ): UnSupportedApiVersionException {
        // e is logged while cause is wrapped, so the log and the returned exception can carry
        // different throwables; nothing is thrown here.
        GLog.e(tag, message, e)
        return UnSupportedApiVersionException(message, cause)
    }
}
