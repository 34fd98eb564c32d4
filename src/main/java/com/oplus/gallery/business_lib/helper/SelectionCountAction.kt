/*
 * Asks the helper's current selection to count its selected images and videos, passing a
 * CollageCountHandler built from this action's fields to receive the result; with no selection,
 * nothing happens.
 */
package com.oplus.gallery.business_lib.helper

import com.oplus.gallery.basebiz.uikit.fragment.BaseFragment
import com.oplus.gallery.business_lib.menuoperation.track.TrackCallerEntry
import com.oplus.gallery.business_lib.model.data.base.Path

internal class SelectionCountAction(
    private val helper: BottomMenuHelper,
    private val fragment: BaseFragment,
    private val set: Set<Path>,
    private val currentPage: String?,
    private val trackCallerEntry: TrackCallerEntry
) : () -> Unit {
    override fun invoke() {
        helper.selection
            ?.getSelectedItemImageAndVideoCount(
                CollageCountHandler(
                    helper, fragment,
                    set, currentPage, trackCallerEntry
                )
            )
    }
}
