/*
 * Runs after the timeline switches presentation and receives the old and new type names. It brings
 * the fragment in line with the new type: the slot carousel, the fallback type, page tracking, the
 * refresh task or header and footer state, padding, the top translucent view, toolbar elements and
 * tint, and the selected floating tab.
 */
package com.oplus.gallery.timelinepage

import android.view.View

class SwitchCallback(
    private val fragment: TimelineTabFragment
): (String, String) -> Unit {
    override fun invoke(oldType: String, newType: String) {
        fragment.rebuildSlotCarousel()
        // Only types in the fragment's my-photo list become the fallback, so switching to any
        // other type keeps the previous fallback.
        if (fragment.getMyPhotoTypes().contains(newType)) {
            fragment.fallbackPresentationType = newType
        }
        // Tracker history is cleared only when the tracking page changes. Two types that map to
        // the same page keep the existing history.
        if (fragment.getTrackPageByType(oldType) != fragment.getTrackPageByType(newType)) {
            fragment.pickedPageTracker.clear()
        }
        fragment.pickedPageTracker.page = fragment.getTrackPageByType(newType)
        // Entering or leaving PICKED_DAY turns off the enter animation.
        if (oldType == "PICKED_DAY" || newType == "PICKED_DAY") {
            fragment.enterNeedAnimation = false
        }
        fragment.refreshSelectMenuItem()
        if (fragment.isCurrentInPickedPresentation()) {
            fragment.timelineFrameLayout?.removeCallbacks(fragment.refreshTask)
            fragment.refreshTask.run()
        } else {
            fragment.timelineFrameLayout?.removeCallbacks(fragment.refreshTask)
            fragment.timelineFrameLayout?.run {
                showFooterView()
                val positive = fragment.isPositiveOrder()
                // Positive order disables the header and enables the footer. Reverse order does
                // the opposite.
                setHeaderEnable(!positive, true)
                setFooterEnable(positive)
                fragment.refreshCloudSyncState()
            }
            fragment.networkFloatingView().refreshNetworkFloatingView()
            fragment.questionView().refreshQuestionnaireFloatingView()
        }
        fragment.refreshTimelinePadding()
        if (newType == "PICKED_DAY") {
            // PICKED_DAY always hides the top translucent view. Other types show it only when the
            // toolbar should be tinted.
            fragment.topTranslucentView?.visibility = View.GONE
        } else {
            fragment.topTranslucentView?.visibility =
                if (!fragment.currentShouldToolbarTint()) View.GONE else View.VISIBLE
        }
        // Toolbar elements differ between picked and regular presentations
        if (fragment.isCurrentInPickedPresentation() xor fragment.isLastInPickedPresentation()) {
            fragment.switchToolbarElement()
        }
        // The toolbar position and tint are recomputed from the new presentation's scroll
        // position.
        fragment.timelineView.scrollPositionExtend().let {
            fragment.toolbarSetter?.setListScrollPosition(it)
            fragment.checkToolbarTint(it)
        }
        // The floating tab bar is kept in step with the new presentation, whatever started the
        // switch.
        fragment.floatingTabView?.run {
            val tabId = fragment.getTabIndexByPresentationType(newType)
            switchTab(tabId, true)
        }
    }
}
