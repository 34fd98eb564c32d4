/*
 * For windows that support selection, copies each active item's selected state from the selection
 * model into its abilities. onComplete runs only after the current window has been updated.
 */
package com.oplus.gallery.business_lib.timeline.viewmodel

import com.oplus.gallery.business_lib.model.data.base.Path

internal class SelectionStateApplier(
    private val manager: SlidingWindowManager,
    private val onComplete: (() -> Unit)?,
    private val viewModel: TimelineViewModel
) : Function1<BaseSlidingWindow, Unit> {
    override fun invoke(baseSlidingWindow: BaseSlidingWindow) {
        if (!baseSlidingWindow.swConfig.supportSelection) {
            return
        }
        for (data in baseSlidingWindow.timelineInfo.activeViewArray) {
            // Null entries are skipped, and each item id is parsed as a Path for the lookup.
            data?.supportedAbilities?.putBoolean("isSelected", viewModel.selectionModel.isItemSelected(Path.fromString(data.id)))
        }
        val curWindow: BaseSlidingWindow? = manager.curWindow
        if (baseSlidingWindow == curWindow) {
            this.onComplete?.invoke()
        }
    }
}
