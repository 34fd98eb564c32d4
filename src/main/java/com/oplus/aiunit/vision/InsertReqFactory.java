/*
 * Creates insert request builders preset with a DAO type and a table type. Each call returns a new
 * builder, and the other two methods pass the same arguments to buildInsertReq.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.dbaccess.req.InsertReq;

/**
 * Insert request builders shared by the classes cut out of their owners.
 */
public final class InsertReqFactory {

    private InsertReqFactory() {
    }

    public static InsertReq.Builder buildInsertReq(int daoType, int tableType) {
        return new InsertReq.Builder().setDaoType(daoType).setTableType(tableType);
    }

    public static InsertReq.Builder newInsertReqBuilder(int daoType, int tableType) {
        return buildInsertReq(daoType, tableType);
    }

    public static InsertReq.Builder newBuilder(int daoType, int tableType) {
        return buildInsertReq(daoType, tableType);
    }
}
