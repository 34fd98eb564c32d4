/*
 * Builds a where-clause fragment from a set of property values; only value 1 adds a condition, a
 * favorite check on local_media.
 */
package com.oplus.gallery.business_lib.model.data.filter

/**
 * Converts property values into a where clause:
 * value 1 > favorite media
 */
object OtherConvertDataFilter : IPropertyConvertDataFilter {

    override fun convert(valueSet: Set<Int>): String {
        val whereBuilder = StringBuilder()
        var index = 0
        valueSet.forEach { value ->
            when (value) {
                1 -> {
                    // index counts the conditions appended so far and is passed to tryAppendOr
                    // before each new one.
                    IPropertyConvertDataFilter.tryAppendOr(index, whereBuilder)
                    whereBuilder.append("local_media.is_favorite = 1")
                    index++
                }
            }
        }
        // Empty when the set holds no 1, e.g. {2, 3} gives an empty string.
        return whereBuilder.toString()
    }
}
