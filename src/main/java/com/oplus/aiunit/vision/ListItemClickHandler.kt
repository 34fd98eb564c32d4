/*
 * Forwards a list item click with both indices to the fragment's onItemClick, together with that
 * position's normal view data, and always reports the click as handled.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.model.data.base.MediaObject
import com.oplus.gallery.business_lib.ui.fragment.BaseListFragment
import com.oplus.gallery.standard_lib.baselist.view.ViewDataBinding
import com.oplus.gallery.standard_lib.bean.ViewData

internal class ListItemClickHandler(private val context: BaseListFragment<MediaObject, ViewData, ViewDataBinding<ViewData>>) : (Int, Int) -> Boolean {
    override fun invoke(arg1: Int, arg2: Int): Boolean = context.onItemClick(arg1, arg2, context.recyclerAdapter.getNormalViewData(arg1)).let { true }
}
