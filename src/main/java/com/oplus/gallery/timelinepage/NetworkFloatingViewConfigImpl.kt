/*
 * Answers the network floating view's questions about whether to show and where to sit, using the
 * fragment's current state.
 */
package com.oplus.gallery.timelinepage

import com.oplus.gallery.basebiz.R
import com.oplus.gallery.timelinepage.childview.NetworkFloatingViewConfig

class NetworkFloatingViewConfigImpl(
    private val fragment: TimelineTabFragment
): NetworkFloatingViewConfig {
    override suspend fun isCanShow(): Boolean {
        // The view is shown only when the current presentation has data, selection mode is off,
        // and the current type is in the fragment's network-supported list.
        return !fragment.isCurPresentationDataEmpty() && !fragment.timelineView.isSelectionMode
                && fragment.getNetworkSupportedList().contains(fragment.timelineView.curPresentation().type)
    }
    override fun getInitFloatingTipsViewMarginBottom(): Int {
        // With senior picked support, the initial margin equals the tab button height. Otherwise
        // it uses the floating button's bottom margin dimension.
        return if (fragment.isSeniorPickedSupported()) {
            fragment.resources.getDimensionPixelSize(R.dimen.main_timeline_tab_button_height)
        } else {
            fragment.resources.getDimensionPixelSize(R.dimen.main_timeline_float_btn_margin_bottom)
        }
    }
    override fun getFloatingTipsViewMarginBottom(): Int {
        return fragment.getFloatingTipsViewMarginBottomHeight()
    }
}
