/*
 * Wraps the fragment's isItemSelected as an (Int) -> Boolean so the selection check can be passed
 * around as a function; the position is forwarded unchanged.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.model.data.base.MediaObject
import com.oplus.gallery.business_lib.ui.fragment.BaseListFragment
import com.oplus.gallery.standard_lib.baselist.view.ViewDataBinding
import com.oplus.gallery.standard_lib.bean.ViewData

class IsItemSelectedFunction(
    private val fragment: BaseListFragment<MediaObject, ViewData, ViewDataBinding<ViewData>>
) : Function1<Int, Boolean> {
    override fun invoke(position: Int): Boolean = fragment.isItemSelected(position)
}
