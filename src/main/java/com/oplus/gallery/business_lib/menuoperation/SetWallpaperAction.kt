/*
 * Binds the set-wallpaper menu action to one SetWallpaperActionBuilder, created with the action
 * and returned on every builder read.
 */
package com.oplus.gallery.business_lib.menuoperation

import com.oplus.gallery.business_lib.menuoperation.builder.SetWallpaperActionBuilder

class SetWallpaperAction : MenuAction<SetWallpaperActionBuilder>() {

    companion object {
        const val KEY_ACTIVITY = "activity"

        const val KEY_IMG_PATH = "img_path"
    }

    private val setWallpaperBuilder = SetWallpaperActionBuilder()

    override val builder: SetWallpaperActionBuilder get() {
        return setWallpaperBuilder
    }
}
