/*
 * Reports a click on the given menu item to the fragment, along with image and video counts read
 * from the bundle.
 */
package com.oplus.gallery.business_lib.ui.fragment

import android.os.Bundle
import android.view.MenuItem

class BottomNavBarClickHandler(
    private val menuItem: MenuItem,
    private val fragment: BaseTimeNodeFragment,
) : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        // A missing key reads as 0, so an empty bundle reports zero images and zero videos.
        val imageCount = bundle.getInt("key_image_count", 0)
        val videoCount = bundle.getInt("key_video_count", 0)
        val itemId = menuItem.itemId
        fragment.onBottomNavBarItemClicked(itemId, imageCount, videoCount)
    }
}
