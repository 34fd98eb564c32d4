package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.dbaccess.req.QueryReq

/**
 * Queries of the cloud metadata ids (the DISTINCT _global_id lists of the recycle task).
 */
object GMetaDataRespo {
    /**
     * A query builder for a list of strings (a StringListConverter is set on it by the caller).
     */
    @JvmStatic
    fun createQueryBuilder(daoType: Int, tableType: Int): QueryReq.Builder<ArrayList<String>> =
        QueryReq.Builder<ArrayList<String>>().setDaoType(daoType).setTableType(tableType)
}
