/*
 * Contract for turning one property's selected values into an OR-joined SQL fragment, with a
 * shared helper for the separator.
 */
package com.oplus.gallery.business_lib.model.data.filter

interface IPropertyConvertDataFilter {

    companion object {
        /**
         * 检查并尝试追加 " OR "
         */
        fun tryAppendOr(resultSize: Int, builder: StringBuilder) {
            // Callers pass resultSize++, so the first clause sees 0 and gets no separator.
            if (resultSize > 0) {
                builder.append(" OR ")
            }
        }
    }

    fun convert(valueSet: Set<Int>): String

}
