/*
 * Deferred log text giving how many editor menu items are in the changed menu list.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.template.editor.data.EditorMenuItemViewData

class MenuListChangedLogMessage(private val menuList: List<EditorMenuItemViewData>) :
    () -> String? {
    override fun invoke(): String? = "[onMenuListChanged] size: ${menuList.size}"
}
