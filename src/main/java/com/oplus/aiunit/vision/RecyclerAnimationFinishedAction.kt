/*
 * Logs that recycler animations finished, then calls setDataSet on the fragment's adapter with no
 * arguments.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.model.data.base.MediaObject
import com.oplus.gallery.business_lib.ui.fragment.BaseListFragment
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.baselist.view.ViewDataBinding
import com.oplus.gallery.standard_lib.bean.ViewData

class RecyclerAnimationFinishedAction(
    private val fragment: BaseListFragment<MediaObject, ViewData, ViewDataBinding<ViewData>>,
) : () -> Unit {
    override fun invoke() {
        // The fragment's own logTag keeps this message grouped with that fragment's logs.
        GLog.d(fragment.logTag, "initRecyclerView BaseListItemAnimator onAnimationsFinished")
        fragment.recyclerAdapter.setDataSet()
    }
}
