/*
 * Function object that, when invoked, asks the photo functional section to recompute its container
 * padding.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.photofunctional.PhotoFunctionalSection

class ContainerPaddingLambda(private val section: PhotoFunctionalSection) : () -> Unit {
    override fun invoke() {
        section.updateContainerPadding()
    }
}
