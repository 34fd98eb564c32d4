/*
 * Binds the shared-media upload-failure tip action to one SharedMediaUploadFailedTipActionBuilder,
 * created with the action and returned on every builder read.
 */
package com.oplus.gallery.business_lib.menuoperation

import com.oplus.gallery.business_lib.menuoperation.builder.SharedMediaUploadFailedTipActionBuilder

class SharedMediaUploadFailedTipAction : MenuAction<SharedMediaUploadFailedTipActionBuilder>() {

    companion object {
        /**
         * The same "activity" and "media_item" strings appear as keys in other actions.
         */
        const val KEY_UPLOAD_FAILED_ACTIVITY = "activity"

        const val KEY_UPLOAD_FAILED_MEDIA_ITEM = "media_item"
    }

    private val sharedMediaUploadFailedTipBuilder = SharedMediaUploadFailedTipActionBuilder()

    override val builder: SharedMediaUploadFailedTipActionBuilder get() {
        return sharedMediaUploadFailedTipBuilder
    }
}
