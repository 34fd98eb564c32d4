/*
 * Turns a bottom navigation menu item's click result into a fragment call carrying the item id and
 * the bundle's image and video counts.
 */
package com.oplus.gallery.business_lib.ui.fragment

import android.os.Bundle
import android.view.MenuItem

internal class BottomNavBarClickLambda(private val menuItem: MenuItem, private val fragment: BaseAlbumFragment) :
    (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        // An absent key reads as 0.
        val imageCount = bundle.getInt("key_image_count", 0)
        val videoCount = bundle.getInt("key_video_count", 0)
        val action = menuItem.itemId
        fragment.onBottomNavBarItemClicked(action, imageCount, videoCount)
    }
}
