/*
 * Answers the question view's layout and visibility queries from fragment state, taking the bottom
 * margin straight from the fragment.
 */
package com.oplus.gallery.timelinepage

import com.oplus.gallery.timelinepage.childview.QuestionViewConfig

class QuestionViewConfigImpl(private val fragment: TimelineTabFragment) : QuestionViewConfig {
    override fun getFloatingTipsViewMarginBottom(): Int =
        fragment.getFloatingTipsViewMarginBottomHeight()

    /**
     * Shows only when there is current data, selection mode is off, and no picked presentation is
     * active.
     */
    override fun isCanShow(): Boolean = !fragment.isCurPresentationDataEmpty() &&
        !fragment.timelineView.isSelectionMode && !fragment.isCurrentInPickedPresentation()
}
