/*
 * Holds a filter panel's settings: a type id, the selected properties mapped to sets of ints, and
 * the anchor height and top margin. equals and hashCode both compare all four properties. So two
 * configs whose selects maps hold the same content are equal, even if the maps are different
 * instances. toString prints every property.
 */
package com.oplus.gallery.basebiz.widget.filter

import com.oplus.gallery.business_lib.model.data.filter.DataFilterType
import com.oplus.gallery.business_lib.model.data.filter.DataFilterType.DataFilterProperty

/**
 * 筛选面板的配置
 * @param typesId  其为[DataFilterType]中的类型id
 * @param selects 某一面板下所选中的属性及其对应的类型集合
 * @param anchorViewHeight 要显示在某一父布局上的高度
 * @param anchorViewTopMargin 面板相对于父布局预留的顶部高度
 */
data class PersonalFilterPanelDataConfig(
    val typesId: Int,
    val selects: Map<DataFilterProperty, Set<Int>>,
    val anchorViewHeight: Int,
    val anchorViewTopMargin: Int = 0
) {
    override fun toString(): String {
        return "PersonalFilterPanelDataConfig(typesId=$typesId, selects=$selects, " +
            "anchorViewHeight=$anchorViewHeight anchorViewTopMargin:$anchorViewTopMargin)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is PersonalFilterPanelDataConfig) {
            return false
        }
        if (typesId != other.typesId) {
            return false
        }
        // Map equality compares content, meaning the same keys each mapped to equal sets, not
        // identity.
        if (selects != other.selects) {
            return false
        }
        if (anchorViewHeight != other.anchorViewHeight) {
            return false
        }
        if (anchorViewTopMargin != other.anchorViewTopMargin) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        // Combines the fields with the multiplier 31, in the same order as equals. For example,
        // typesId 2, an empty selects (hash 0), height 100 and margin 0 give
        // ((2*31+0)*31+100)*31+0 = 62682.
        var result = typesId.hashCode()
        result = 31 * result + selects.hashCode()
        result = 31 * result + anchorViewHeight.hashCode()
        result = 31 * result + anchorViewTopMargin.hashCode()
        return result
    }
}
