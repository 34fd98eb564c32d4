/*
 * Decides, once the RecyclerView's item animations end, how PhotoIntelliFuncSection's function
 * list shows items. If info is no longer the section's funcDetectInfo, only a warning is logged.
 * Otherwise the list is refreshed in place, faded out and cleared, or faded in, depending on
 * whether nextInfo has items and whether items is empty.
 */
package com.oplus.aiunit.vision

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.ui.section.intelliRecommend.FuncPresent
import com.oplus.gallery.photo_page.ui.section.intelliRecommend.PhotoIntelliFuncSection
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.funcRecommend.FuncDetectInfo
import com.oplus.gallery.photo_page.viewmodel.track.producttracker.tracker.IntelliFuncTrackDataHelper

class IntelliFuncAnimationFinishListener(private val info: FuncDetectInfo, private val section: PhotoIntelliFuncSection, private val nextInfo: FuncDetectInfo?, private val items: List<FuncPresent>) : RecyclerView.ItemAnimator.ItemAnimatorFinishedListener {
    override fun onAnimationsFinished() {
		if (info == section.funcDetectInfo) {
			// Example: nextInfo with two items and an empty items list leads to the fade-out;
			// nextInfo null with three items goes to the outer else branch and fades in.
			if (nextInfo?.funcItems?.isNotEmpty() ?: false || items.isEmpty()) {
				if (!(nextInfo?.funcItems?.isNotEmpty() ?: false) || items.isNotEmpty()) {
					IntelliFuncTrackDataHelper.recordIntelliFuncShowCount(items)
					// The adapter is given the recycler's visibility from before the update on the
					// next line.
					section.funcAdapter?.refresh(items, section.recyclerView?.visibility == View.VISIBLE)
					// Visible only when photoFunc.visible is true and items is non-empty; a null
					// value counts as hidden.
					section.recyclerView?.visibility = if (!(((section.sectionPage.pageViewModel as PhotoViewModel).photoFunc.visible.value
								?: false)) || items.isEmpty()) View.INVISIBLE else View.VISIBLE
				} else {
					section.fadeOutFuncView(FuncListClearAction(section))
				}
			} else {
				IntelliFuncTrackDataHelper.recordIntelliFuncShowCount(items)
				if (section.viewModel.photoFunc.visible.value == true) {
					section.fadeInFuncView(
						FuncListRefresher(section, items),
						FuncListRefreshTask(section, items))
				} else {
					// Refresh now, or once the running fade animation has ended.
					section.fadeAnimator?.let { animator ->
						val doEnd: () -> Unit = RefreshFuncListTask(section, items)
						// With no fadeAnimator the refresh is skipped entirely.
						if (!animator.isRunning) {
							doEnd()
						} else {
							animator.endCallbacks.add(doEnd)
						}
					}
				}
			}
		} else {
			GLog.w("PhotoIntelliFuncSection", 3,
				LogFuncDetectSkipped)
		}
	}
}
