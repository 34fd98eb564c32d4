/*
 * Static factories that return insert and update request builders with the DAO type and table type
 * already set, so callers chain only their own fields.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.dbaccess.req.InsertReq;
import com.oplus.gallery.foundation.dbaccess.req.UpdateReq;

/**
 * Helpers shared by the classes cut out of their owners.
 */
public final class DataReqFactory {

    /**
     * Private, so the class is never instantiated and is used only through its static methods.
     */
    private DataReqFactory() {
    }
    public static InsertReq.Builder newInsertBuilder(int daoType, int tableType) {
        return new InsertReq.Builder().setDaoType(daoType).setTableType(tableType);
    }

    public static UpdateReq.Builder newUpdateBuilder(int daoType, int tableType) {
        return new UpdateReq.Builder().setDaoType(daoType).setTableType(tableType);
    }
}
