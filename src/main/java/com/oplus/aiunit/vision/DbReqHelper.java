package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.dbaccess.req.QueryReq;

/**
 * Query helpers shared by the classes cut out of their owners.
 */
public final class DbReqHelper {

    private DbReqHelper() {
    }

    public static <T> QueryReq.Builder<T> queryBuilder(int daoType, int tableType) {
        return new QueryReq.Builder<T>().setDaoType(daoType).setTableType(tableType);
    }

    /** The throwable to log for a failed request. */
    public static Throwable exceptionOf(Throwable e) {
        return e;
    }
}
