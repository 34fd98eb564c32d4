/*
 * Accumulates Paths and hands them over under "path_list".
 */
package com.oplus.gallery.business_lib.menuoperation.builder

import com.oplus.gallery.business_lib.model.data.base.Path

class ImportActionBuilder : ActionBuilder() {

    private val pathList = ArrayList<Path>()

    override fun innerBuild(): HashMap<String, Any?> {
        val actionInfo: HashMap<String, Any?> = HashMap()
        actionInfo["path_list"] = pathList
        return actionInfo
    }

    /**
     * Appends rather than replaces, so calls with [a] and then [b] give [a, b], keeping
     * duplicates. Built maps share this same list.
     */
    fun setPathList(pathList: List<Path>) =
        apply { this.pathList.addAll(pathList) }
}
