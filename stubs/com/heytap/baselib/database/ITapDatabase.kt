// Stand-in for the database SDK's entity database interface.
package com.heytap.baselib.database

import android.content.ContentValues
import com.heytap.baselib.database.param.QueryParam

interface ITapDatabase {
    enum class InsertType {
        TYPE_INSERT_REPLACE_ON_CONFLICT,
        TYPE_INSERT_IGNORE_ON_CONFLICT,
        TYPE_INSERT_ABORT_ON_CONFLICT,
    }

    /** Row ids of the inserted entities (-1 for a failed row). */
    fun insert(entityList: List<Any>, insertType: InsertType): Array<Long>?

    fun delete(condition: String, classType: Class<*>): Int

    fun update(values: ContentValues, condition: String, classType: Class<*>): Int

    fun <T> query(queryParam: QueryParam, classType: Class<T>): List<T>?

    fun doTransaction(callback: IDbTransactionCallback)

    fun close()
}
