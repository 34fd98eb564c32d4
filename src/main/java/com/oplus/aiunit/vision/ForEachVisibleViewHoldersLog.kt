/*
 * Lazily formats a log line for a pass over visible view holders. It gives the invalid holder
 * count, the adapter's visible range as read when invoked, and the length of the range that was
 * walked.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.standard_lib.baselist.view.BaseListAdapter
import com.oplus.gallery.standard_lib.bean.ViewData

class ForEachVisibleViewHoldersLog(
    private val invalidHolderCount: Int,
    private val adapter: BaseListAdapter<ViewData>,
    private val foreachRangeLength: Int,
) : Function0<String?> {
    override fun invoke(): String = "forEachVisibleViewHolders. invalidCount:$invalidHolderCount visibleRange:" +
        "${adapter.visibleRange} foreachRangeLength:$foreachRangeLength"
}
