package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.dbaccess.req.UpdateReq;

/**
 * Helpers shared by the classes cut out of their owners.
 */
public final class UpdateBuilderFactory {

    private UpdateBuilderFactory() {
    }
    public static UpdateReq.Builder newUpdateBuilder(int daoType, int tableType) {
        return new UpdateReq.Builder().setDaoType(daoType).setTableType(tableType);
    }
}
