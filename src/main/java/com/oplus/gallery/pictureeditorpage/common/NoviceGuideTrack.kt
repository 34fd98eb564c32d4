package com.oplus.gallery.pictureeditorpage.common

/**
 * Save novice guide data.
 *
 * @param isClickGuide whether the click guide
 */
class NoviceGuideTrack(private val isClickGuide: Boolean) {

    operator fun invoke() {
        val argsMap = mutableMapOf<String, String>()
        // Whether the user clicks Novice Guide
        argsMap["guide_click"] = if (isClickGuide) "1" else "0"
        // The map always holds exactly one entry, guide_click, so the event is never sent empty.
        PictureEditTrackHelper.saveCommonTrack("aiidphoto_novice_guidance", argsMap)
    }
}
