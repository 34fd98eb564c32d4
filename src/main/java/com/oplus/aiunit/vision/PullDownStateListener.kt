/*
 * Adapts the PullDownParentBehavior state callback by passing each state to the section unchanged.
 * The listener's identity rests on the wrapped section, not on the listener instance.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.concisephotopage.ui.section.pagecontainer.PhotoConciseContainerSection
import com.oplus.gallery.concisephotopage.widget.behavior.PullDownParentBehavior

/**
 * 将下拉状态变化转发给 PhotoConciseContainerSection
 */
class PullDownStateListener(private val section: PhotoConciseContainerSection) :
    PullDownParentBehavior.OnStateChangedListener {
    override fun onStateChanged(state: PullDownParentBehavior.State) {
        section.onPullDownStateChanged(state);
    }

    // 转发到同一 section 的监听视为相等，便于移除
    override fun equals(other: Any?): Boolean {
        return other is PullDownStateListener && other.section == section
    }

    /**
     * Hashes the section alone, so listeners that are equal share a hash, as equals requires.
     */
    override fun hashCode(): Int {
        return section.hashCode()
    }
}
