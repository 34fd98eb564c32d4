/*
 * Shows customName as the toolbar title when a toolbar exists and always stores it as the album
 * name override.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.ui.fragment.BaseAlbumFragment

class CustomTitleCoroutine(private val fragment: BaseAlbumFragment, private val customName: String) {
    suspend fun run() {
        fragment.toolbar?.setTitle(customName)
        fragment.albumNameOverride = customName
    }
}
