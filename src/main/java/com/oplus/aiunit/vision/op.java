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
        return LogTextBuilderUtils.createQueryBuilder(daoType, tableType);
    }

    /** Appends the left text, the char and the right text. */
    public static void z(StringBuilder builder, String left, char c, String right) {
        builder.append(left).append(c).append(right);
    }

    /** Appends the list's size and then the next label. */
    public static void B(java.util.List<?> list, StringBuilder builder, String label) {
        builder.append(list.size()).append(label);
    }

    /** Logs the message followed by the exception's message as an error. */
    public static void y(String message, Throwable e, String tag) {
        GLog.e(tag, new StringBuilder().append(message).append((e == null) ? null : e.getMessage()).toString(), e);
    }
}
