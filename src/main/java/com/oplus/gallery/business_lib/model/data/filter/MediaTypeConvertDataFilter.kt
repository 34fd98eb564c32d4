/*
 * Maps MEDIA_TYPE filter values to media_type conditions joined by OR: 1 becomes media_type = 1, 2
 * becomes media_type = 3, and other values are ignored. For example, {1, 2} gives
 * local_media.media_type = 1 OR local_media.media_type = 3. An empty or unrecognised set gives an
 * empty string, which the manager drops.
 */
package com.oplus.gallery.business_lib.model.data.filter

object MediaTypeConvertDataFilter : IPropertyConvertDataFilter {

    override fun convert(valueSet: Set<Int>): String {
        val result = StringBuilder()
        var resultSize = 0
        valueSet.forEach {
            // 将属性值映射为 local_media 表的 media_type 条件
            when (it) {
                1 -> {
                    IPropertyConvertDataFilter.tryAppendOr(resultSize++, result)
                    result.append("local_media.media_type = 1")
                }

                2 -> {
                    IPropertyConvertDataFilter.tryAppendOr(resultSize++, result)
                    result.append("local_media.media_type = 3")
                }
            }
        }
        return result.toString()
    }
}
