// Stand-in for the database SDK's transaction body; return true to commit.
package com.heytap.baselib.database

interface IDbTransactionCallback {
    fun onTransaction(db: ITapDatabase): Boolean
}
