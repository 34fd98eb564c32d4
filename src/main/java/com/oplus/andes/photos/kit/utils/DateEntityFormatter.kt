/*
 * Turns a date search entity into display text, writing year, month and day numbers with the 年, 月
 * and 日 suffixes, and shows the raw term or entity value for other types.
 */
package com.oplus.andes.photos.kit.utils

object DateEntityFormatter {

    @JvmStatic
    fun formatDateEntity(term: String, type : Int, entityValue : String) : String {
        var showData = term
        when(type) {
            1 -> {
                // The year type rewrites the term only when it begins with the entity value;
                // "2023" becomes "2023年", and toInt drops any leading zeros.
                if(term.startsWith(entityValue)) {
                    showData = "${entityValue.toInt()}${"年"}"
                }
            }
            2 -> {
                // Values longer than two characters are read as four year digits plus a month, so
                // "202305" gives "2023年5月", while "05" gives "5月".
                if(entityValue.length > 2) {
                    val syear = entityValue.substring(0, 4).toInt()
                    val smonth = entityValue.substring(4).toInt()
                    showData = "$syear${"年"}$smonth${"月"}"
                } else {

                    showData = "${entityValue.toInt()}${"月"}"
                }
            }
            3 -> {
                // Length picks the layout: more than four characters is yyyyMMdd ("20230507" gives
                // "2023年5月7日"), three or four is MMdd ("0507" gives "5月7日"), anything shorter is a
                // day only.
                if(entityValue.length > 4) {
                    val syear = entityValue.substring(0, 4).toInt()
                    val smonth = entityValue.substring(4, 6).toInt()
                    val sdate = entityValue.substring(6).toInt()
                    showData = "$syear${"年"}$smonth${"月"}$sdate${"日"}"
                } else if (entityValue.length > 2) {
                    val smonth = entityValue.substring(0, 2).toInt()
                    val sdate = entityValue.substring(2).toInt()
                    showData = "$smonth${"月"}$sdate${"日"}"
                } else {
                    val sdate = entityValue.toInt()
                    showData = "$sdate${"日"}"
                }
            }
            else -> {

                // these entity types show the entity value itself
                when(type) {
                    256 -> {
                        showData = entityValue
                    }
                    512 -> {
                        showData = entityValue
                    }
                    768 -> {
                        showData = entityValue
                    }
                    1024 -> {
                        showData = entityValue
                    }
                }
            }
        }
        // Any type not matched keeps the original term, and non-numeric values for types 1 to 3
        // throw NumberFormatException from toInt.
        return showData
    }

}
