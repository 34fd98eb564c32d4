/*
 * Applies one visibility flag to every functional manager held by the given photo functional
 * section.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.photofunctional.PhotoFunctionalSection

class PhotoFunctionalVisibilityAction(val photoFunctionalVisibilityChangeListener: PhotoFunctionalSection) :
    Function1<Boolean?, Unit> {
    override fun invoke(visible: Boolean?) {
        for (functionalManager in photoFunctionalVisibilityChangeListener.functionalManagers.values) {
            // visible must not be null when any manager exists, or !! throws here; an empty map
            // never reads it.
            functionalManager.setVisible(visible!!)
        }
    }
}
