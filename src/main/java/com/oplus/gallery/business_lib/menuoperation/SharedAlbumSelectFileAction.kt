/*
 * Binds the shared-album file-selection menu action to one SharedAlbumSelectFileActionBuilder,
 * returned on every builder read.
 */
package com.oplus.gallery.business_lib.menuoperation

import com.oplus.gallery.business_lib.menuoperation.builder.SharedAlbumSelectFileActionBuilder

class SharedAlbumSelectFileAction : MenuAction<SharedAlbumSelectFileActionBuilder>() {

    companion object {
        const val KEY_ACTIVITY_REF = "activity_ref"

        /**
         * Names an entry for the selected paths, separate from the activity and count-limit
         * entries.
         */
        const val KEY_RESULT_PATH_LIST = "result_path_list"

        const val KEY_COUNT_LIMIT_HINT_MAXIMUM = "count_limit_hint_maximum"
    }

    private val sharedAlbumSelectFileBuilder = SharedAlbumSelectFileActionBuilder()

    override val builder: SharedAlbumSelectFileActionBuilder get() {
        return sharedAlbumSelectFileBuilder
    }
}
