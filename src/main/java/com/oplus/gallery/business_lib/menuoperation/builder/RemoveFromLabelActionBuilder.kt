/*
 * Holds the paths and label id for removing items from a label, and returns both in a map from
 * innerBuild.
 */
package com.oplus.gallery.business_lib.menuoperation.builder

import com.oplus.gallery.business_lib.model.data.base.Path

/**
 * 从标签移除
 */
class RemoveFromLabelActionBuilder : ActionBuilder() {

    var paths: List<Path> = emptyList()
        private set

    /**
     * Starts at -1, so a builder without setLabelId passes -1 as the label id.
     */
    var labelId: Int = -1
        private set

    fun setPaths(paths: List<Path>): RemoveFromLabelActionBuilder {
        this.paths = paths
        return this
    }

    fun setLabelId(labelId: Int): RemoveFromLabelActionBuilder {
        this.labelId = labelId
        return this
    }

    override fun innerBuild(): HashMap<String, Any?> {
        val actionData = hashMapOf<String, Any?>()
        actionData["path_list"] = paths
        actionData["label_id"] = labelId
        return actionData
    }

    companion object {
    }
}
