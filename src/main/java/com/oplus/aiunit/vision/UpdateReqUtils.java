package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.dbaccess.req.UpdateReq;

/**
 * Helpers shared by the classes cut out of their owners.
 */
public final class UpdateReqUtils {

    private UpdateReqUtils() {
    }
    public static UpdateReq.Builder newUpdateReqBuilder(int daoType, int tableType, String where) {
        return new UpdateReq.Builder().setDaoType(daoType).setTableType(tableType).setWhere(where);
    }
}
