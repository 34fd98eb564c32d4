/*
 * Personal filter view wrapper bound to an album fragment; on a filter menu item update, it calls
 * refreshCreateMemoryIcon and rechecks the toolbar tint.
 */
package com.oplus.gallery.business_lib.ui.fragment

import com.oplus.gallery.business_lib.controller.PersonalFilterViewWrapper

class FragmentPersonalFilterViewWrapper(
    private val fragment: BaseAlbumFragment,
    provider: PersonalFilterProvider
) : PersonalFilterViewWrapper(provider) {
    override fun onUpdateFilterMenuItem() {
        fragment.refreshCreateMemoryIcon()
        // A missing list counts as offset 0.
        val verticalScrollOffset = fragment.recyclerView?.computeVerticalScrollOffset() ?: 0
        fragment.checkToolbarTint(verticalScrollOffset, true, false)
    }
}
