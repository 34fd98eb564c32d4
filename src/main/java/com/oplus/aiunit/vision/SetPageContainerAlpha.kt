package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.pagecontainer.PhotoContainerSection
import kotlin.math.roundToInt

/**Sets the page container background alpha from a 0..1 fraction.*/
class SetPageContainerAlpha(
    private val section: PhotoContainerSection,
) : (Float) -> Unit {
    override operator fun invoke(alpha: Float) {
        // Maps 0..1 to 0..255, e.g. 0.5 gives 128; a null background means nothing happens.
        section.pageContainer.background?.alpha = (alpha * 255).roundToInt()
    }
}
