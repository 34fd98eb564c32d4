/*
 * Binds the rename-album menu action to a single RenameAlbumActionBuilder and names the five entry
 * keys it uses, from folder path to anchor view.
 */
package com.oplus.gallery.business_lib.menuoperation

import com.oplus.gallery.business_lib.menuoperation.builder.RenameAlbumActionBuilder

class RenameAlbumAction : MenuAction<RenameAlbumActionBuilder>() {
    companion object {
        const val KEY_FOLDER_PATH = "folder_path"

        const val KEY_ALBUM_NAME = "album_name"

        const val KEY_BUCKET_ID = "bucket_id"

        const val KEY_FRAGMENT_REF = "fragment_ref"

        /**
         * The stored key string is "bottom_anchor_view", not the constant's own name.
         */
        const val KEY_ANCHOR_VIEW = "bottom_anchor_view"
    }

    private val renameAlbumBuilder = RenameAlbumActionBuilder()

    override val builder: RenameAlbumActionBuilder get() {
        return renameAlbumBuilder
    }
}
