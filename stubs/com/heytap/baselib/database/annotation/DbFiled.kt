// Stand-in for the database SDK's column-name annotation for entity fields.
package com.heytap.baselib.database.annotation

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class DbFiled(val dbColumnName: String = "")
