package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.dbaccess.req.QueryReq;
import com.oplus.gallery.foundation.util.debug.GLog;

/**
 * Helpers shared by the classes cut out of their owners.
 */
public final class op {

    private op() {
    }
    @SuppressWarnings("rawtypes")
    public static QueryReq.Builder c(int daoType, int tableType) {
        return VisionUtils2.createQueryBuilder(daoType, tableType);
    }

    /** Logs the message followed by the exception's message as an error. */
    public static void y(String message, Throwable e, String tag) {
        GLog.e(tag, new StringBuilder().append(message).append((e == null) ? null : e.getMessage()).toString(), e);
    }
}
