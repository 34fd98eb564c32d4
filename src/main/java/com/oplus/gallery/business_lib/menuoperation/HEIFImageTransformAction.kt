/*
 * Menu action for HEIF image transform, typed on HEIFImageTransformActionBuilder; its session and
 * activity keys repeat the strings used by HDRVideoTransformAction.
 */
package com.oplus.gallery.business_lib.menuoperation

import com.oplus.gallery.business_lib.menuoperation.builder.HEIFImageTransformActionBuilder

class HEIFImageTransformAction : MenuAction<HEIFImageTransformActionBuilder>() {

    override val builder = HEIFImageTransformActionBuilder()

    companion object {
        const val KEY_SESSION = "session"

        const val KEY_IMG_ITEM = "img_item"

        const val KEY_ACTIVITY = "activity"

    }
}
