package com.oplus.aiunit.vision;

import android.content.ContentValues;
import android.database.Cursor;

import com.oplus.gallery.foundation.tracing.track.SingleTrack;
import com.oplus.gallery.foundation.util.debug.GLog;

import java.util.Collection;

/**
 * Log and string helpers shared by the classes cut out of their owners: messages are built from
 * their parts in order, then logged under the given tag or returned.
 */
public final class ListJoiner {

    private ListJoiner() {
    }

    private static String text(String message, Throwable e) {
        return new StringBuilder().append(message).append((e == null) ? null : e.getMessage()).toString();
    }

    public static void logErrorMessage(String message, Throwable e, String tag) {
        GLog.e(tag, text(message, e), e);
    }

    public static void logException(String message, Throwable e, String tag) {
        GLog.e(tag, text(message, e), e);
    }

    public static void logError(String message, Throwable e, String tag) {
        GLog.e(tag, text(message, e), e);
    }

    public static void e(String message, Throwable e, String tag) {
        GLog.e(tag, text(message, e), e);
    }

    public static void logConcat(String message, Object value, String tag) {
        GLog.d(tag, new StringBuilder().append(message).append(value).toString());
    }

    public static void logMediaInfo(String message, Object value, String tag) {
        GLog.d(tag, new StringBuilder().append(message).append(value).toString());
    }

    public static void logDebug(String message, Object value, String tag) {
        GLog.d(tag, new StringBuilder().append(message).append(value).toString());
    }

    /** Appends the value to the caller's builder and logs the whole builder. */
    public static void appendAndLog(StringBuilder builder, Object value, String tag) {
        GLog.d(tag, builder.append(value).toString());
    }

    /** Appends the value and the suffix to the caller's builder and logs the whole builder. */
    public static void appendAndLog(StringBuilder builder, Object value, String suffix, String tag) {
        GLog.d(tag, builder.append(value).append(suffix).toString());
    }

    public static void logAppended(StringBuilder builder, Object value, String tag) {
        GLog.d(tag, builder.append(value).toString());
    }

    public static void appendAndLogDebug(StringBuilder builder, Object value, String tag) {
        GLog.d(tag, builder.append(value).toString());
    }

    public static void appendAndLogError(StringBuilder builder, Object value, String suffix, String tag) {
        GLog.e(tag, builder.append(value).append(suffix).toString());
    }

    /** Logs the builder with the time passed since start (ms) appended. */
    public static void logElapsedSince(long start, StringBuilder builder, String tag) {
        GLog.d(tag, builder.append(GLog.getTime(start)).toString());
    }

    public static void logCostTime(long start, StringBuilder builder, String tag) {
        GLog.d(tag, builder.append(GLog.getTime(start)).toString());
    }

    /** Copies the int of column in the cursor's current row into values under key. */
    public static void putInt(Cursor cursor, String column, ContentValues values, String key) {
        values.put(key, cursor.getInt(cursor.getColumnIndex(column)));
    }

    /** The collection's size ("null" for none) appended to the builder, as text. */
    public static String sizeToString(Collection<?> list, StringBuilder builder) {
        return builder.append((list == null) ? null : list.size()).toString();
    }

    /** Appends each part in order to the builder; returns the whole text. */
    public static String join(StringBuilder builder, Object... parts) {
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    public static String appendFloatChar(StringBuilder builder, float value, char c) {
        return builder.append(value).append(c).toString();
    }

    public static StringBuilder appendStringLongString(StringBuilder builder, String prefix, long value, String suffix) {
        return builder.append(prefix).append(value).append(suffix);
    }

    public static String appendStringChars(StringBuilder builder, Object value, char quote, Object next) {
        return builder.append(value).append(quote).append(next).toString();
    }

    public static String concatFour(String first, Object firstValue, String second, Object secondValue) {
        return new StringBuilder().append(first).append(firstValue).append(second).append(secondValue).toString();
    }

    /** Puts the value into the track under key and saves the track. */
    public static void saveTrackProperty(Object value, SingleTrack track, String key) {
        track.putProperty(key, value);
        track.save();
    }
}
