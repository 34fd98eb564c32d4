package com.oplus.aiunit.vision;

import android.net.Uri;
import android.util.TypedValue;
import android.view.View;

import com.oplus.gallery.foundation.dbaccess.req.DeleteReq;
import com.oplus.gallery.foundation.dbaccess.req.RawQueryReq;
import com.oplus.gallery.foundation.util.debug.GLog;

/**
 * Message, log and request helpers shared by the classes cut out of their owners.
 */
public final class ErrorMessageFormatter {

    private ErrorMessageFormatter() {
    }

    public static void logConcat(String message, Object value, String tag) {
        GLog.d(tag, new StringBuilder().append(message).append(value).toString());
    }

    public static void logException(Throwable e, StringBuilder builder, String tag) {
        GLog.e(tag, builder.append(e.getMessage()).toString(), e);
    }

    /** Logs the builder with the time passed since start (ms) and the unit appended. */
    public static void logElapsedSince(long start, StringBuilder builder, String unit, String tag) {
        GLog.d(tag, builder.append(GLog.getTime(start)).append(unit).toString());
    }

    /** The message followed by the throwable as text. */
    public static String concatThrowable(String message, Throwable throwable) {
        return new StringBuilder().append(message).append(throwable).toString();
    }

    public static String concatUri(String message, Uri uri) {
        return new StringBuilder().append(message).append(uri).toString();
    }

    public static String appendLongChar(StringBuilder builder, long value, char c) {
        return builder.append(value).append(c).toString();
    }

    /** Appends each part in order to the caller's builder. */
    public static StringBuilder appendParts(StringBuilder builder, Object... parts) {
        for (Object part : parts) {
            builder.append(part);
        }
        return builder;
    }

    public static <T> RawQueryReq.Builder<T> newRawQueryReqBuilder(int daoType, int tableType) {
        return new RawQueryReq.Builder<T>().setDaoType(daoType).setTableType(tableType);
    }

    public static <T> RawQueryReq.Builder<T> newRawQueryBuilder(int daoType, int tableType) {
        return new RawQueryReq.Builder<T>().setDaoType(daoType).setTableType(tableType);
    }

    public static DeleteReq.Builder newDeleteReqBuilder(int daoType, int tableType) {
        return new DeleteReq.Builder().setDaoType(daoType).setTableType(tableType);
    }

    /** Gives the view the theme's borderless ripple as its background. */
    public static void setRippleBackground(View view) {
        TypedValue value = new TypedValue();
        if (view.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, value, true)) {
            view.setBackgroundResource(value.resourceId);
        }
    }
}
