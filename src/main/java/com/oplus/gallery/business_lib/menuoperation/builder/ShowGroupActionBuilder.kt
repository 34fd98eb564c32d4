/*
 * Packs a list of Path values and a show flag into a map under "path_list" and "show_enable";
 * without setter calls these are an empty list and false, never null.
 */
package com.oplus.gallery.business_lib.menuoperation.builder

import com.oplus.gallery.business_lib.model.data.base.Path
import java.util.HashMap

class ShowGroupActionBuilder : ActionBuilder() {

    private var showEnable: Boolean = false
    private var paths: List<Path> = emptyList()

    fun setPaths(paths: List<Path>): ShowGroupActionBuilder {
        this.paths = paths
        return this
    }

    fun setShowEnable(showEnable: Boolean): ShowGroupActionBuilder {
        this.showEnable = showEnable
        return this
    }

    override fun innerBuild(): HashMap<String, Any?> {
        return HashMap<String, Any?>().apply {
            put("path_list", paths)
            put("show_enable", showEnable)
        }
    }
}
