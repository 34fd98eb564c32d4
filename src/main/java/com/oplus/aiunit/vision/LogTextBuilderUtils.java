/*
 * Builds log text and small numeric results for callers, and prepares database query requests. The
 * StringBuilder helpers either start a new builder or append to one the caller owns, then return
 * it so the caller can keep chaining; some return the finished text instead. The logging helpers
 * build one line and send it to GLog at debug or error level. Query helpers set dao and table type
 * on a QueryReq builder, or attach a CursorConvert to a raw query builder and build it. The only
 * state is the static listener constant, so calls need no set order.
 */
package com.oplus.aiunit.vision;

import android.database.Cursor;

import androidx.preference.Preference;

import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert;
import com.oplus.gallery.foundation.dbaccess.req.QueryReq;
import com.oplus.gallery.foundation.dbaccess.req.RawQueryReq;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.mask.PathMask;

import java.io.File;
import java.util.Collections;
import java.util.Map;

/**
 * Small string, log, math and query helpers shared by the classes cut out of their owners.
 */
public final class LogTextBuilderUtils {

    /** The listener that rejects every preference change (see {@link LogFormatUtils}). */
    public static final Preference.OnPreferenceChangeListener logFormatListener = LogFormatUtils.INSTANCE;

    /**
     * Private so the class is used only through its static members.
     */
    private LogTextBuilderUtils() {
    }

    /**
     * A new builder holding only the prefix; a null prefix is appended as the text null.
     */
    public static StringBuilder newLogBuilder(String prefix) {
        return new StringBuilder().append(prefix);
    }

    /** A query builder for the given dao type and table type. */
    @SuppressWarnings("rawtypes")
    public static QueryReq.Builder newLogBuilder(int daoType, int tableType) {
        // Delegates to createQueryBuilder, so both names give the same builder; the int parameters
        // keep this overload apart from the String one.
        return createQueryBuilder(daoType, tableType);
    }

    @SuppressWarnings("rawtypes")
    public static QueryReq.Builder createQueryBuilder(int daoType, int tableType) {
        // Only dao and table type are set here; any other request fields are left for the caller
        // to set on the returned builder.
        return new QueryReq.Builder().setDaoType(daoType).setTableType(tableType);
    }

    /**
     * Same result as newLogBuilder(String), like the next four methods.
     */
    public static StringBuilder newStringBuilder(String prefix) {
        return new StringBuilder().append(prefix);
    }

    public static StringBuilder newLog2(String prefix) {
        return new StringBuilder().append(prefix);
    }

    public static StringBuilder buildLog(String prefix) {
        return new StringBuilder().append(prefix);
    }

    public static StringBuilder connectString(String prefix) {
        return new StringBuilder().append(prefix);
    }

    public static StringBuilder newBuilder(String prefix) {
        return new StringBuilder().append(prefix);
    }

    public static StringBuilder newBuilder(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }

    /**
     * Same output as newBuilderWithTriple, newLogBuilderWithTriple and stringBuilderOf: prefix
     * "id=", 7 and suffix ";" give "id=7;".
     */
    public static StringBuilder newBuilder(String prefix, Object value, String suffix) {
        return new StringBuilder().append(prefix).append(value).append(suffix);
    }

    public static StringBuilder newBuilderWithPair(String first, Object second) {
        return new StringBuilder().append(first).append(second);
    }

    public static StringBuilder newBuilderWithChar(String prefix, char c) {
        return new StringBuilder().append(prefix).append(c);
    }

    public static StringBuilder newBuilderWithInt(String prefix, int value, String suffix) {
        return new StringBuilder().append(prefix).append(value).append(suffix);
    }

    public static StringBuilder newBuilderWithTriple(String prefix, Object value, String suffix) {
        return new StringBuilder().append(prefix).append(value).append(suffix);
    }

    public static StringBuilder newLogBuilderWithTriple(String prefix, Object value, String suffix) {
        return new StringBuilder().append(prefix).append(value).append(suffix);
    }

    public static StringBuilder stringBuilderOf(String prefix, Object value, String suffix) {
        return new StringBuilder().append(prefix).append(value).append(suffix);
    }

    /** Appends each value in order to the caller's builder and returns it. */
    public static StringBuilder appendAll(StringBuilder builder, Object... values) {
        // A null element is appended as the text null; a null array itself, rather than a null
        // element, throws NullPointerException here.
        for (Object value : values) {
            builder.append(value);
        }
        return builder;
    }

