package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.dbaccess.req.QueryReq;

/**
 * Helpers shared by the classes cut out of their owners.
 */
public final class QueryBuilders {

    private QueryBuilders() {
    }
    @SuppressWarnings("rawtypes")
    public static QueryReq.Builder newQueryBuilder(int daoType, int tableType) {
        return LogTextBuilderUtils.createQueryBuilder(daoType, tableType);
    }
}
