package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.dbaccess.req.QueryReq;

/**
 * Helpers shared by the classes cut out of their owners.
 */
public final class QueryBuilderFactory {

    private QueryBuilderFactory() {
    }
    @SuppressWarnings("rawtypes")
    public static QueryReq.Builder createQueryBuilder(int daoType, int tableType) {
        return LogTextBuilderUtils.createQueryBuilder(daoType, tableType);
    }
}
