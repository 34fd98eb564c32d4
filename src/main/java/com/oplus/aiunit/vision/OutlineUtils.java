package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.dbaccess.req.QueryReq;
import java.util.Collection;

/**
 * Helpers shared by the classes cut out of their owners.
 */
public final class OutlineUtils {

    private OutlineUtils() {
    }
    @SuppressWarnings("rawtypes")
    public static QueryReq.Builder newQueryBuilder(int daoType, int tableType) {
        return LogTextBuilderUtils.createQueryBuilder(daoType, tableType);
    }

    /** Appends the collection's size ("null" for none) and the suffix to the caller's builder. */
    public static StringBuilder appendSize(Collection<?> list, StringBuilder builder, String suffix) {
        return builder.append((list == null) ? null : list.size()).append(suffix);
    }
}
