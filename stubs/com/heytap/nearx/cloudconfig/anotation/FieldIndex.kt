// Stand-in for the cloud config SDK's column marker: a config row's column [index] fills the field.
package com.heytap.nearx.cloudconfig.anotation

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class FieldIndex(val index: Int)
