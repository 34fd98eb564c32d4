/*
 * Ties the video-editor menu action to its builder and names its input keys. These include the
 * fragment, the video Uri, the media item path, the model type, and the invoker with its token.
 */
package com.oplus.gallery.business_lib.menuoperation

import com.oplus.gallery.business_lib.menuoperation.builder.EditVideoActionBuilder

class EditVideoAction : MenuAction<EditVideoActionBuilder>() {
    override val builder = EditVideoActionBuilder()

    companion object {
        const val KEY_FRAGMENT = "fragment"
        const val KEY_VIDEO_URI = "video_uri"
        const val KEY_MEDIA_ITEM_PATH = "media_item_path"
        const val KEY_MEDIA_MODEL_TYPE = "media_model_type"
        const val KEY_INVOKER = "invoker"
        const val KEY_INVOKER_TOKEN = "invoker_token"
        // The VALUE_ constants are values rather than keys. The three invoker values are distinct
        // strings.
        const val VALUE_INVOKER_GALLERY_PAGE = "gallery"
        const val VALUE_INVOKER_GALLERY_PAGE_FROM_CAMERA = "gallery_from_camera"
        const val VALUE_INVOKER_SEARCH_PAGE = "search"
    }
}
