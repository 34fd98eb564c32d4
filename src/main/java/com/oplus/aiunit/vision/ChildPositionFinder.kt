/*
 * Turns a touch point in the recycler view into the layout position of the child under it. When no
 * child sits exactly under the point, it asks the fragment for a nearby child instead. The Boolean
 * argument is ignored.
 */
package com.oplus.aiunit.vision

import androidx.recyclerview.widget.RecyclerView
import com.oplus.gallery.business_lib.model.data.base.MediaObject
import com.oplus.gallery.business_lib.ui.fragment.BaseListFragment
import com.oplus.gallery.standard_lib.baselist.view.ViewDataBinding
import com.oplus.gallery.standard_lib.bean.ViewData

class ChildPositionFinder(
    private val recyclerView: RecyclerView,
    private val fragment: BaseListFragment<MediaObject, ViewData, ViewDataBinding<ViewData>>,
) : Function3<Float, Float, Boolean, Int> {

    override fun invoke(x: Float, y: Float, _unused: Boolean): Int {
        val view = this.recyclerView.findChildViewUnder(x, y)
        return if (view != null) {
            val position = this.recyclerView.getChildLayoutPosition(view)
            position
        } else {
            // no child directly under the point, fall back to the nearest one
            val nearbyVb = this.fragment.findNearbyChildViewUnder(
                x,
                y,
            )
            if (nearbyVb != null) {
                val position2 = this.recyclerView.getChildLayoutPosition(nearbyVb)
                return position2
            }
            // -1 means neither the direct hit nor the fragment's nearby search found a child view.
            return -1
        }
    }
}
