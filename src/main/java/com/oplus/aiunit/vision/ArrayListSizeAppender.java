package com.oplus.aiunit.vision;

import com.oplus.gallery.business_lib.model.data.base.timeline.TimeNode;
import com.oplus.gallery.foundation.dbaccess.req.BulkInsertReq;
import com.oplus.gallery.foundation.dbaccess.req.UpdateReq;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.router_lib.center.RouterCenter;
import com.oplus.gallery.router_lib.meta.RouterMeta;

import java.lang.annotation.Annotation;
import java.util.Collection;

/**
 * Log, string, request and router helpers shared by the classes cut out of their owners.
 */
public final class ArrayListSizeAppender {

    private ArrayListSizeAppender() {
    }

    public static void logDebug(String message, int value, String tag) {
        GLog.d(tag, new StringBuilder().append(message).append(value).toString());
    }

    public static void appendIntegerAndLogDebug(String message, int value, String tag) {
        GLog.d(tag, new StringBuilder().append(message).append(value).toString());
    }

    /** Registers className under path for the annotation's router map; returns the center for the next call. */
    public static <T extends Annotation> RouterCenter addRoute(String path, String className, RouterCenter center,
            Class<T> annotation) {
        center.add(annotation, new RouterMeta(path, className));
        return center;
    }

    public static UpdateReq.Builder newUpdateBuilder(int daoType, int tableType) {
        return new UpdateReq.Builder().setDaoType(daoType).setTableType(tableType);
    }

    public static BulkInsertReq.Builder newBulkInsertBuilder(int daoType, int tableType) {
        return new BulkInsertReq.Builder().setDaoType(daoType).setTableType(tableType);
    }

    public static String appendStringAndInt(StringBuilder builder, String text, int value) {
        return builder.append(text).append(value).toString();
    }

    /** The item's index counted from the first item of its node. */
    public static int relativeIndexInNode(TimeNode node, int itemIndex) {
        return itemIndex - node.getItemRange().getFirst();
    }

    /** The collection's size ("null" for none) appended to the builder, as text. */
    public static String append(Collection<?> list, StringBuilder builder) {
        return builder.append((list == null) ? null : list.size()).toString();
    }

    public static StringBuilder appendIntToString(StringBuilder builder, String text, int value) {
        return builder.append(text).append(value);
    }

    public static String appendFourStrings(StringBuilder builder, String a, String b, String c, String d) {
        return builder.append(a).append(b).append(c).append(d).toString();
    }
}
