package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.dbaccess.req.UpdateReq;

/**
 * Update requests of the recycle bin upgrade: the builder for the rows matching where.
 */
public final class RecycleMediaDbAccess {
    private RecycleMediaDbAccess() {
    }

    public static UpdateReq.Builder buildUpdateReq(int daoType, int tableType, String where) {
        return UpdateReqHelper.createUpdateReqBuilder(daoType, tableType, where);
    }
}
