/*
 * Routes one View.OnLayoutChangeListener callback to many different owners: the integer kind picks
 * the type that target is cast to and the reaction that runs, so a kind that does not match its
 * target throws ClassCastException on the first layout change. Most branches compare the new
 * bounds with the old ones and act only when the width, height or position really changed, so
 * repeated layout passes do not redo the work. Some branches hand the call unchanged to a listener
 * the owner holds. Others post work to the view's queue instead of changing layout during the
 * pass. Any kind outside 0 to 26 falls to the SuperTextLayout branch.
 */
package com.oplus.aiunit.vision

import android.content.res.Configuration
import android.graphics.Rect
import android.graphics.RectF
import android.view.View
import android.widget.RelativeLayout
import androidx.core.view.ViewCompat
import androidx.core.view.doOnLayout
import androidx.recyclerview.widget.RecyclerView
import com.coloros.gallery3d.app.sidepane.ui.SidePaneFragment
import com.oplus.gallery.albumsetpage.selection.pictures.preview.ui.SelectionPreviewBottomFragment
import com.oplus.gallery.albumsetpage.selection.pictures.preview.ui.SelectionPreviewTopFragment
import com.oplus.gallery.albumsetpage.selection.pictures.preview.view.SelectionPreviewRecyclerView
import com.oplus.gallery.basebiz.uikit.fragment.TemplateFragment
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig
import com.oplus.gallery.foundation.ui.widget.FloatingTabView
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.ext.updateMargin
import com.oplus.gallery.framework.abilities.ocloudsync.ui.CloudSyncAlbumActivity.LocalAlbumListFragment
import com.oplus.gallery.photo_page.R
import com.oplus.gallery.photo_page.ui.section.castingsection.PhotoCastingDeviceListAdapter
import com.oplus.gallery.photo_page.ui.section.castingsection.PhotoCastingDeviceListDialog
import com.oplus.gallery.photoeditor.editingvvm.notifyOnce
import com.oplus.gallery.photoeditor.editingvvm.preview.PreviewSection
import com.oplus.gallery.photoeditor.editingvvm.sticker.StickerSection
import com.oplus.gallery.photoeditor.editingvvm.subscribeR
import com.oplus.gallery.photopager.gesture.SlotGesture
import com.oplus.gallery.pictureeditorpage.EditablePhotoPage
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.ui.GifSynthesisPreviewView
import com.oplus.gallery.pictureeditorpage.app.mosaic.EditorMosaicUIController
import com.oplus.gallery.pictureeditorpage.app.sticker.EditorStickerUIController
import com.oplus.gallery.pictureeditorpage.app.supertext.recognize.EditorSuperTextUIController
import com.oplus.gallery.searchpage.SearchActivity
import com.oplus.gallery.searchpage.locationsuggestion.LocationSuggestionFragment
import com.oplus.gallery.sharepage.widget.ShareGalleryRecyclerAdapter
import com.oplus.gallery.sharepage.widget.ShareGallerySnapHelper
import com.oplus.gallery.slidingshow_page.ui.segment.SlidingShowIndicatorSection
import com.oplus.gallery.timelinepage.childview.TimelineEmptyView
import com.oplus.gallery.videoeditorpage.video.app.EditorSpeederState
import com.oplus.supertext.core.view.SuperTextLayout

/**
 * Shared layout change listener; [kind] selects which owner [target] is and how it reacts.
 */
