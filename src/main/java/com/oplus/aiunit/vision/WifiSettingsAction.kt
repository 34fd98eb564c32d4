/*
 * Function object that opens Wi-Fi settings through the captured PhotoSharedMediaSection when
 * invoked.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.PhotoSharedMediaSection

class WifiSettingsAction (private val handler: PhotoSharedMediaSection) : () -> Unit {
    override fun invoke() {
        handler.gotoWifiSettings()
    }

}
