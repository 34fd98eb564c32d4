/*
 * Toggles four views together, taking the new state from the bottom layout alone: if it is
 * visible, all four become GONE, otherwise all become VISIBLE.
 */
package com.oplus.aiunit.vision

import android.view.View
import com.oplus.gallery.pictureeditorpage.wallpaper.SetAsWallpaperActivity

/**
 * 控制底部布局、返回图标、顶部和底部遮罩的显示状态。
 */
class ToggleBarsVisibility(private val activity: SetAsWallpaperActivity) : () -> Unit {

    override fun invoke() {
        // Views out of step with the bottom layout are forced to match it.
        val visibility: Int = if (activity.bottomLayout.value.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        activity.bottomLayout.value.visibility = visibility
        activity.backIconLazy.value.visibility = visibility
        activity.topOverlayLazy.value.visibility = visibility
        activity.bottomOverlayLazy.value.visibility = visibility
    }
}
