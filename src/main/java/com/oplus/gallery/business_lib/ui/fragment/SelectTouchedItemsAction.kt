/*
 * Maps a touch point to the set of paths it affects in the timeline.
 */
package com.oplus.gallery.business_lib.ui.fragment

import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.foundation.util.debug.GLog

import java.util.LinkedHashSet

internal class SelectTouchedItemsAction(
    private val fragment: BaseTimeNodeFragment
) : (Float, Float) -> Set<Path> {
    override fun invoke(x: Float, y: Float): Set<Path> {
        val pos = fragment.timelineView.findVisibleItemUnder(x.toInt(), y.toInt())
        val path = fragment.timelineViewModel.getPath(pos)
        val selectionMode = fragment.timelineView.isSelectionMode
        GLog.d(fragment.logTag, "synergyTouch. pos:$pos,selectionMode=$selectionMode,path=$path")
        // LinkedHashSet keeps paths in insertion order.
        val out = LinkedHashSet<Path>()

        // In selection mode, the touched position is selected and the whole selection is returned.
        // Otherwise the result is only the touched item's path, or an empty set when no item lies
        // under the point.
        if (selectionMode) {
            fragment.timelineViewModel.selectItem(pos)
            out.addAll(fragment.timelineViewModel.getSelectedItems())
            return out
        } else if (path != null) {
            out.add(path)
            return out
        }
        return out
    }
}
