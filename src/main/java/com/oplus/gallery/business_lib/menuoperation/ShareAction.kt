/*
 * Binds the share menu action to one ShareActionBuilder, returned on every builder read. It also
 * names the ten keys for share inputs, from activity and intent to ordering and a selection
 * callback.
 */
package com.oplus.gallery.business_lib.menuoperation

import com.oplus.gallery.business_lib.menuoperation.builder.ShareActionBuilder

class ShareAction : MenuAction<ShareActionBuilder>() {
    companion object {
        /**
         * The string "activity" is also used for activity keys in several other actions.
         */
        const val KEY_SHARE_ACTIVITY = "activity"

        const val KEY_SHARE_INTENT_KEY = "intent"

        const val KEY_BUNDLE = "bundle"

        const val KEY_IS_FROM_EXTERNAL = "is_from_external"

        const val KEY_VIEWDATA_ID = "view_data_id"

        const val KEY_IS_SHOW_SHARE_DELETE = "is_show_share_delete"

        const val KEY_MODEL_TYPE = "model_type"

        /**
         * Names an entry for a callback, not a plain value.
         */
        const val KEY_SHARE_SELECTION_UPDATED_CALLBACK = "share_selection_updated_callback"

        const val KEY_FROM_PHOTO_PAGE = "from_photo_page"

        const val KEY_ORDER_REVERT = "order_revert"
    }

    private val shareBuilder = ShareActionBuilder()

    override val builder: ShareActionBuilder get() {
        return shareBuilder
    }
}
