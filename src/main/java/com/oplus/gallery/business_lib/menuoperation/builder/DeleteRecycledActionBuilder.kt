/*
 * Describes a recycle-bin delete: the paths to remove plus two flags. innerBuild returns them
 * under file_path_list, delete_all_recycled and delete_cshot_collection.
 */
package com.oplus.gallery.business_lib.menuoperation.builder

import com.oplus.gallery.business_lib.model.data.base.Path

class DeleteRecycledActionBuilder : ActionBuilder() {
    /**
     * Empty by default, so file_path_list always holds a list.
     */
    private var deleteList: List<Path> = emptyList()
    /**
     * Both flags are nullable Booleans that stay null until they are set, so the map can tell an
     * unset flag apart from false.
     */
    private var deleteAllRecycled: Boolean? = null
    private var deleteCShotCollection: Boolean? = null

    override fun innerBuild(): HashMap<String, Any?> {
        return hashMapOf(
            "file_path_list" to deleteList,
            "delete_all_recycled" to deleteAllRecycled,
            "delete_cshot_collection" to deleteCShotCollection
        )
    }

    /**
     * 是否是清空全部
     */
    fun setDeleteAllRecycled(deleteAllRecycled: Boolean): DeleteRecycledActionBuilder {
        this.deleteAllRecycled = deleteAllRecycled
        return this
    }


    /**
     * 是否删除cshot collection
     */
    fun setDeleteCShotCollection(deleteCShotCollection: Boolean): DeleteRecycledActionBuilder {
        this.deleteCShotCollection = deleteCShotCollection
        return this
    }

    /**
     * 设置需要删除的图片
     */
    fun setDeleteList(deleteList: List<Path>): DeleteRecycledActionBuilder {
        this.deleteList = deleteList
        return this
    }
}
