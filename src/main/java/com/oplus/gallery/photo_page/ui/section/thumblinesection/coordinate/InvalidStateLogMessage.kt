package com.oplus.gallery.photo_page.ui.section.thumblinesection.coordinate

/**
 * Logged when expandItemToCenter finds no loaded item at the position.
 */
internal class InvalidStateLogMessage(
    private val position: Int,
) : () -> String? {

    override fun invoke(): String? = "[expandItemToCenter] invalid state, no item at position=$position"
}
