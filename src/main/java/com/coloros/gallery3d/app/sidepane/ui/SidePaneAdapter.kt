/*
 * A draggable list adapter for the side pane that accepts header bindings. Whenever selection mode
 * changes, it pushes the adapter's selectModeSpec into the binding of each visible holder. Side
 * pane item and header bindings also play their transition animation, while bindings of other
 * types only receive the new spec.
 */
package com.coloros.gallery3d.app.sidepane.ui

import com.oplus.gallery.business_lib.drag.DraggableListAdapter
import com.oplus.gallery.standard_lib.baselist.bean.LayoutDetail
import com.oplus.gallery.standard_lib.baselist.view.ViewDataBinding
import com.oplus.gallery.standard_lib.bean.ViewData

class SidePaneAdapter<TViewData : ViewData>(
    layoutDetail: LayoutDetail,
    viewDataBinding: ViewDataBinding<TViewData>,
): DraggableListAdapter<TViewData>(layoutDetail, viewDataBinding) {

    fun addHeaderView(header: ViewDataBinding<ViewData>, initailViewData: TViewData?) {
        headerViews.addView(header, initailViewData)
    }

    override fun onSelectionModeChanged() {
        forEachVisibleViewHolders { _, holder ->
            holder.viewDataBinding.also {
                it.selectModeSpec = selectModeSpec
                if (it is SidePaneViewDataBinding) {
                    it.playTransitionAnimation()
                } else if (it is SidePaneHeaderViewDataBinding) {
                    it.playTransitionAnimation()
                }
            }
        }
    }
}
