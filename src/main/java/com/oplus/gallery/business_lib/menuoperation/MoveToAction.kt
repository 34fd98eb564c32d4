/*
 * Each MoveToAction instance creates its own MoveToActionBuilder as its builder; the companion
 * holds twelve string key constants.
 */
package com.oplus.gallery.business_lib.menuoperation

import com.oplus.gallery.business_lib.menuoperation.builder.MoveToActionBuilder

class MoveToAction : MenuAction<MoveToActionBuilder>() {
    companion object {
        const val KEY_PATH_LIST: String = "path_list"
        const val KEY_IMAGE_COUNT: String = "image_count"
        const val KEY_VIDEO_COUNT: String = "video_count"
        const val KEY_ITEMS_MEDIA_TYPE: String = "items_media_type"
        const val KEY_CURRENT_PAGE: String = "current_page"
        const val KEY_CURRENT_ALBUM_NAME: String = "current_album_name"
        const val KEY_IS_START_ACTIVITY: String = "is_start_activity"
        const val KEY_FRAGMENT_REF: String = "fragment_ref"
        const val KEY_ALBUM_SET_PATH: String = "album_set_path"
        /**
         * KEY_PATH has no declared type and is inferred as String; its value "path" differs from
         * KEY_PATH_LIST's "path_list", so the two never collide.
         */
        const val KEY_PATH = "path"
        const val KEY_MENU_ACTION_ID: String = "menu_action_id"
        const val KEY_HIDE_INTERNAL_TOOLBAR: String = "hide_internal_toolbar"
    }

    override val builder: MoveToActionBuilder = MoveToActionBuilder()
}
