/*
 * Lazily formats the pager-update log from the view's focus slot index, whether the diffed data
 * set reports that all data changed, and the diff's own string form. Each invocation reads these
 * values afresh, so the text reflects the state at the moment of logging.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.cast_page.ui.PresentationContentView
import com.oplus.gallery.cast_page.viewmodel.PresentationContentViewModel

internal class PhotoPagerDataSetLog(
    val view: PresentationContentView, // 展示内容视图
    val viewDataSetDiff: PresentationContentViewModel.DiffedViewDataSet // 差异化视图数据集
): Function0<String?> {
    override fun invoke(): String? {
        return StringBuilder()
            .append("[updatePhotoPagerDataSet] focus=")
            .append(view.focusSlotIndex)
            .append(", isAllDataChanged=")
            .append(viewDataSetDiff.isAllDataChanged())
            .append(", viewDataSetDiff=")
            .append(viewDataSetDiff)
            .toString()
    }
}
