/*
 * Re-adapts the playback layout to the navigation bar on every menu state change, whatever the new
 * state is.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.playback.PhotoPlaybackSection
import com.oplus.gallery.photo_page.viewmodel.menucontrol.MenuState

class PlaybackMenuStateListener(private val section: PhotoPlaybackSection) : (MenuState) -> Unit {
    override fun invoke(state: MenuState) {
        section.adaptPlaybackLayoutToNaviBar()
    }
}
