/*
 * Packs a list of paths and a display list id, for removing entries from a widget list, into a
 * two-entry map.
 */
package com.oplus.gallery.business_lib.menuoperation.builder

import com.oplus.gallery.business_lib.model.data.base.Path

class RemoveFromWidgetListBuilder : ActionBuilder() {
    var pathList: List<Path> = emptyList()
        private set

    /**
     * Stays null until setDisplayListId runs. The path list instead defaults to empty, so an unset
     * builder yields an empty list and a null id.
     */
    var displayListId: String? = null
        private set

    fun setPathList(pathList: List<Path>): RemoveFromWidgetListBuilder {
        this.pathList = pathList
        return this
    }

    fun setDisplayListId(displayListId: String): RemoveFromWidgetListBuilder {
        this.displayListId = displayListId
        return this
    }

    override fun innerBuild(): HashMap<String, Any?> {
        val actionData: HashMap<String, Any?> = hashMapOf()
        actionData["path_list"] = pathList
        actionData["display_list_id"] = displayListId
        return actionData
    }
}
