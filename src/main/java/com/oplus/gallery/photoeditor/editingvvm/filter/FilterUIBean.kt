/*
 * Tracks the selected filter id with its menu and rule-scroller positions.
 */
package com.oplus.gallery.photoeditor.editingvvm.filter

data class FilterUIBean(
    var id: FilterUIBeanId = FilterUIBeanId.NONE,
    var menuIndex: Int = 0,
    var ruleScrollerIndex: Int = 0,
)