class LayoutChangeDispatcher(val target: Any, val kind: Int) : View.OnLayoutChangeListener {
    /**
     * The framework calls this after v is laid out; left to bottom are the new bounds and the old
     * values are the previous ones, all in the parent's coordinates.
     */
    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        when (kind) {
            // Kind 0 reacts to every callback, with no comparison of bounds.
            0 -> (target as SidePaneFragment).updateIconMargins()
            1 -> (target as SelectionPreviewBottomFragment).run {
                // Only a height change counts: 200 to 260 triggers it, while a sideways move that
                // keeps the height does not.
                if ((bottom - top) != (oldBottom - oldTop)) {
                    // Removing a pending copy before posting keeps at most one notifyDataRunnable
                    // queued, so a burst of height changes runs it once after the layout pass; the
                    // handler is null while v is detached, and then the removal is skipped.
                    if (v.handler?.hasCallbacks(notifyDataRunnable) == true) v.removeCallbacks(notifyDataRunnable)
                    v.post(notifyDataRunnable)
                }
            }
            2 -> (target as SelectionPreviewBottomFragment.PreviewItemBinding).run {
                // getChildLayoutPosition of the item view v tells whether it is the first or last
                // item; only those edge items adjust the list's start or end padding from the
                // item's new left and right.
                if (rv.getChildLayoutPosition(v) == 0) {
                    adjustPadding(rv.paddingStart, left, right)
                }
                // With a single item both checks match, so the start padding and the end padding
                // are both adjusted in one callback.
                if (rv.getChildLayoutPosition(v) == (rv.adapter!!.itemCount - 1)) {
                    adjustPadding(rv.paddingEnd, left, right)
                }
            }
            // Same debounced height check as kind 1, for the top preview fragment.
            3 -> (target as SelectionPreviewTopFragment).run {
                if ((bottom - top) != (oldBottom - oldTop)) {
                    if (v.handler?.hasCallbacks(notifyDataRunnable) == true) v.removeCallbacks(notifyDataRunnable)
                    v.post(notifyDataRunnable)
                }
            }
            4 -> (target as SelectionPreviewTopFragment.PreviewThumbnailBinding).run {
                if ((bottom - top) != (oldBottom - oldTop)) {
                    // A height change of the thumbnail item fits the image again to the recycler
                    // view's current width and height.
                    updateImageLayout(recyclerView.width.toFloat(), recyclerView.height.toFloat())
                }
                if (recyclerView.getChildLayoutPosition(v) == 0) {
                    adjustHorizontalPadding(recyclerView.paddingStart, v)
                }
                if (recyclerView.getChildLayoutPosition(v) == (recyclerView.adapter!!.itemCount - 1)) {
                    adjustHorizontalPadding(recyclerView.paddingEnd, v)
                }
                // The checkbox position is refreshed on every callback, even when nothing changed
                // size.
                SelectionPreviewTopFragment.refreshCheckBoxPosition(view, checkBox)
            }
            5 -> (target as SelectionPreviewRecyclerView).run {
                // Any change to any edge, including a pure move, triggers redressPosition.
                if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                    redressPosition()
                }
            }
            6 -> (target as TemplateFragment).run {
                // Each callback sets the empty-page view's top margin to v's current height, so it
                // stays just below v.
                emptyPageView?.updateMargin(top = v.height)
            }
            7 -> (target as FloatingTabView).run {
                GLog.d("FloatingTabView", null, FloatingTabView.AdjustPaddingListenerLog(oldLeft, oldTop, oldRight, oldBottom, left, top, right, bottom, this))
                val curWidth = right - left
                // The check uses both the callback's old width and lastWidth, so a width that no
                // earlier callback recorded is still handled: old width 300, lastWidth 0 and new
                // width 300 adjusts once and stores 300, and the next identical callback does
                // nothing.
                if (oldRight - oldLeft != curWidth || lastWidth != curWidth) {
                    lastWidth = curWidth
                    adjustChildPadding(curWidth)
                }
            }
            // Passes every argument unchanged to the fragment's own listener, which holds the real
            // reaction.
            8 -> (target as LocalAlbumListFragment).layoutChangeListener.onLayoutChange(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
            9 -> (target as PhotoCastingDeviceListAdapter.CastViewHolder).run {
                // Items whose tag is not a ViewData, including a null tag, are skipped.
                val viewData = v.tag as? PhotoCastingDeviceListAdapter.ViewData
                viewData?.let { updateNameWidth(viewData) }
            }
            10 -> (target as PhotoCastingDeviceListDialog).run {
                // Only a move of the bottom edge triggers a resize.
                if (bottom != oldBottom) {
                    // The height is set only in portrait: the fixed default dimension while the
                    // device content card is visible, otherwise getDialogHeight().
                    if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                        if (deviceContentCard != null && deviceContentCard!!.visibility == View.VISIBLE) {
                            setHeight(context.resources.getDimensionPixelSize(R.dimen.cast_list_dialog_height_default))
                        } else {
                            setHeight(getDialogHeight())
                        }
                    }
                    // In any orientation, a visible center button is widened to the large button
                    // width; the layout params are assigned back so the view picks up the new
                    // width.
                    if (centerButton != null && centerButton!!.visibility == View.VISIBLE) {
                        centerButton?.let { contact ->
                            contact.layoutParams = contact.layoutParams?.also {
                                it.width = context.resources.getDimensionPixelSize(R.dimen.cast_list_dialog_button_width_large)
                            }
                        }
                    }
                }
            }
            11 -> (target as PreviewSection).run {
                if ((right != oldRight) || (left != oldLeft) || (bottom != oldBottom) || (top != oldTop)) {
                    // The editor view is laid out to fill v's new size from its own origin.
                    photoEditorView?.let { photoEditorView?.layout(0, 0, right - left, bottom - top) }
                    // When a handler is registered for the preview-size topic, it may replace v's
                    // bounds before they are published, and a null result from it publishes
                    // nothing; without a handler, v's bounds are published as they are.
                    val customize = vBus.subscribeR<Rect>("PreviewVM/ChangePreviewSize")
                    GLog.d("PreviewSection", "[OnLayoutChangeListener] preview layout changed operatingActionNtf=$customize ")
                    if (customize == null) {
                        val newRect = Rect(v.left, v.top, v.right, v.bottom)
                        vBus.notifyOnce<Unit>("PreviewVM/DisplayRectChanged", RectF(newRect))
                    } else {
                        customize.notify(
                            EditorUIConfig.isEditorLandscape(activity.currentAppUiConfig),
                            Rect(v.left, v.top, v.right, v.bottom),
                            EditorUIConfig.isEnterMultiWindow(activity.currentAppUiConfig)
                        )?.let { vBus.notifyOnce<Unit>("PreviewVM/DisplayRectChanged", RectF(it)) }
                    }
                }
            }
            // Passes the call unchanged to the section's category listener.
            12 -> (target as StickerSection).categoryLayoutListener.onLayoutChange(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
            13 -> (target as SlotGesture).run {
                // Runs the frame-update callback with its own animation control on every layout
                // change, with no comparison of bounds.
                animationControl.onFrameUpdated.invoke(animationControl)
            }
            14 -> (target as EditablePhotoPage).run {
                // Any edge change, including a move, requests a new layout of contentView.
                if (right != oldRight || left != oldLeft || bottom != oldBottom || top != oldTop) {
                    contentView.requestLayout()
                }
            }
            15 -> (target as GifSynthesisPreviewView).run {
                // Widths are compared by difference: new 0..720 against old 0..1080 gives -360, so
                // widthChanged is true.
                val widthChanged = (right - left - (oldRight - oldLeft)) != 0
                val heightChanged = bottom - top - (oldBottom - oldTop) != 0
                if (widthChanged || heightChanged) {
                    // Content is reset only when both original dimensions are known; toInt
                    // truncates the float sizes, and afterwards the current display ratio is
                    // applied again to the new size.
                    resOriginWidth?.toInt()?.let {
                        resOriginHeight?.toInt()?.let { originH ->
                            resetPreviewContentSize(it, originH, forceReset = true)
                            updatePreviewDisplayRatio(displayRatioMode, displayRatio)
                        }
                    }
                }
                // With the debug flag set, every callback is logged, even one with no size change.
                if (GProperty.DEBUG_GIF_SYNTHESIS) {
                    GLog.d("GifSynthesisPreviewView", null, LayoutChangeLog(widthChanged, heightChanged))
                }
            }
            16 -> (target as EditorMosaicUIController).run {
                // Only a height change is handled, and only while the privacy mosaic layout
                // exists.
                val isLayoutChanged = bottom - top != oldBottom - oldTop
                if (null != mPrivacyMosaicLayout && isLayoutChanged) {
                    if (isPrivacyMosaicSelected()) {
                        // The privacy layout's margin is listOffset plus the toolbar's current
                        // offset, topMargin in landscape and marginStart otherwise: listOffset 40
                        // with topMargin 16 gives 56.
                        updatePrivacyLayoutMargin(listOffset + if (mIsLandscape) (mToolbarLayout.layoutParams as RelativeLayout.LayoutParams).topMargin
                            else (mToolbarLayout.layoutParams as RelativeLayout.LayoutParams).marginStart)
                        // The toolbar's params are changed in place, so the requestLayout that
                        // follows is what applies the new margin.
                        if (mIsLandscape) {
                            (mToolbarLayout.layoutParams as RelativeLayout.LayoutParams).topMargin = privacyLayoutOffset
                        } else {
                            (mToolbarLayout.layoutParams as RelativeLayout.LayoutParams).marginStart = privacyLayoutOffset
                        }
                        mToolbarLayout.requestLayout()
                    } else {
                        // When privacy mosaic is not selected, the layout is removed and its
                        // reference cleared, so later callbacks skip this branch until it is
                        // created again.
                        mToolBarContainer.removeView(mPrivacyMosaicLayout)
                        mPrivacyMosaicLayout = null
                        resetToolbarLayout()
                    }
                }
            }
            17 -> (target as EditorStickerUIController).categoryLayoutListenerLazy.value.onLayoutChange(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
            18 -> (target as EditorSuperTextUIController).run {
                val isHeightChanged = bottom - top != oldBottom - oldTop
                // A height change moves the icon to its new position.
                if (isHeightChanged) {
                    refreshIconPosition()
                }
                // While the doc conversion dialog is showing, any bounds change posts an update
                // runnable with argument 1 rather than updating during the layout pass.
                if (isDocConvertDialogShowing() && (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom)) {
                    post(SuperTextUpdateRunnable(this, 1))
                }
            }
            19 -> (target as SearchActivity).run {
                // Only horizontal edge changes matter; the search layout copies the toolbar's
                // start and end padding and sets top and bottom padding to zero.
                if (left != oldLeft || right != oldRight) {
                    searchLayout?.let { layout ->
                        mToolbar?.let { layout.setPaddingRelative(it.paddingStart, 0, it.paddingEnd, 0) }
                    }
                }
            }
            20 -> (target as LocationSuggestionFragment).run {
                locationList?.also {
                    // If the list has not been laid out or has a layout pending, its bounds are
                    // stale, so the check waits for doOnLayout and uses this callback's left and
                    // right.
                    if (!ViewCompat.isLaidOut(it) || it.isLayoutRequested) {
                        it.doOnLayout { list -> v.visibility = if (left < list.paddingLeft || right > (list.right - list.paddingRight)) View.INVISIBLE else View.VISIBLE }
                    } else {
                        // The item is hidden when it goes past the list's padded area: with
                        // list.right 1000 and paddingRight 24 the limit is 976, so an item whose
                        // right is 990 becomes invisible.
                        if (left < it.paddingLeft || right > (it.right - it.paddingRight)) {
                            v.visibility = View.INVISIBLE
                        } else {
                            v.visibility = View.VISIBLE
                        }
                    }
                }
            }
            21 -> (target as ShareGalleryRecyclerAdapter<*>).run {
                // Only a width change refreshes the edge padding for this item.
                if ((right - left) != (oldRight - oldLeft)) {
                    refreshEdgePadding(v)
                }
            }
            22 -> (target as ShareGallerySnapHelper).run {
                // The snap to center happens only while the list is idle, so a layout change
                // during a scroll does not snap; false is passed as the second argument.
                if (null != recyclerView && recyclerView!!.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    snapItemToCenter(centerPosition, false)
                }
            }
            23 -> (target as SlidingShowIndicatorSection).run {
                if (left != oldLeft || right != oldRight) {
                    GLog.d("SlidingShowIndicatorSection", "onIndicatorLayoutChanged")
                    // Each indicator item takes its width plus the spacing; the visible count
                    // worked out against the measured width goes to the view model.
                    val itemInterval = indicator.itemWidth + indicator.itemSpacing
                    val count = calculateVisibleItemCount(itemInterval, indicator.measuredWidth)
                    fragment.slidingShowViewModel.updateVisibleItemCount(count)
                    GLog.d("SlidingShowIndicatorSection", "[updateVisibleItemCount] count: $count")
                }
            }
            // The cast checks only that target is a one-argument function, because generic types
            // are erased at runtime.
            24 -> (target as (Int) -> Unit).run {
                val previousHeight = oldBottom - oldTop
                // The callback receives the height change: old 300 and new 420 invoke it with 120.
                // A previous height of 0, as on first layout, is skipped, so the initial size is
                // not reported as a change.
                if (v.height != previousHeight && previousHeight != 0) {
                    invoke(v.height - previousHeight)
                }
            }
            25 -> (target as TimelineEmptyView).run {
                GLog.d("TimelineEmptyView", 5, AdjustPaddingLogMessage(oldLeft, oldTop, oldRight, oldBottom, left, top, right, bottom))
                val curWidth = right - left
                // Same width tracking as kind 7, but it updates the container width instead of
                // padding.
                if (oldRight - oldLeft != curWidth || lastWidth != curWidth) {
                    lastWidth = curWidth
                    updateContainerWidth(curWidth)
                }
            }
            26 -> (target as EditorSpeederState).run {
                // The progress is first set one step away from the index, down when the index is
                // above 0 and up otherwise: index 2 sets 1 and then 2, and index 0 sets 1 and then
                // 0.
                if (speedType.index > 0) {
                    sectionSeekBar?.progress = speedType.index - 1
                } else {
                    sectionSeekBar?.progress = speedType.index + 1
                }
                // The step before this makes the final assignment a real change, so the seek bar
                // updates even if its progress already equalled the index.
                sectionSeekBar?.progress = speedType.index
            }
            // The text overlay follows the image view's bounds; the resize is posted because this
            // runs during a layout pass.
            else -> (target as SuperTextLayout).superTextView.let { superText ->
                superText.post {
                    // If the text view has no layout params, nothing changes; otherwise the bounds
                    // from this callback set its size.
                    superText.layoutParams?.let { params ->
                        params.width = right - left
                        params.height = bottom - top
                        // Assigning the params back makes the view request a layout with the new
                        // size.
                        superText.layoutParams = params
                    }
                }
            }
        }
    }

}
