/*
 * Runs after a pass over visible view holders. It logs the invalid holder count and the range
 * length, and falls back to notifyDataSetChanged when every holder in the range was invalid.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.baselist.view.BaseListAdapter
import com.oplus.gallery.standard_lib.bean.ViewData

class ViewHolderRangeCallback(private val adapter: BaseListAdapter<ViewData>) : Function2<Int, Int, Unit> {
    override fun invoke(invalidHolderCount: Int, foreachRangeLength: Int) {
        GLog.i(
            "BaseListAdapter",
            3,
            ForEachVisibleViewHoldersLog(
                invalidHolderCount,
                adapter,
                foreachRangeLength,
            )
        )
        // For example, 5 invalid holders out of 5 walked triggers the full refresh, but 4 out of 5
        // does not. The refresh is also skipped while the RecyclerView is computing layout,
        // because RecyclerView disallows adapter notifications then.
        if (invalidHolderCount == foreachRangeLength) {
            // recyclerView 状态异常，用 notifyDataSetChanged 进行兜底
            adapter.recyclerView?.takeIf { !it.isComputingLayout }?.also {
                adapter.notifyDataSetChanged()
            }
        }
    }
}
