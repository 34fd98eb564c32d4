/*
 * Wraps a list of file path strings for removing favorites into a single-entry map. The list
 * defaults to empty and is stored as the same object the caller passed.
 */
package com.oplus.gallery.business_lib.menuoperation.builder

class RemoveFavoritesActionBuilder : ActionBuilder() {

    var filePathList: List<String> = emptyList()
        private set

    fun setFilePathList(filePathList: List<String>): RemoveFavoritesActionBuilder {
        this.filePathList = filePathList
        return this
    }

    override fun innerBuild(): HashMap<String, Any?> {
        val actionData = hashMapOf<String, Any?>()
        actionData["file_path_list"] = filePathList
        return actionData
    }
}
