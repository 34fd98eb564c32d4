/*
 * Applied to each sliding window that supports selection, this writes the isSelected flag into the
 * active view slot for a position. For the current window only, it also requests a redraw and
 * notifies the listener.
 */
package com.oplus.gallery.business_lib.timeline.viewmodel

internal class SelectionStateUpdater(
    private val position: Int,
    private val slidingWindowManager: SlidingWindowManager,
    private val viewModel: TimelineViewModel,
    private val selected: Boolean
) : (BaseSlidingWindow) -> Unit {
    override fun invoke(window: BaseSlidingWindow) {
        if (!window.swConfig.supportSelection) return

        // The position wraps into the active array; for example, position 123 with 50 slots gives
        // index 23.
        val index = position % window.timelineInfo.activeViewArray.size
        window.timelineInfo.activeViewArray[index]?.supportedAbilities?.putBoolean(
            "isSelected", selected
        )

        if (window == slidingWindowManager.curWindow) {
            viewModel.updateViewCallback?.requestInvalidate(window.type)
            viewModel.selectionListener?.onSelectItemChange(position, selected)
        }
    }
}
