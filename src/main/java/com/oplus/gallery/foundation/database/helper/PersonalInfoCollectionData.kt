/*
 * Mutable data holder whose properties all have defaults, so it can be built empty and filled
 * later.
 */
package com.oplus.gallery.foundation.database.helper

/**
 * Generated equals and hashCode compare all seven properties, so records differing only in
 * dateMillis are unequal.
 */
data class PersonalInfoCollectionData(
    var date: Int = 0,
    var number: Int = 0,
    var fieldName: String = "",
    var fileNameCn: String? = null,
    var fileNameEn: String? = null,
    var dateMillis: Long = 0,
    var fieldNameList: String? = null //合并后的 FieldName，FieldName，FieldName
)
