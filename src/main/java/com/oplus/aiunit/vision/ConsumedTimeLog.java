/*
 * Static helpers that build log text with StringBuilder and send it to GLog, format elapsed time,
 * and start insert requests. Nothing is kept between calls. Each helper either builds a fresh
 * builder or appends to the one passed in, so the caller owns that builder and sees it changed.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.dbaccess.req.InsertReq;
import com.oplus.gallery.foundation.util.debug.GLog;

/**
 * Time, log and request helpers shared by the classes cut out of their owners.
 */
public final class ConsumedTimeLog {

    private ConsumedTimeLog() {
    }

    public static void logWarning(String message, Throwable e, String tag) {
        // A null throwable, or one with no message, prints as the text "null", and the throwable
        // itself still goes to GLog as the last argument.
        GLog.w(tag, new StringBuilder().append(message).append((e == null) ? null : e.getMessage()).toString(), e);
    }

    public static void logException(String message, Throwable e, String tag) {
        GLog.e(tag, new StringBuilder().append(message).append((e == null) ? null : e.getMessage()).toString(), e);
    }

    public static void logDebug(String message, Object value, String tag) {
        GLog.d(tag, new StringBuilder().append(message).append(value).toString());
    }

    /** Logs message and value at the given android.util.Log priority (2 verbose ... 6 error). */
    public static void logGDebug(String message, Object value, String tag, int priority) {
        String text = new StringBuilder().append(message).append(value).toString();
        // Priority 3 (debug) and any value outside 2, 4, 5 and 6, such as 7, fall to the default
        // debug branch.
        switch (priority) {
            case 2:
                GLog.v(tag, text);
                break;
            case 4:
                GLog.i(tag, text);
                break;
            case 5:
                GLog.w(tag, text);
                break;
            case 6:
                GLog.e(tag, text);
                break;
            default:
                GLog.d(tag, text);
                break;
        }
    }

    /** The builder with the time passed since start (ms) appended, as text. */
    public static String appendTime(long start, StringBuilder builder) {
        return builder.append(GLog.getTime(start)).toString();
    }

    public static String appendCost(long start, StringBuilder builder) {
        // Gives the same result as appendTime, and the builder passed in is changed as well as
        // returned as text.
        return builder.append(GLog.getTime(start)).toString();
    }

    public static String appendCostTime(long start, StringBuilder builder) {
        return builder.append(GLog.getTime(start)).toString();
    }

    public static InsertReq.Builder buildInsertReq(int daoType, int tableType) {
        return new InsertReq.Builder().setDaoType(daoType).setTableType(tableType);
    }

    /** Deletes the char offset places from the end (-1 is the last), as a trailing separator. */
    public static StringBuilder deleteCharFromEnd(StringBuilder builder, int offset) {
        // Example: with length 5, offset -1 deletes index 4, the last char. Offset 0 points past
        // the end, so StringBuilder throws StringIndexOutOfBoundsException.
        return builder.deleteCharAt(builder.length() + offset);
    }

    public static StringBuilder formatLong(String prefix, long value, String suffix) {
        // Returns the builder, not a string, so callers can keep appending before calling
        // toString.
        return new StringBuilder().append(prefix).append(value).append(suffix);
    }

    public static StringBuilder buildLogPrefix(String prefix, Object value, String suffix) {
        return new StringBuilder().append(prefix).append(value).append(suffix);
    }

    public static StringBuilder newLogBuilder(String prefix, Object value, String suffix) {
        return new StringBuilder().append(prefix).append(value).append(suffix);
    }

    public static String concatBooleans(String first, boolean firstValue, String second, boolean secondValue) {
        // Example: ("a=", true, ", b=", false) gives "a=true, b=false".
        return new StringBuilder().append(first).append(firstValue).append(second).append(secondValue).toString();
    }
}
