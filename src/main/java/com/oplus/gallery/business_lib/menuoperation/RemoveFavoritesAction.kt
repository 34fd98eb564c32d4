/*
 * Binds the remove-favorites menu action to one RemoveFavoritesActionBuilder, which is created
 * with the action and returned on every read of builder.
 */
package com.oplus.gallery.business_lib.menuoperation

import com.oplus.gallery.business_lib.menuoperation.builder.RemoveFavoritesActionBuilder

class RemoveFavoritesAction : MenuAction<RemoveFavoritesActionBuilder>() {

    companion object {
        const val KEY_FILE_PATH_LIST = "file_path_list"
    }

    private val removeFavoritesBuilder = RemoveFavoritesActionBuilder()

    override val builder: RemoveFavoritesActionBuilder get() {
        return removeFavoritesBuilder
    }
}
