/*
 * Stateless static helpers: one logs an error from a message plus the throwable's message, the
 * other returns LogTextBuilderUtils' query builder for a dao and table type.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.dbaccess.req.QueryReq;
import com.oplus.gallery.foundation.util.debug.GLog;

/**
 * Helpers shared by the classes cut out of their owners.
 */
public final class VisionQueryHelper {

    private VisionQueryHelper() {
    }
    public static void logException(String message, Throwable e, String tag) {
        // A null throwable makes the text end in "null" instead of throwing.
        GLog.e(tag, new StringBuilder().append(message).append((e == null) ? null : e.getMessage()).toString(), e);
    }

    @SuppressWarnings("rawtypes")
    public static QueryReq.Builder createQueryBuilder(int daoType, int tableType) {
        return LogTextBuilderUtils.createQueryBuilder(daoType, tableType);
    }
}
