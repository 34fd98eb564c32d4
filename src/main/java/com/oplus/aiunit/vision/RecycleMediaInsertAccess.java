/*
 * Gives the recycle bin upgrade its insert request builder by passing the DAO and table types
 * straight on to InsertReqFactory.buildInsertReq.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.dbaccess.req.InsertReq;

/**
 * Insert requests of the recycle bin upgrade.
 */
public final class RecycleMediaInsertAccess {
    private RecycleMediaInsertAccess() {
    }

    public static InsertReq.Builder buildInsertReq(int daoType, int tableType) {
        return InsertReqFactory.buildInsertReq(daoType, tableType);
    }
}
