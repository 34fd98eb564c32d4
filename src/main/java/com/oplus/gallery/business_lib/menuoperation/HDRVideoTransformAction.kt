/*
 * Menu action for HDR video transform, typed on HDRVideoTransformActionBuilder, with three string
 * keys; KEY_ACTIVITY has the same text as in GoToSettingAction.
 */
package com.oplus.gallery.business_lib.menuoperation

import com.oplus.gallery.business_lib.menuoperation.builder.HDRVideoTransformActionBuilder

class HDRVideoTransformAction : MenuAction<HDRVideoTransformActionBuilder>() {

    override val builder = HDRVideoTransformActionBuilder()

    companion object {
        const val KEY_SESSION = "session"

        const val KEY_VIDEO_ITEM = "video_item"

        const val KEY_ACTIVITY = "activity"

    }
}
