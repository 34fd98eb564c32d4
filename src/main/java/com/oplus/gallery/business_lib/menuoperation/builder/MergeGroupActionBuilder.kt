/*
 * Carries the given Paths and a showEnable flag into the action map under "path_list" and
 * "show_enable".
 */
package com.oplus.gallery.business_lib.menuoperation.builder

import com.oplus.gallery.business_lib.model.data.base.Path

class MergeGroupActionBuilder : ActionBuilder() {
    /**
     * items need to check group property
     */
    private var paths: List<Path> = listOf()

    /**
     * show enable register or disable register
     */
    private var showEnable: Boolean = false

    fun setPaths(paths: List<Path>) = apply { this.paths = paths }

    fun setShowEnable(showEnable: Boolean) = apply { this.showEnable = showEnable }

    /**
     * Both keys are always written, so with no setter calls the map holds an empty list and false.
     */
    override fun innerBuild(): HashMap<String, Any?> {
        return HashMap<String, Any?>().apply {
            this["path_list"] = paths
            this["show_enable"] = showEnable
        }
    }
}
