package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.dbaccess.req.DeleteReq;

/**
 * Helpers shared by the classes cut out of their owners.
 */
public final class DeleteReqFactory {

    private DeleteReqFactory() {
    }
    public static DeleteReq.Builder newDeleteReqBuilder(int daoType, int tableType) {
        return new DeleteReq.Builder().setDaoType(daoType).setTableType(tableType);
    }
}
