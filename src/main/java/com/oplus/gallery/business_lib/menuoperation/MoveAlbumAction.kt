/*
 * Each MoveAlbumAction instance creates its own MoveAlbumActionBuilder as its builder; the nested
 * OperationType enum names three kinds of move, and the companion holds three string keys.
 */
package com.oplus.gallery.business_lib.menuoperation

import com.oplus.gallery.business_lib.menuoperation.builder.MoveAlbumActionBuilder

class MoveAlbumAction : MenuAction<MoveAlbumActionBuilder>() {
    enum class OperationType {
        MOVE_HIDE_TO_NORMAL,
        MOVE_NORMAL_TO_HIDE,
        MOVE_TO_SIDEPANE
    }

    companion object {
        const val KEY_MOVE_ALBUM_INDEX_LIST: String = "album_index_list"
        const val KEY_MOVE_ALBUM_OPERATION_TYPE: String = "operation_type"
        const val KEY_MOVE_ALBUM_MOVABLE: String = "album_movable"
    }

    override val builder: MoveAlbumActionBuilder = MoveAlbumActionBuilder()
}
