/*
 * Acts on the boolean result of a back action according to a BackType. FINISH_PAGE always finishes
 * the fragment, LAST_PAGE finishes it only on true, and TO_PHOTO_PAGE on true finishes it and then
 * starts the photo page.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.EditingFragment
import com.oplus.gallery.photoeditor.editingvvm.operating.BackType

class BackTypeHandler(
    private val backType: BackType,
    private val fragment: EditingFragment,
) : Function1<Boolean, Any?> {
    override fun invoke(p1: Boolean) {
        if ((BackType.LAST_PAGE == backType && p1) || BackType.FINISH_PAGE == backType) {
            fragment.finish()
        } else if (BackType.TO_PHOTO_PAGE == backType && p1) {
            fragment.finish()
            fragment.startPhotoPage()
        }
    }
}
