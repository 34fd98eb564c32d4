/*
 * Keeps one StyleData per StyleType, where a later addStyle for the same type replaces the earlier
 * one.
 */
package com.oplus.gallery.business_lib.viewmodel.style

import com.oplus.gallery.standard_lib.graphics.StyleData
import com.oplus.gallery.standard_lib.graphics.emptyStyleData

class StylePool : IStylePool{
    private val styles : HashMap<StyleType, StyleData> = HashMap()

    override fun addStyle(type: StyleType, styleData: StyleData) {
        styles[type] = styleData
    }

    override fun clearAllStyle() {
        styles.clear()
    }

    override fun getStyle(type: StyleType) : StyleData {
        // A type never added, or removed by clearAllStyle, yields emptyStyleData() rather than
        // null.
        return styles.getOrDefault(type, emptyStyleData()).copy()
    }
}
