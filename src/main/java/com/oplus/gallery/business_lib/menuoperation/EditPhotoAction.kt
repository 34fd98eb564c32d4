/*
 * Ties the photo-editor menu action to its builder and lists the bundle keys for its inputs. These
 * include the fragment, media item, invoker and token, thumbnail, color space and extras, with
 * KEY_RESULT_SUCCESS_DATA for returned data.
 */
package com.oplus.gallery.business_lib.menuoperation

import com.oplus.gallery.business_lib.menuoperation.builder.EditPhotoActionBuilder

class EditPhotoAction : MenuAction<EditPhotoActionBuilder>() {
    override val builder = EditPhotoActionBuilder()

    companion object {
        const val KEY_FRAGMENT = "fragment"
        const val KEY_START_EDITOR_TIME = "start_editor_time"
        const val KEY_EDIT_SKILL = "edit_skill"
        // KEY_FROM_PHOTOPAGE and KEY_EDIT_FROM_PHOTO hold different strings, so they name two
        // separate entries.
        const val KEY_FROM_PHOTOPAGE = "from_photopage"
        const val KEY_EDIT_FROM_PHOTO = "editor_from_photo"
        const val KEY_RESULT_SUCCESS_DATA = "key_data"
        // This value is camelCase "mediaItem", not the "media_item" used by other actions, so the
        // two keys do not match.
        const val KEY_MEDIA_ITEM = "mediaItem"
        const val KEY_SHOW_BACK_TITLE = "show_back_title"
        const val KEY_MEDIA_MODEL_TYPE = "media_model_type"
        const val KEY_MEDIA_SET_PATH = "media_set_path"
        const val KEY_IS_CSHOT = "is_cshot"
        const val KEY_INVOKER = "invoker"
        const val KEY_INVOKER_TOKEN = "invoker_token"
        const val KEY_HDR_IMAGE_CONTENT = "hdr_image_content"
        const val KEY_EXTRAS = "extras"
        const val KEY_THUMBNAIL = "thumbnail"
        const val KEY_COLOR_SPACE = "color_space"
        const val KEY_SUPPORT_LOSS_LESS_CACHE = "support_loss_less_cache"
    }
}
