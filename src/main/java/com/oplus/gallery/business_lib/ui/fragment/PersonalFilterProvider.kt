/*
 * Supplies the fragment's list view model as a personal filter, or null when it is absent or not
 * an AlbumViewModel.
 */
package com.oplus.gallery.business_lib.ui.fragment

import com.oplus.gallery.business_lib.controller.IPersonalFilter
import com.oplus.gallery.business_lib.viewmodel.AlbumViewModel

class PersonalFilterProvider(private val fragment: BaseAlbumFragment) : () -> IPersonalFilter? {
    override fun invoke(): IPersonalFilter? {
        return fragment.baseListViewModel as? AlbumViewModel
    }
}
