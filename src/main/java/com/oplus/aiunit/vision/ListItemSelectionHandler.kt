/*
 * Handles a long press on a list position: gives the fragment first refusal, then enters selection
 * mode if needed, selects the item and gives weak haptic feedback.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.addon.os.VibratorUtils
import com.oplus.gallery.basebiz.track.AlbumsActionTrackHelper
import com.oplus.gallery.business_lib.model.data.base.MediaObject
import com.oplus.gallery.business_lib.ui.fragment.BaseListFragment
import com.oplus.gallery.standard_lib.baselist.view.ViewDataBinding
import com.oplus.gallery.standard_lib.bean.ViewData

class ListItemSelectionHandler(
    val fragment: BaseListFragment<MediaObject, ViewData, ViewDataBinding<ViewData>>
) : (Int) -> Unit {

    override fun invoke(position: Int) {
        // A true result means the fragment consumed the press, so nothing else runs.
        if (fragment.dispatchLongClick(position)) {
            return
        }
        if (position >= 0 && !fragment.recyclerAdapter.isHeaderOrFooter(position)) {
            if (!fragment.isInSelectionMode()) {
                AlbumsActionTrackHelper.trackAndSendAlbumsAction(enterSelect = "1")
                fragment.enterSelectionMode()
            }
            // Adapter positions include headers, so headerCount is subtracted; with one header,
            // position 3 selects item 2.
            if (!fragment.isItemSelected(position - fragment.recyclerAdapter.headerCount)) {
                fragment.selectItem(position - fragment.recyclerAdapter.headerCount)
            }
            val context = fragment.context
            // Vibration needs a context, so a detached fragment skips it.
            if (context != null) {
                VibratorUtils.vibrate(context, VibratorUtils.EffectType.VIBRATE_TYPE_WEAK)
            }
        }
    }
}
