/*
 * Ties the export-video menu action to its builder and names its input keys. These are a fragment
 * reference, a path list, an album set path, a single path and a from-photo-page flag.
 */
package com.oplus.gallery.business_lib.menuoperation

import com.oplus.gallery.business_lib.menuoperation.builder.ExportVideoActionBuilder

class ExportVideoAction : MenuAction<ExportVideoActionBuilder>() {
    override val builder = ExportVideoActionBuilder()

    companion object {
        const val KEY_FRAGMENT_REF = "fragment_ref"
        const val KEY_PATH_LIST = "path_list"
        const val KEY_ALBUM_SET_PATH = "album_set_path"
        const val KEY_PATH = "path"
        const val KEY_IS_FROM_PHOTO_PAGE = "is_from_photo_page"
    }
}
