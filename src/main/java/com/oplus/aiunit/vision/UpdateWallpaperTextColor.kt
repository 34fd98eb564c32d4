/*
 * A suspend lambda that applies the color fixed at construction to the activity's text through
 * updateTextColor. It runs in whichever coroutine invokes it.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.pictureeditorpage.wallpaper.SetAsWallpaperActivity

import kotlinx.coroutines.CoroutineScope

class UpdateWallpaperTextColor(
    private val activity: SetAsWallpaperActivity,
    private val color: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.updateTextColor(color)
    }
}
