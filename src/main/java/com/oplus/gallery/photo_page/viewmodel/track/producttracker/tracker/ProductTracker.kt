/*
 * Collects every product tracking interface of the photo page behind one object by delegating each
 * to its own tracker, built from the page view model and, for pictures, the item getter. The
 * remaining calls on the tracker's own interface are forwarded unchanged to one lazily created
 * PictureTrackHelper. The browse-scene download button event is the exception and goes to
 * OrigDownloadTrackHelper instead. Video player operations are first enriched with page context
 * read from the view model: the source album name, the parent page and whether a video is being
 * cast.
 */
package com.oplus.gallery.photo_page.viewmodel.track.producttracker.tracker

import androidx.annotation.WorkerThread

import com.oplus.gallery.business_lib.fileprocessor.origdownload.OrigDownloadTrackHelper
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.set.MediaSet
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.foundation.tracing.track.SingleTrack
import com.oplus.gallery.foundation.util.collections.ExtraMap
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.track.producttracker.IPictureTrack
import com.oplus.gallery.photo_page.viewmodel.track.producttracker.PictureTrackHelper
import com.oplus.gallery.photo_page.viewmodel.track.producttracker.PictureTracker
import com.oplus.gallery.standard_lib.codec.player.AVPlayer

import java.lang.ref.WeakReference

/**
 * Each delegate is created once, when ProductTracker is constructed, and lives as long as it does;
 * mediaItemGetter is handed only to PictureTracker.
 */
class ProductTracker(private val pageViewModel: PhotoViewModel, mediaItemGetter: (Int) -> MediaItem?) :
    IProductTracker,
    IPictureTrack by PictureTracker(pageViewModel, mediaItemGetter),
    IVideoPlayProductTracker by VideoPlayProductTracker(pageViewModel),
    ILiftShiftProductTracker by LiftShiftProductTracker(pageViewModel),
    IOliveProductTracker by OliveProductTracker(),
    IIntelliFuncProductTracker by IntelliFuncProductTracker() {

    /**
     * Held as a Lazy object rather than through a delegated property, so every call site reads
     * .value; the helper is built on the first forwarded call, and Kotlin's default lazy
     * initialisation is synchronized.
     */
    private val pictureTrackHelper = lazy {
        PictureTrackHelper()
    }

    override fun trackAutoPlayHintClick(key: String, hintValue: String?) {
        pictureTrackHelper.value.trackAutoPlayHintClick(key, hintValue)
    }

    override fun trackBrowseSceneDownloadBtnAction(buttonActionValue: String) {
        // Never touches pictureTrackHelper, so this event alone does not force the helper to be
        // created.
        OrigDownloadTrackHelper.trackBrowseSceneDownloadBtnAction(buttonActionValue)
    }

    override fun trackDownloadClick(clickValue: String?) {
        pictureTrackHelper.value.trackDownloadClick(clickValue)
    }

    /**
     * A null pictureTrack is passed through as it is; null handling is left to the helper.
     */
    override fun trackGestureClick(pictureTrack: IPictureTrack?, gestureValue: String?) {
        pictureTrackHelper.value.trackGestureClick(pictureTrack, gestureValue)
    }

    override fun trackGroupPhotoClick(groupId: Long) {
        pictureTrackHelper.value.trackGroupPhotoClick(groupId)
    }

    override fun trackPictureClick(pictureTrack: IPictureTrack?, clickValue: String?) {
        pictureTrackHelper.value.trackPictureClick(pictureTrack, clickValue)
    }

    override fun trackPictureMenuClick(
        pictureTrack: IPictureTrack,
        menuItemValue: String?,
        extraMap: ExtraMap?,
        @WorkerThread trackCallback: ((SingleTrack) -> Unit)?
    ) {
        // The callback keeps its worker-thread annotation and is passed on untouched.
        pictureTrackHelper.value.trackPictureMenuClick(pictureTrack, menuItemValue, extraMap, trackCallback)
    }

    override fun trackPrivacyWatermarkClick(watermarkText: String?, isEnabled: Boolean) {
        pictureTrackHelper.value.trackPrivacyWatermarkClick(watermarkText, isEnabled)
    }

    override fun trackPrivacyWatermarkDetectImageResult(imagePath: String?, hasWatermark: Boolean, isDetected: Boolean) {
        pictureTrackHelper.value.trackPrivacyWatermarkDetectImageResult(
            imagePath,
            hasWatermark,
            isDetected
        )
    }

    override fun trackScreenBurnPreventer(scene: String, state: Int) {
        pictureTrackHelper.value.trackScreenBurnPreventer(scene, state)
    }

    override fun trackVideoPlayerDecodeError(
        pictureTrack: IPictureTrack,
        avPlayerRef: WeakReference<AVPlayer>,
        detailInfo: String,
        errorInfo: String
    ) {
        pictureTrackHelper.value.trackVideoPlayerDecodeError(pictureTrack, avPlayerRef, detailInfo, errorInfo)
    }

    override fun trackVideoPlayerFinished(
        pictureTrack: IPictureTrack,
        map: Map<String, String>,
        avPlayerRef: WeakReference<AVPlayer>
    ) {
        pictureTrackHelper.value.trackVideoPlayerFinished(pictureTrack, map, avPlayerRef)
    }

    override fun trackVideoPlayerOperation(touchEventValue: String, itemValue: String?, clickType: String?) {
        // The album name below is null when there is no data source, no set path, an unparsable
        // path, or an object that is not a MediaSet.
        val inputArguments = pageViewModel.inputArguments
        // Name of the album the current page was opened from, if any
        val albumName = inputArguments.dataSource.value?.setPath?.let { setPath ->
            Path.fromString(setPath)?.let { path ->
                (DataManager.getMediaObject(path) as? MediaSet)?.name
            }
        }
        // Null when the page was not opened with an invokeFrom value.
        val currentPage = inputArguments.invokeFrom.value?.parentPage
        // Passes this as the IPictureTrack, so the helper reads picture data through the delegated
        // PictureTracker. album_name and current_page may be null. is_dlna is "1" only when
        // isVideoCasting is exactly true; false or an unset value both give "0".
        pictureTrackHelper.value.trackVideoPlayerOperation(
            this,
            mapOf(
                "current_page" to currentPage,
                "album_name" to albumName,
                "is_dlna" to if (pageViewModel.outputChannels.castingManager.isVideoCasting.value == true) "1" else "0"
            ),
            touchEventValue,
            itemValue,
            clickType
        )
    }
}
