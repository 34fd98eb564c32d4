package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.dbaccess.req.QueryReq;
import com.oplus.gallery.foundation.util.debug.GLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;

/**
 * Log, string, list and query helpers shared by the classes cut out of their owners.
 */
public final class ListAppender {

    private ListAppender() {
    }

    /** Appends the exception's message to the builder and logs it as an error. */
    public static void appendRemoteExceptionAndLog(Throwable e, StringBuilder builder, String tag) {
        GLog.e(tag, builder.append(e.getMessage()).toString());
    }

    public static String appendThrowableMessage(Throwable e, StringBuilder builder) {
        return builder.append((e == null) ? null : e.getMessage()).toString();
    }

    public static void appendBooleanAndLogDebug(StringBuilder builder, boolean value, String tag) {
        GLog.d(tag, builder.append(value).toString());
    }

    public static void appendAndLog(StringBuilder builder, Object value, String tag) {
        GLog.d(tag, builder.append(value).toString());
    }

    public static void logWarningWithCode(String message, int code, String tag) {
        GLog.w(tag, new StringBuilder().append(message).append(code).toString());
    }

    /** Appends the list's size ("null" for none) and the suffix to the caller's builder. */
    public static StringBuilder appendListSize(Collection<?> list, StringBuilder builder, String suffix) {
        return builder.append((list == null) ? null : list.size()).append(suffix);
    }

    public static StringBuilder appendDelimited(StringBuilder builder, Object value, char quote, Object next) {
        return builder.append(value).append(quote).append(next);
    }

    public static StringBuilder newBuilderWithChar(char c) {
        return new StringBuilder().append(c);
    }

    /** An empty list for the results; the source must not be null. */
    @SuppressWarnings("rawtypes")
    public static ArrayList newCheckedArrayList(Collection<?> source, String name) {
        Objects.requireNonNull(source, name);
        return new ArrayList();
    }

    @SuppressWarnings("rawtypes")
    public static QueryReq.Builder createQueryBuilder(int daoType, int tableType) {
        return LogTextBuilderUtils.createQueryBuilder(daoType, tableType);
    }

    @SuppressWarnings("rawtypes")
    public static QueryReq.Builder newQueryReqBuilder(int daoType, int tableType) {
        return LogTextBuilderUtils.createQueryBuilder(daoType, tableType);
    }
}
