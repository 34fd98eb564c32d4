/*
 * Collects album Paths, a MoveAlbumAction.OperationType and an optional AlbumMovable for a
 * move-album action, and innerBuild emits them as three keys.
 */
package com.oplus.gallery.business_lib.menuoperation.builder

import com.oplus.gallery.business_lib.menuoperation.MoveAlbumAction
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.framework.abilities.data.sortablemodel.sort.AlbumMovable

class MoveAlbumActionBuilder : ActionBuilder() {

    private var hideAlbumPathList: List<Path> = listOf()

    private var operationType: MoveAlbumAction.OperationType? = null

    private var albumMovable: AlbumMovable? = null

    fun setHideAlbumPathList(pathList: List<Path>) = apply {
        this.hideAlbumPathList = pathList
    }

    fun setOperationType(operationTypeType: MoveAlbumAction.OperationType) = apply {
        this.operationType = operationTypeType
    }

    fun setAlbumMovable(albumMovable: AlbumMovable?) = apply {
        this.albumMovable = albumMovable
    }

    override fun innerBuild(): HashMap<String, Any?> {
        return hashMapOf<String, Any?>().apply {
            // The path list goes out under "album_index_list", so readers must look it up by that
            // key and not by "path_list".
            put("album_index_list", hideAlbumPathList)
            // This value is null unless setOperationType was called, because the field has no
            // default. "album_movable" may also be null, since its setter accepts null.
            put("operation_type", operationType)
            put("album_movable", albumMovable)
        }
    }
}
