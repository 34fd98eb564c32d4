/*
 * Starts UpdateReq builders with the dao type and table type set. Every other method goes through
 * the two-argument newUpdateBuilder, so all of them begin from the same setup.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.dbaccess.req.UpdateReq;

/**
 * Update request builders shared by the classes cut out of their owners.
 */
public final class UpdateReqHelper {

    private UpdateReqHelper() {
    }

    public static UpdateReq.Builder newUpdateBuilder(int daoType, int tableType) {
        return new UpdateReq.Builder().setDaoType(daoType).setTableType(tableType);
    }

    /**
     * The inner call passes two ints, so it picks the two-argument overload and does not call
     * itself again.
     */
    public static UpdateReq.Builder newUpdateBuilder(int daoType, int tableType, String where) {
        return newUpdateBuilder(daoType, tableType).setWhere(where);
    }

    public static UpdateReq.Builder createUpdateReqBuilder(int daoType, int tableType, String where) {
        return newUpdateBuilder(daoType, tableType).setWhere(where);
    }

    /**
     * Delegates to newUpdateBuilder, so its result matches.
     */
    public static UpdateReq.Builder newBuilder(int daoType, int tableType) {
        return newUpdateBuilder(daoType, tableType);
    }
}
