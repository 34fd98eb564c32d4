/*
 * Collects further quick media ids into the adjacent list first, then reports the focused media
 * with the browsing-final flag and time only when a focus id exists, and finally marks the view
 * model as browsing.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.cshot_page.viewmodel.pagemanagement.CShotPageManagementViewModel
import kotlin.jvm.internal.Ref

internal fun CShotQuickMediaIdJob(
    viewModel: CShotPageManagementViewModel,
    adjacentMediaIdList: ArrayList<Int>,
    focusMediaId: Int?,
    isBrowsingFinal: Ref.BooleanRef,
    time: Long
) {
    viewModel.collectAnotherQuickMediaId(adjacentMediaIdList, focusMediaId)
    if (focusMediaId != null) {
        viewModel.notifyBrowsingMedia(focusMediaId, isBrowsingFinal.element, adjacentMediaIdList, time)
    }
    viewModel.isBrowsing = true
}
