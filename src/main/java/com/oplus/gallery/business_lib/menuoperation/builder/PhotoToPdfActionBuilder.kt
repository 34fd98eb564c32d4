/*
 * Gathers a Context and two path lists for a photo-to-PDF action. The chained setters fill the
 * fields in any order, and innerBuild copies all three into a new map.
 */
package com.oplus.gallery.business_lib.menuoperation.builder

import android.content.Context
import com.oplus.gallery.business_lib.model.data.base.Path

class PhotoToPdfActionBuilder : ActionBuilder() {
    var context: Context? = null
        private set
    /**
     * Holds plain string paths, kept apart from the Path objects in pathList. Both lists stay null
     * until their setter is called, and innerBuild then stores null under their keys.
     */
    var currentPathList: List<String>? = null
        private set
    var pathList: List<Path>? = null
        private set

    fun setContext(context: Context): PhotoToPdfActionBuilder {
        this.context = context
        return this
    }

    fun setPathList(pathList: List<Path>): PhotoToPdfActionBuilder {
        this.pathList = pathList
        return this
    }

    fun setCurrentPathList(currentFileList: List<String>): PhotoToPdfActionBuilder {
        this.currentPathList = currentFileList
        return this
    }

    override fun innerBuild(): HashMap<String, Any?> {
        val dataList: HashMap<String, Any?> = hashMapOf()
        dataList["context"] = context
        dataList["current_path_list"] = currentPathList
        dataList["path_list"] = pathList
        return dataList
    }
}
