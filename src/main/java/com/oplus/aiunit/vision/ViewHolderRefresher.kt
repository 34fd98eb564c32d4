/*
 * Brings one visible view holder up to date with the adapter's data. It reads the old ViewData
 * from the view's tag and rebinds the holder only when that data no longer matches.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.baselist.view.BaseListAdapter
import com.oplus.gallery.standard_lib.baselist.view.BaseListViewHolder
import com.oplus.gallery.standard_lib.bean.ViewData

class ViewHolderRefresher(
    private val adapter: BaseListAdapter<ViewData>,
) : Function2<Int, BaseListViewHolder<ViewData>, Unit> {
    override fun invoke(position: Int, holder: BaseListViewHolder<ViewData>) {
        if (adapter.isHeaderOrFooter(position)) {
            return
        }
        val toPosition = adapter.mapNormalPosition(position)
        // A negative mapped index means no normal data backs this position. The error is logged
        // and the holder is left unchanged.
        if (toPosition < 0) {
            GLog.e(
                "BaseListAdapter",
                "refreshViewHolders. isNotEmpty=${adapter.normalDatas.isNotEmpty()}",
            )
            return
        }
        val newViewData = adapter.normalDatas[toPosition]
        val oldViewData = holder.view.getTag() as? ViewData
        // Title album holders are always rebound, whatever the comparison below would decide.
        if (oldViewData?.modelType == "/Local/TitleAlbum") {
            adapter.bindItem(holder, position, newViewData)
            return
        }
        val binding = holder.viewDataBinding
        val isContentEquals = newViewData?.isContentEquals(oldViewData) == true
        // The binding's edit state is refreshed before its selectModeSpec is compared with the
        // adapter's.
        binding.refreshEditState()
        val isEditModeChanged = binding.selectModeSpec != adapter.selectModeSpec
        if (isContentEquals &&
            !isEditModeChanged
        ) {
            // 内容一致，仅更新绑定的数据
            holder.view.setTag(newViewData)
            holder.view.setOnClickListener(ClickDispatchListener(position, newViewData, adapter))
        } else if (newViewData != oldViewData ||
            newViewData?.needUpdateUI(oldViewData) == true ||
            newViewData?.isThumbnailSame(oldViewData) == false ||
            isEditModeChanged
        ) {
            GLog.d(
                "BaseListAdapter",
                "refreshViewHolders newViewData=$newViewData oldViewData=$oldViewData " +
                        "not the same position=$position isEditModeChanged=$isEditModeChanged",
            )
            adapter.bindItem(holder, position, newViewData)
        }
    }
}