    /**
     * 3, "/", 10, " done" give "3/10 done" on the end of the builder.
     */
    public static StringBuilder appendValues(StringBuilder builder, int first, String label, int second, String suffix) {
        return builder.append(first).append(label).append(second).append(suffix);
    }

    /** Appends the time passed since start (ms) and then the suffix. */
    public static StringBuilder appendCostTime(long start, StringBuilder builder, String suffix) {
        return builder.append(GLog.getTime(start)).append(suffix);
    }

    public static String appendMaskedPath(PathMask mask, String path, StringBuilder builder) {
        // Forwards unchanged to LogStringHelper, so the masked text and the returned string come
        // from there.
        return LogStringHelper.appendMaskedPath(mask, path, builder);
    }

    public static String concat(String a, String b, String c, String d) {
        // Null parts become the text null: "a", null, "b", "c" give "anullbc".
        return new StringBuilder().append(a).append(b).append(c).append(d).toString();
    }

    public static String concatStrings(String a, String b, String c, String d) {
        return new StringBuilder().append(a).append(b).append(c).append(d).toString();
    }

    public static Map<String, Object> singletonMap(String key, Object value) {
        // The map is immutable, so put or remove on it throws UnsupportedOperationException.
        return Collections.singletonMap(key, value);
    }

    public static boolean fileExists(String path) {
        // The null check comes first because new File(null) throws NullPointerException; a null
        // path gives false.
        return (path != null) && new File(path).exists();
    }

    public static StackTraceElement[] currentStackTrace() {
        return Thread.currentThread().getStackTrace();
    }

    /** A raw query whose rows are handed back as a Cursor. */
    public static RawQueryReq<Cursor> buildRawQuery(RawQueryReq.Builder<Cursor> builder) {
        // A new CursorConvert per request, so no converter instance is shared between requests.
        return builder.setConvert(new CursorConvert()).build();
    }

    public static RawQueryReq<Cursor> buildRawQueryReq(RawQueryReq.Builder<Cursor> builder) {
        return builder.setConvert(new CursorConvert()).build();
    }

    public static void logIoError(Throwable e, StringBuilder builder, String tag) {
        // e is dereferenced directly, so it must not be null; a null message is logged as the text
        // null.
        GLog.e(tag, builder.append(e.getMessage()).toString());
    }

    /**
     * Same output as logIoError.
     */
    public static void logException(Throwable e, StringBuilder builder, String tag) {
        GLog.e(tag, builder.append(e.getMessage()).toString());
    }

    public static void logException(String message, Throwable e, String tag) {
        GLog.e(tag, new StringBuilder().append(message).append(e.getMessage()).toString());
    }

    public static void logIntValue(String message, int value, String tag) {
        GLog.d(tag, new StringBuilder().append(message).append(value).toString());
    }

    /** Logs the message followed by the time passed since startTime (ms). */
    public static void logElapsed(long startTime, CharSequence message, String tag) {
        GLog.d(tag, new StringBuilder().append(message).append(GLog.getTime(startTime)).toString());
    }

    /** (a - b) * scale + offset: b moved by the scaled distance to a, plus an offset. */
    public static float scaledDelta(float a, float b, float scale, float offset) {
        // 10, 4, 2, 1 give (10 - 4) * 2 + 1 = 13.
        return (a - b) * scale + offset;
    }

    public static double scaledDelta(double a, double b, double scale, double offset) {
        // The same formula carried out in double precision.
        return (a - b) * scale + offset;
    }

    public static float subtractMultiplyAdd(float a, float b, float scale, float offset) {
        // Same formula and argument order as scaledDelta, like multiplyAndOffset below.
        return (a - b) * scale + offset;
    }

    public static float multiplyAndOffset(float a, float b, float scale, float offset) {
        return (a - b) * scale + offset;
    }

    /** a * b / divisor + offset, in integers: 5, 100, 10, 300 give 350. */
    public static int mulDivAdd(int a, int b, int divisor, int offset) {
        // a * b is computed in int first, so it wraps past Integer.MAX_VALUE; the division
        // truncates toward zero: 7, 3, 2, 0 give 21 / 2 = 10.
        return a * b / divisor + offset;
    }

    /** Byte offset of a pixel: index * bytesPerPixel * stride + rowOffset. */
    public static int pixelOffset(int index, int bytesPerPixel, int rowOffset, int stride) {
        // rowOffset is the third argument but is added last: index 2, bytesPerPixel 4, rowOffset
        // 8, stride 100 give 2 * 4 * 100 + 8 = 808.
        return index * bytesPerPixel * stride + rowOffset;
    }
}
