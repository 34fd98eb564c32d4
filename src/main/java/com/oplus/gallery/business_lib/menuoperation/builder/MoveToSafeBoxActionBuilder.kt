/*
 * Collects media paths for a move-to-safe-box action and returns them as one map entry from
 * innerBuild.
 */
package com.oplus.gallery.business_lib.menuoperation.builder

import com.oplus.gallery.business_lib.model.data.base.Path

class MoveToSafeBoxActionBuilder : ActionBuilder() {

    /**
     * Stays empty until setPathList runs, so an unset builder yields an empty list rather than
     * null.
     */
    var pathList: List<Path> = emptyList()
        private set

    fun setPathList(pathList: List<Path>): MoveToSafeBoxActionBuilder {
        this.pathList = pathList
        return this
    }

    override fun innerBuild(): HashMap<String, Any?> {
        val actionData = hashMapOf<String, Any?>()
        actionData["path_list"] = pathList
        return actionData
    }
}
