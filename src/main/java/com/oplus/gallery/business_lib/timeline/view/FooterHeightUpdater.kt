/*
 * Applies one measured footer height to a presentation, but only to presentations whose type is in
 * the given array.
 */
package com.oplus.gallery.business_lib.timeline.view

import com.oplus.gallery.business_lib.timeline.presentation.BasePresentation

internal class FooterHeightUpdater(private val array: Array<String>, private val measuredHeight: Int) :
    (BasePresentation<*>) -> Unit {
    override fun invoke(presentation: BasePresentation<*>) {
        // Presentations of other types keep their current footer height, and an empty array leaves
        // every presentation unchanged.
        if (array.contains(presentation.type)) {
            presentation.setFooterHeight(measuredHeight)
        }
    }
}
