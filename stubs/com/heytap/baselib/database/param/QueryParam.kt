// Stand-in for the database SDK's query parameters (as SQLiteDatabase.query takes them).
package com.heytap.baselib.database.param

data class QueryParam @JvmOverloads constructor(
    val distinct: Boolean = false,
    val columns: Array<String>? = null,
    val selection: String? = null,
    val selectionArgs: Array<String>? = null,
    val groupBy: String? = null,
    val having: String? = null,
    val orderBy: String? = null,
    val limit: String? = null,
)
