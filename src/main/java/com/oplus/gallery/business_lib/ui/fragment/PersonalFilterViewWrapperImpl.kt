/*
 * Ties the personal filter wrapper to the time-node fragment: whenever the filter menu item
 * updates, the toolbar tint is rechecked against the timeline's current scroll position.
 */
package com.oplus.gallery.business_lib.ui.fragment

import com.oplus.gallery.business_lib.controller.IPersonalFilter
import com.oplus.gallery.business_lib.controller.PersonalFilterViewWrapper

internal class PersonalFilterViewWrapperImpl(
    private val fragment: BaseTimeNodeFragment,
    timelineViewModelProvider: () -> IPersonalFilter?
) : PersonalFilterViewWrapper(timelineViewModelProvider) {
    override fun onUpdateFilterMenuItem() {
        fragment.checkToolbarTint(fragment.timelineView.scrollPositionExtend(), true, false)
    }
}
