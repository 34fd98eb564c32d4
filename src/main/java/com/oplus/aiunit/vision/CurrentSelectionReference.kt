/*
 * Bound property reference to PhotoPager.currentSelection; get casts the bound receiver to
 * PhotoPager and reads its current selection.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photopager.PhotoPager
import kotlin.jvm.internal.PropertyReference0Impl

class CurrentSelectionReference(receiver: Any?) : PropertyReference0Impl(
    receiver,
    PhotoPager::class.java,
    "currentSelection",
    "getCurrentSelection()I",
    0
) {
    override fun get(): Any = (receiver as PhotoPager).currentSelection
}
