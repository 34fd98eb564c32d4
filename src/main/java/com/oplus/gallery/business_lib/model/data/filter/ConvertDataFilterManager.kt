/*
 * Builds one SQL condition from the per-property filter sets. Each property goes to its own
 * converter, and the non-empty results are joined with AND.
 */
package com.oplus.gallery.business_lib.model.data.filter

import com.oplus.gallery.business_lib.model.data.filter.DataFilterType.DataFilterProperty

object ConvertDataFilterManager {

    /**
     * 将各属性的过滤条件组装为 ((A OR B) AND (C)) 格式的语句
     */
    @JvmStatic
    fun convert(map: Map<DataFilterProperty, Set<Int>>): String {
        if (map.isEmpty()) return ""

        val result = StringBuilder("(")
        map.entries.forEach {
            val property = it.key
            val valueSet = it.value
            val propertySql = when (property) {
                DataFilterProperty.INNATE -> InnateConvertDataFilter.convert(valueSet)
                DataFilterProperty.MEDIA_TYPE -> MediaTypeConvertDataFilter.convert(valueSet)
                DataFilterProperty.OTHER -> OtherConvertDataFilter.convert(valueSet)
            }

            if (propertySql.isNotEmpty()) {
                // A length above 1 means a clause already follows the opening parenthesis. For
                // example, INNATE {2} with MEDIA_TYPE {1, 2} gives ((local_media.media_type = 1)
                // AND (local_media.media_type = 1 OR local_media.media_type = 3)). If every
                // converter returns empty, the result is ().
                if (result.length > 1) {
                    result.append(" AND ")
                }
                result.append("(").append(propertySql).append(")")
            }
        }
        return result.append(")").toString()
    }

}
