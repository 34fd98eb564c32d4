/*
 * Resolves the item data for one thumb-line position and delivers it to the requester's
 * dataBindCallback. If the position is outside the loaded total, the callback gets null. If the
 * data is already loaded, the callback gets the item at once. Otherwise the requester is parked in
 * the proxy's pendingRequests, keyed by its slot.
 */
package com.oplus.gallery.photo_page.ui.section.thumblinesection.climber

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.photo_page.viewmodel.dataloading.getPhotoViewDataSet
import com.oplus.gallery.photo_page.viewmodel.dataloading.getTotalCount

internal class UpdateBindDataRequestsJob(
    private val position: Int,
    private val proxy: ThumbLineLoadingProxy,
    private val requester: ThumbLineLoadingProxy.DataRequester,
    private val key: ThumbLineSlot
) {
    private companion object {
        private const val TAG = "ThumbLineLoadingProxy"
    }

    fun execute() {
        GTrace.trace({ "ThumbLineLoadingProxy.updateBindDataRequests.$position" }) {
            val totalCount = proxy.viewModel.dataLoading.getTotalCount()
            // 判断完position有效性后再去查找数据，否则position无效时再去查找数据没必要
            if (position !in 0 until totalCount) {
                requester.dataBindCallback(null)
                GLog.i(TAG, "[updateBindDataRequests] current position $position is not in range[0:$totalCount")
                // return@trace only leaves the traced block, so the trace still ends normally.
                return@trace
            }
            // if data for current position loaded already, refresh the data and don't register request
            proxy.viewModel.dataLoading.getPhotoViewDataSet()?.get(position)?.let {
                requester.dataBindCallback(it)
                return@trace
            }
            // data hasn't loaded yet, register request
            GLog.e(TAG) {
                "[updateBindDataRequests] can't find data for position $position, totalCount:$totalCount, will retry"
            }
            // The map is keyed by slot, so a later job for the same slot replaces this requester.
            proxy.pendingRequests[key] = requester
        }
    }
}
