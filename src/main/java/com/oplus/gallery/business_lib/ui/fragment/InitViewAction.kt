/*
 * Sets up the fragment's timeline once its layout exists: it binds the view model and listeners,
 * builds the presentations, initializes the view, then applies order and optional features. It
 * assigns the fragment's timelineView and topTranslucentView fields, so fragment code that reads
 * them needs this to have run first. The view passed in must contain both views looked up by id.
 */
package com.oplus.gallery.business_lib.ui.fragment

import android.view.View

import androidx.lifecycle.lifecycleScope

import com.oplus.gallery.business_lib.R

class InitViewAction(
    private val fragment: BaseTimeNodeFragment,
    private val view: View,
) : () -> Unit {
    override fun invoke() {
        fragment.timelineView = view.findViewById(R.id.timeline)
        fragment.timelineView.apply {
            timelineViewModel = fragment.timelineViewModel
            addElementAnimationListener(fragment.elementAnimationListener)
            setOnItemLongClickListener(fragment)
            setOnElementClickListener(fragment)
            addOnScrollListener(TimelineScrollListenerImpl(fragment))
        }
        fragment.topTranslucentView = view.findViewById(R.id.timeline_top_translucent_view)
        val presentations = fragment.onCreatePresentations()
        // Each presentation needs its own sliding window in the view model; a size mismatch throws
        // IllegalStateException before the view is initialized.
        check(presentations.size == fragment.timelineViewModel.windowCount()) { "Presentations size should equals to slidingWindows size." }
        presentations.forEach {
            // A presentation whose type has no timeline info keeps its existing value.
            fragment.timelineViewModel.timelineInfo(it.type)?.let { info ->
                it.timelineInfo = info
            }
        }
        val isPositiveOrder = fragment.isPositiveOrder()
        fragment.timelineView.init(
            lifecycleScope = fragment.lifecycleScope,
            presentations = presentations,
            defaultType = fragment.getDefaultPresentationType()
        )
        // Reversed layout follows the sort order only when the fragment supports it; otherwise it
        // stays off, even for positive order.
        fragment.timelineView.revertLayoutDirection =
            if (fragment.isSupportViewRevertLayoutDirection()) isPositiveOrder else false
        // Without order reversal support the current presentation stops resetting its scroll
        // position.
        if (!fragment.isSupportRevertOrder()) {
            fragment.timelineView.curPresentation().needResetScrollPosition = false
        }
        fragment.timelineViewModel.updateOrder(isPositiveOrder)
        fragment.initReLoadListener()
        if (fragment.supportMapTitle()) {
            fragment.timelineViewModel.initTimelineMapTitleMaker(fragment.galleryIdList)
        }
        // This is the same view model set on the view above, so the fragment hears selection
        // changes from the fragment's own view model.
        fragment.timelineView.timelineViewModel.registerOnSelectionListener(fragment)
        fragment.initFastScroller(view)
    }
}
