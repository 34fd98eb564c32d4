/*
 * Starts update and bulk-insert request builders with only the DAO and table types set, so the
 * caller must add the values, conditions or rows before building.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.dbaccess.req.BulkInsertReq;
import com.oplus.gallery.foundation.dbaccess.req.UpdateReq;

/**
 * Helpers shared by the classes cut out of their owners.
 */
public final class ReqBuilderUtils {

    private ReqBuilderUtils() {
    }
    public static UpdateReq.Builder newUpdateBuilder(int daoType, int tableType) {
        // Each call returns a new builder, so two requests never share builder state.
        return new UpdateReq.Builder().setDaoType(daoType).setTableType(tableType);
    }

    public static BulkInsertReq.Builder newBulkInsertBuilder(int daoType, int tableType) {
        return new BulkInsertReq.Builder().setDaoType(daoType).setTableType(tableType);
    }
}
