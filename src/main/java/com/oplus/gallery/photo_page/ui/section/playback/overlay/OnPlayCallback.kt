package com.oplus.gallery.photo_page.ui.section.playback.overlay

/**
 * Answer to a play request: onAgree lets playback go ahead, onRefuse carries a cause code.
 */
interface OnPlayCallback {
    fun onAgree()

    /**
     * Does nothing by default, so an implementer only has to handle onAgree.
     */
    fun onRefuse(cause: Int) {
        // ignore
    }
}
