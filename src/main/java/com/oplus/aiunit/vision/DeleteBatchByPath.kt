/*
 * Deletes database rows whose _data column matches any path in a batch.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.database.util.DatabaseUtils

object DeleteBatchByPath : Function1<List<String>,List<String>> {

    override fun invoke(batchList: List<String>): List<String> {
        // The IN clause is built from the batch. The paths are bound as where arguments, not
        // inlined.
        val where = DatabaseUtils.getWhereForInKeyword(batchList, "_data")
        newDeleteReqBuilder(0, 0)
            .setWhere(where.toString())
            .setWhereArgs(batchList.toTypedArray())
            .build()
            .exec()
        // Returns an empty list on every run, whatever the delete removed.
        return emptyList()
    }
}
