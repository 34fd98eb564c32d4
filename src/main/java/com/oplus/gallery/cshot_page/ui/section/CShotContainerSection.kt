/*
 * Plays a cover animation while the page opens and stops it once the first pager slot shows its
 * thumbnail. When the view is created, it builds the animation manager from the preview ImageView.
 * Unless cover content was already marked prepared, it also observes the one-shot preview bitmap
 * and registers as a rendering listener on the pager section. The first non-null bitmap starts the
 * animation. The index-0 transition to ThumbnailReady stops it, unregisters the listener and sets
 * the prepared flag, so a recreated view skips this whole path.
 */
package com.oplus.gallery.cshot_page.ui.section

import android.graphics.Bitmap
import android.graphics.Rect
import android.view.View
import android.widget.ImageView

import androidx.lifecycle.Observer

import com.oplus.aiunit.vision.CShotTargetRectFunction
import com.oplus.aiunit.vision.PagerSectionMissingMessage
import com.oplus.gallery.cshot_page.ui.CShotFragment
import com.oplus.gallery.cshot_page.ui.section.cshotpagersection.CShotPagerSection
import com.oplus.gallery.cshot_page.ui.transition.CShotEnterCoverMaskAnimManager
import com.oplus.gallery.cshot_page.ui.transition.ICShotCoverAnimManager
import com.oplus.gallery.cshot_page.viewmodel.CShotViewModel
import com.oplus.gallery.foundation.arch.sectionpage.AbsSection
import com.oplus.gallery.foundation.arch.sectionpage.ISectionPage
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.R
import com.oplus.gallery.photopager.PhotoSlot.RenderingStatus
import com.oplus.gallery.photopager.PhotoSlot.RenderingStatus.ThumbnailReady
import com.oplus.gallery.photopager.PhotoSlot.RenderingStatusListener

import kotlin.ExperimentalUnsignedTypes

@ExperimentalUnsignedTypes
class CShotContainerSection constructor(sectionPage: ISectionPage<CShotFragment, CShotViewModel>) :
    AbsSection<CShotFragment, CShotViewModel>(sectionPage), RenderingStatusListener {

    /**
     * A null bitmap only logs and keeps the observer attached. A non-null one starts the animation
     * and then detaches the observer, so later emissions are ignored.
     */
    private val coverPreviewShotObserver: Observer<Bitmap?> = Observer<Bitmap?> { previewCoverBitmap ->
        previewCoverBitmap ?: run {
            GLog.e(TAG) { "[coverPreviewShotObserver#onChanged] observer callback with null previewCoverBitmap" }
            return@Observer
        }
        coverAnimManager?.startPresent(previewCoverBitmap)
        sectionPage.pageViewModel.inputArguments.previewCoverOneShotBitmap.removeObserver(coverPreviewShotObserver)
    }
    private var coverAnimManager: ICShotCoverAnimManager? = null
    private fun getPagerSection(): CShotPagerSection? =
        sectionPage.sections.get(CShotPagerSection::class.java)

    /**
     * Pager content rect for the given size, shifted right by half of the pager padding.
     */
    internal fun calculateTargetPresentationRect(width: Int, height: Int): Rect {
        // Only the case where both sizes are zero returns the sentinel. A single zero dimension
        // still goes through the pager calculation.
        if ((width == 0) && (height == 0)) return INVALID_TARGET_PRESENTATION_RECT
        val pagerSection = getPagerSection() ?: run {
            GLog.e(TAG, null, PagerSectionMissingMessage(this))
            return INVALID_TARGET_PRESENTATION_RECT
        }
        val contentRect = pagerSection.calculateContentRectByAspectRatio(width.toFloat(), height.toFloat())
        // Only the horizontal edges move. For example, padding 40 gives an offset of 20, so
        // content (0,100,1000,800) becomes (20,100,1020,800).
        val offset = pagerSection.getSuitablePagerPadding() / 2
        return Rect(contentRect.left + offset, contentRect.top, contentRect.right + offset, contentRect.bottom)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching here covers the case where no bitmap or ready thumbnail ever arrived, so
        // neither callback removed its registration.
        sectionPage.pageViewModel.inputArguments.previewCoverOneShotBitmap.removeObserver(coverPreviewShotObserver)
        getPagerSection()?.removeRenderingStatusListener(this)
    }

    override fun onRenderingStatusChanged(
        index: Int,
        data: Any?,
        oldRenderingStatus: RenderingStatus,
        newRenderingStatus: RenderingStatus
    ) {
        if (index == 0) {
            // This reacts only to the edge from not-ready to ready, so repeated status updates
            // that keep ThumbnailReady do nothing.
            if (oldRenderingStatus.contains(ThumbnailReady).not() && newRenderingStatus.contains(ThumbnailReady)) {
                coverAnimManager?.stopPresent()
                getPagerSection()?.removeRenderingStatusListener(this)
                // Setting this flag makes a later onViewCreated skip observing the bitmap and
                // re-registering the listener.
                viewModel.contentLoading.hasCoverContentPreparedWhenEnter = true
            }
        }
    }

    override fun onStart() {
        super.onStart()
        sectionPage.pageInstance.activity?.let {
            // The output channel is opened on start and closed in onStop, both with the same
            // activity.
            viewModel.outputChannels.notifyOpenOutputChannel(it)
        }
    }

    override fun onStop() {
        super.onStop()
        sectionPage.pageInstance.activity?.let {
            viewModel.outputChannels.notifyCloseOutputChannel(it)
        }
    }

    override fun onViewCreated(view: View) {
        view.findViewById<ImageView?>(R.id.cshot_preview_cover_imageview)?.let {
            // The manager is created only once, so a later view creation keeps the existing
            // instance.
            if (coverAnimManager == null) {
                this.coverAnimManager = CShotEnterCoverMaskAnimManager(it, CShotTargetRectFunction(this))
            }
        }
        if (viewModel.contentLoading.hasCoverContentPreparedWhenEnter.not()) {
            sectionPage.pageViewModel.inputArguments.previewCoverOneShotBitmap.observe(sectionPage.pageInstance, coverPreviewShotObserver)
            getPagerSection()?.addRenderingStatusListener(this)
        }
    }

    companion object {
        private const val TAG = "CShotContainerSection"
        /**
         * A rect of -1 on every side marks that no target could be computed.
         */
        val INVALID_TARGET_PRESENTATION_RECT = Rect(-1, -1, -1, -1)
    }
}
