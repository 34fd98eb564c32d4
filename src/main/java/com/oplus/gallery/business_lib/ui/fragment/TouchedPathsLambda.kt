/*
 * Turns a touch point on the album list into paths: the child view under it gives an adapter
 * position, minus headers gives a data index, and the result is the whole selection or the touched
 * item's path.
 */
package com.oplus.gallery.business_lib.ui.fragment

import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * 根据触摸坐标返回对应的路径集合：选择模式下先选中该项并返回全部已选项
 */
class TouchedPathsLambda(private val fragment: BaseAlbumFragment) : Function2<Float, Float, Set<Path>> {
    override fun invoke(x: Float, y: Float): Set<Path> {
        val pos = fragment.recyclerView?.findChildViewUnder(x, y)
            ?.let { fragment.recyclerView?.getChildAdapterPosition(it) } ?: -1
        // E.g. two headers and position 5 give index 3, and a miss (-1) gives -3.
        val index = pos - fragment.recyclerAdapter.headerCount
        val file = fragment.baseListViewModel?.getCacheData(index) as MediaItem?
        val path = file?.path

        GLog.d(
            "AlbumFragment",
            ("synergyTouch. pos:" + index + ",selectionMode=" + fragment.isInSelectionMode()) + ",path=" + path
        )
        val mTouchedPaths: MutableSet<Path> = LinkedHashSet()
        if (fragment.isInSelectionMode()) {
            // The touched item is selected before the selected items are read.
            fragment.selectItem(index)
            val baseListViewModel = fragment.baseListViewModel
            if (baseListViewModel != null) {
                mTouchedPaths.addAll(baseListViewModel.getSelectedItems())
            }
        } else if (path != null) {
            // Outside selection mode, a touch that finds no media item yields an empty set.
            mTouchedPaths.add(path)
        }
        return mTouchedPaths
    }
}
