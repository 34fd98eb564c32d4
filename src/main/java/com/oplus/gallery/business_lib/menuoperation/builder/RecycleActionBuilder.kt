/*
 * Records which paths go to the recycle bin, plus two optional flags, and returns them as map
 * entries from innerBuild. Setters return the builder so calls chain.
 */
package com.oplus.gallery.business_lib.menuoperation.builder

import com.oplus.gallery.business_lib.model.data.base.Path

class RecycleActionBuilder : ActionBuilder() {

    var recycleList: List<Path> = emptyList()
        private set

    /**
     * Both flags are nullable with no default, so an unset flag reaches the map as null rather
     * than false. This keeps "not given" apart from an explicit false.
     */
    var recycleCShotCollection: Boolean? = null
        private set

    var recycleAlbums: Boolean? = null
        private set

    fun setRecycleList(recycleList: List<Path>): RecycleActionBuilder {
        this.recycleList = recycleList
        return this
    }

    fun setRecycleCShotCollection(isCShotCollection: Boolean): RecycleActionBuilder {
        this.recycleCShotCollection = isCShotCollection
        return this
    }

    fun setIsRecycleAlbum(isRecycleAlbum: Boolean): RecycleActionBuilder {
        this.recycleAlbums = isRecycleAlbum
        return this
    }

    override fun innerBuild(): HashMap<String, Any?> {
        val actionData = hashMapOf<String, Any?>()
        actionData["file_path_list"] = recycleList
        actionData["recycle_cshot_collection"] = recycleCShotCollection
        actionData["recycle_albums"] = recycleAlbums
        return actionData
    }
}
