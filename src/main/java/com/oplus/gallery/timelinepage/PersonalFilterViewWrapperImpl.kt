/*
 * Passes the supplier to PersonalFilterViewWrapper. When the filter menu item updates, it re-tints
 * the fragment toolbar from the timeline's current extended scroll position.
 */
package com.oplus.gallery.timelinepage

import com.oplus.gallery.business_lib.controller.PersonalFilterViewWrapper

class PersonalFilterViewWrapperImpl(
    private val fragment: TimelineTabFragment,
    supplier: PersonalFilterViewModelSupplier
) :
    PersonalFilterViewWrapper(supplier) {
    override fun onUpdateFilterMenuItem() {
        fragment.checkToolbarTint(fragment.timelineView.scrollPositionExtend(), true, false)
    }
}
