/*
 * Handles album list overscroll by storing the vertical delta on the fragment and forcing the
 * toolbar tint once that delta passes the fragment's immersive threshold. It acts only when the
 * toolbar is not already tinted and the list has items. It recolors icons and rechecks the tint
 * only when the forced state flips.
 */
package com.oplus.gallery.business_lib.ui.fragment

import com.oplus.gallery.basebiz.sidepane.adjustControlIconColor
import com.oplus.gallery.basebiz.widget.AlbumRecycleView

class ImmersiveOverScrollListener(
    private val fragment: BaseAlbumFragment,
    private val view: AlbumRecycleView,
) : AlbumRecycleView.OnOverScrollListener {
    override fun onOverScrolled(deltaX: Int, deltaY: Int, clampedX: Boolean, clampedY: Boolean) {
        val shouldToolbarTintOld: Boolean = fragment.currentShouldToolbarTint()
        fragment.bottomOverScrollOffset = deltaY
        val hasData: Boolean = (fragment.baseListViewModel?.totalSize ?: 0) > 0
        if (!shouldToolbarTintOld && hasData) {
            // For example, with a threshold of 100, a deltaY of 120 forces the tint and a deltaY
            // of 80 clears it.
            val shouldForceToolbarTint = deltaY > fragment.scrollPositionToImmersive
            if (fragment.forceToolbarTint != shouldForceToolbarTint) {
                fragment.forceToolbarTint = shouldForceToolbarTint
                // Icon color follows either normal or forced tint.
                adjustControlIconColor(
                    fragment.sidePaneAccessor,
                    view.context,
                    fragment.currentShouldToolbarTint() || fragment.forceToolbarTint
                )
                fragment.checkToolbarTint(deltaY, true)
            }
        }
    }
}
