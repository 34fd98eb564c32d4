/*
 * Each ReleaseCShotAction instance creates its own ReleaseCShotActionBuilder as its builder; the
 * companion holds five string keys.
 */
package com.oplus.gallery.business_lib.menuoperation

import com.oplus.gallery.business_lib.menuoperation.builder.ReleaseCShotActionBuilder

class ReleaseCShotAction : MenuAction<ReleaseCShotActionBuilder>() {
    companion object {
        const val KEY_PATHS: String = "paths"
        const val KEY_ORIGIN_SET_PATH: String = "origin_set_path"
        const val KEY_IN_LOCKED_MODE: String = "in_locked_mode"
        const val KEY_CSHOT_ID: String = "cshot_id"
        /**
         * Unlike the other keys, the value is just "id" rather than the constant's name in lower
         * case.
         */
        const val KEY_BEST_PIC_MEDIA_ID: String = "id"
    }

    override val builder: ReleaseCShotActionBuilder = ReleaseCShotActionBuilder()
}
