package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.PhotoSharedMediaSection

/**
 * Opens the wifi settings from the shared media section.
 *
 * @param section The section that opens the settings.
 */
class GotoWifiSettingsAction(private val section: PhotoSharedMediaSection) : () -> Unit {
    /**
     * Delegates to the section and holds no state besides that reference.
     */
    override fun invoke() {
        section.gotoWifiSettings()
    }
}
