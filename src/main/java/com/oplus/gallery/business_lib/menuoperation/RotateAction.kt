/*
 * Binds the rotate menu action to one RotateActionBuilder, which every builder read returns.
 */
package com.oplus.gallery.business_lib.menuoperation

import com.oplus.gallery.business_lib.menuoperation.builder.RotateActionBuilder

class RotateAction : MenuAction<RotateActionBuilder>() {

    companion object {
        const val KEY_MEDIA_ITEM = "media_item"

        /**
         * Lookups must use the exact string "degress".
         */
        const val KEY_DEGREES = "degress"
    }

    private val rotateBuilder = RotateActionBuilder()

    override val builder: RotateActionBuilder get() {
        return rotateBuilder
    }
}
