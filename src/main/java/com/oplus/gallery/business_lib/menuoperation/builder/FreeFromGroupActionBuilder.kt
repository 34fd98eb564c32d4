package com.oplus.gallery.business_lib.menuoperation.builder

import com.oplus.gallery.business_lib.model.data.base.Path

class FreeFromGroupActionBuilder : ActionBuilder() {
    /**
     * items need to remove form group
     */
    private var paths = listOf<Path>()
    /**
     * the group id user want to remove the item from it
     */
    private var groupId: Long = -1L

    /**
     * Both keys are always present: an unset group id goes out as -1 and unset paths as an empty
     * list. The list is stored as passed, not copied.
     */
    override fun innerBuild(): HashMap<String, Any?> {
        val actionInfo: HashMap<String, Any?> = HashMap()
        actionInfo["path_list"] = paths
        actionInfo["group_id"] = groupId
        return actionInfo
    }

    fun setPaths(paths: List<Path>) = apply { this.paths = paths }
    fun setGroupId(groupId: Long) = apply { this.groupId = groupId }

    companion object
}
