/*
 * Declares the GIF synthesis menu action, which ties MenuAction to GifSynthesisActionBuilder and
 * names the string keys for the values this action takes. Lookups go by each key's string value,
 * not its Kotlin constant name, so changing a string changes the key every reader sees.
 */
package com.oplus.gallery.business_lib.menuoperation

import com.oplus.gallery.business_lib.menuoperation.builder.GifSynthesisActionBuilder

class GifSynthesisAction : MenuAction<GifSynthesisActionBuilder>() {

    /**
     * Created once per action instance, when the instance is constructed; its type fills the
     * Builder parameter of MenuAction.
     */
    override val builder = GifSynthesisActionBuilder()

    companion object {

        const val KEY_ACTION_GIF_CURRENT_PAGE = "action_gif_current_page"

        // Every key string in this companion is different from the others, so no two values share
        // one slot.
        const val KEY_ACTION_GIF_IMAGE_PATH = "action_gif_image_path"
        const val KEY_ACTION_GIF_IS_LOCK_MODE = "action_gif_is_lock_mode"

        const val KEY_ACTION_GIF_FRAGMENT_REF = "action_gif_fragment_ref"
        const val KEY_ACTION_GIF_INVOKER_TOKEN = "action_gif_invoker_token"

        const val KEY_ACTION_GIF_FORM_OLIVE = "action_gif_from_olive"

        const val KEY_ACTION_GIF_THUMBNAIL = "action_gif_thumbnail"
        const val KEY_ACTION_GIF_IMAGE_URI = "action_gif_image_uri"
        const val KEY_ACTION_GIF_CONTENT_DISPLAY_RECT = "action_gif_content_display_rect"
        const val KEY_ACTION_GIF_CONSTRAINT_DISPLAY_RECT = "action_gif_constraint_display_rect"

        const val KEY_ACTION_GIF_PATH_LIST = "action_gif_path_list"
        const val KEY_ACTION_GIF_ORIGIN_PATH = "action_gif_origin_set_path"
        const val KEY_ACTION_GIF_CSHOT_ID = "action_gif_best_cshot_Id"
        const val KEY_ACTION_GIF_REQUEST_CODE = "action_gif_request_code"

        const val KEY_ACTION_GIF_INVALID_COUNT = "action_gif_invalid_image_count"
        const val KEY_ACTION_GIF_FORM_CSHOT = "action_gif_form_cshot"
        const val KEY_ACTION_GIF_JUMP_TYPE = "action_gif_jump_type"
        const val KEY_ACTION_GIF_EDIT_FROM_PHOTO = "action_gif_editor_from_photo"
        const val KEY_ACTION_GIF_BEST_PIC_MEDIA_ID = "action_gif_best_pic_media_id"
    }
}
