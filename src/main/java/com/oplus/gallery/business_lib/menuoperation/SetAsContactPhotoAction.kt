/*
 * Binds the set-as-contact-photo menu action to one SetAsContactPhotoActionBuilder, returned on
 * every builder read.
 */
package com.oplus.gallery.business_lib.menuoperation

import com.oplus.gallery.business_lib.menuoperation.builder.SetAsContactPhotoActionBuilder

class SetAsContactPhotoAction : MenuAction<SetAsContactPhotoActionBuilder>() {

    companion object {
        const val KEY_IMAGE_PATH = "image_path"

        /**
         * The key string is "activity" even though the constant ends in _REF.
         */
        const val KEY_ACTIVITY_REF = "activity"
    }

    private val setAsContactPhotoBuilder = SetAsContactPhotoActionBuilder()

    override val builder: SetAsContactPhotoActionBuilder get() {
        return setAsContactPhotoBuilder
    }
}
