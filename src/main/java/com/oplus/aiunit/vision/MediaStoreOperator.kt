package com.oplus.aiunit.vision

import android.database.Cursor
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert
import com.oplus.gallery.foundation.dbaccess.req.QueryReq

/**
 * Runs raw cursor queries of the cloud sync tasks.
 */
object MediaStoreOperator {
    /**
     * Runs the query and returns its cursor as it is (the caller closes it); null when nothing was
     * returned.
     */
    @JvmStatic
    fun execQuery(builder: QueryReq.Builder<Cursor>): Cursor? =
        builder.setConvert(CursorConvert()).build().exec()
}
