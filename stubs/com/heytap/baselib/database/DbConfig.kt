// Stand-in for the database SDK's configuration: file name, schema version and entity classes.
package com.heytap.baselib.database

class DbConfig @JvmOverloads constructor(
    val dbName: String,
    val dbVersion: Int,
    val dbEntityClasses: Array<Class<*>>,
    val onUpgradeDropAll: Boolean = true,
)
