package com.oplus.gallery.photo_page.ui.section.thumblinesection.coordinate

/**
 * Logged when expandItemToCenter is triggered with no selected position.
 */
internal class InvalidTriggerLogMessage(
    private val position: Int,
) : () -> String? {

    override fun invoke(): String? = "[expandItemToCenter] invalid trigger, position=$position"
}
