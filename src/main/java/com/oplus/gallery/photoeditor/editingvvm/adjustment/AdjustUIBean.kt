package com.oplus.gallery.photoeditor.editingvvm.adjustment

import com.oplus.gallery.business_lib.template.editor.data.EditorMenuItemViewData

/**
 * Adjust UI Bean
 *
 * @property id the id of the AdjustBean to be adjusted
 * @property currentEntry the current adjust entry
 * @property itemPosition the current item position
 * @property selectPosition the current position
 * @property viewId the view ID
 * @property ruleSelectValue the select rule value
 * @property scrollIndex the scroll index of the rule view
 * @property isUpdateRuleView is need to update rule view
 * @property itemClickedFrom item clicked from where
 * @property selectItemViewData selected item view data
 * @property updateItemViewData update item view data
 * @property menuItemListData menu item list data
 * @property configMap config map
 */
data class AdjustUIBean(
    var id: AdjustBeanId = AdjustBeanId.NONE,
    var currentEntry: AdjustEntry? = null,
    var itemPosition: Int = 0,
    var selectPosition: Int = 0,
    var viewId: Int = 0,
    var ruleSelectValue: Int = 0,
    var scrollIndex: Int = 0,
    var isUpdateRuleView: Boolean = false,
    var itemClickedFrom: Int = -1,
    var selectItemViewData: EditorMenuItemViewData? = null,
    var updateItemViewData: EditorMenuItemViewData? = null,
    var menuItemListData: MutableList<EditorMenuItemViewData> = mutableListOf(),
    var configMap: HashMap<Int, AdjustEntry> = HashMap()
) {
    /**
     * Only id and currentEntry are printed. Positions, view data, the menu list and configMap are
     * left out, so a log line from this bean never shows them.
     */
    override fun toString(): String = "AdjustUIBean: id = $id,\ncurrentEntry = $currentEntry"
}
