/*
 * Builds the casting overlay for one photo slot in two stages: the layout is inflated on the
 * caller's dispatcher, then the overlay is wired up on the UI dispatcher. A click toggles playback
 * only while video casting is active. Destroying the overlay removes the casting observer that the
 * section subscribed for it. The finished overlay goes to the callback and is stored on the
 * section.
 */
package com.oplus.aiunit.vision

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.Observer
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.photo_page.R
import com.oplus.gallery.photo_page.ui.PhotoFragment
import com.oplus.gallery.photo_page.ui.section.castingsection.PhotoCastingSection
import com.oplus.gallery.photo_page.ui.section.castingsection.overlay.PhotoCastingOverlay
import com.oplus.gallery.photo_page.viewmodel.dataloading.getPhotoViewDataSet
import com.oplus.gallery.photopager.PhotoSlotOverlay
import com.oplus.gallery.standard_lib.app.UI
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Overlay creator for casting overlay.
 *
 * Creates the overlay for casting with click and destroy callbacks.
 */
class CastingOverlayCreator(
    private val context: Context,
    private val section: PhotoCastingSection,
    private val slot: Int,
    private val callback: (PhotoSlotOverlay) -> Unit,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Create the casting overlay and register callback.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // The trace covers only the inflation, so the UI-dispatcher setup below is not counted in
        // this section.
        GTrace.traceBegin("PhotoCastingSection.createOverlay")
        // Inflate in caller context.
        val containerView: View = LayoutInflater.from(context).inflate(R.layout.photo_overlay_casting, null)
        GTrace.traceEnd()
        // invoke suspends until this block finishes, so the callback and the section field are set
        // before it returns.
        withContext(Dispatchers.UI) {
            // Holds the observer subscribed below so that the destroy callback can remove it.
            val ref = Ref.ObjectRef<Observer<Boolean>?>()
            ref.element = null
            val overlay: PhotoCastingOverlay = PhotoCastingOverlay(
                containerView,
                { i ->
                    val vm = section.viewModel
                    // getValue() can be null before any value is posted; comparing with true
                    // treats null as not casting.
                    if (vm.outputChannels.castingManager.isVideoCasting.getValue() == true) {
                        val vm2 = section.viewModel
                        vm2.playback.togglePlay((section.sectionPage.pageInstance as PhotoFragment).getActivity())
                    } else {
                        GLog.e("PhotoCastingSection", 3, TextFormatter.concatStringIntString(
                            "[createOverlay], onItemClick: ", i, ". Video casting is not active."))
                    }
                },
                { i ->
                    if (ref.element != null) {
                        // ref.element is assigned only after the overlay is built, at the
                        // subscription step below. A destroy arriving before that finds null and
                        // takes the logging branch.
                        section.viewModel.outputChannels.castingManager.isCasting.removeObserver(ref.element!!)
                    } else {
                        GLog.e("PhotoCastingSection", 3, "[createOverlay], onItemDestroy: [observer] is null and cannot be removed.")
                    }
                }
            )
            val vm3 = section.viewModel
            val castingManager = vm3.outputChannels.castingManager
            val dataSet = getPhotoViewDataSet(section.viewModel.dataLoading)
            // A null data set gives a null item and mime type, which isVideo receives unchanged.
            val mediaItem = dataSet?.get(slot)
            val mimeType = mediaItem?.mimeType
            overlay.isVideo = com.oplus.gallery.foundation.util.media.MimeTypeUtils.isVideo(mimeType)
            // Because of the short circuit, cast eligibility is asked for only when the item is a
            // video.
            overlay.isVideoCouldBeCasting = overlay.isVideo && castingManager.isItemCouldBeCast(slot)
            ref.element = section.subscribeIsCastingLiveDataForCreateOverlay(slot, overlay)
            callback(overlay)
            section.castingOverlay = overlay
        }
    }
}
