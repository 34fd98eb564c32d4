/*
 * Reacts to each active-data change from the share view model by copying the view model's total
 * size, active range and active view data into the send page's gallery adapter. It then either
 * redraws the whole list or replays the recorded differences to the fragment's update callback.
 * All state it touches belongs to SendMediaFragment. The adapter data is updated before any
 * notification, and refreshGalleryDelay runs last on both paths.
 */
package com.oplus.gallery.sharepage

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.ui.view.ItemViewData
import com.oplus.gallery.business_lib.viewmodel.base.ListViewModel
import com.oplus.gallery.business_lib.viewmodel.base.isNullOrEmpty
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * 激活数据处理器
 * 用于处理ViewModel中的激活数据变化
 *
 * @param fragment 发送页面
 */
class ActiveDataHandler(private val fragment: SendMediaFragment) :
    (ListViewModel<MediaItem, ItemViewData>.ActiveDataInfo) -> Unit {
    override fun invoke(newActiveDataInfo: ListViewModel<MediaItem, ItemViewData>.ActiveDataInfo) {
        val oldTotal = fragment.shareGalleryAdapter?.data?.size
        val newTotal = fragment.shareViewModel.totalSize
        GLog.d(TAG) {
            "initializeViewModel. totalCount Changed.new=$newTotal,old=$oldTotal,differ=${newActiveDataInfo.differ}"
        }
        // 总数不为0且与原数量一致，或存在差异数据时，走差量刷新，否则全量刷新
        val needNotifyDataChanged =
            !((newTotal != 0 && oldTotal != null && oldTotal == newTotal) ||
                    !newActiveDataInfo.differ.isNullOrEmpty())
        //更新 adapter 所在页面数据
        fragment.shareGalleryAdapter?.data?.update(
            fragment.shareViewModel.totalSize,
            fragment.shareViewModel.reloadInfo.activeRange.toIntRange(),
            newActiveDataInfo.activeViewDataArray.toCollection(ArrayList()),
            fragment.shareViewModel.reloadInfo.activeSize
        )

        // A full refresh happens only when there is no differ and the totals do not match, or the
        // new total is 0, or the adapter has no data. For example, old 10, new 12 with an empty
        // differ gives a full refresh, while old 10, new 10 takes the incremental branch. There a
        // null differ skips straight to the delayed refresh.
        if (needNotifyDataChanged) {
            fragment.shareGalleryAdapter?.notifyDataSetChanged()
        } else {
            //按差异数据增量刷新
            newActiveDataInfo.differ?.let {
                fragment.updatePageInfo()
                fragment.updateOneTouchSharePaths()
                fragment.sendMediaAdapterUpdateCallback?.let { callBack ->
                    it.dispatchUpdateEventsTo(callBack)
                }
            }
        }
        fragment.refreshGalleryDelay()
    }

    companion object {
        private const val TAG = "SendMediaFragment"
    }
}
