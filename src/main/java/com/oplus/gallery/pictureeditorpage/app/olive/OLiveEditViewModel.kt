/*
 * Holds the state for editing a live photo's cover frame. initData builds a thumbnail loader and a
 * cover processing engine from the decoded photo metadata. The two update methods fetch bitmaps on
 * the IO dispatcher, pass them through the engine's quality enhancement, and publish the results
 * to coverItem or originalCoverItem. Until initData has created the loader and engine, the update
 * methods return early or do nothing. onCleared closes the loader.
 */
package com.oplus.gallery.pictureeditorpage.app.olive

import android.app.Application
import android.graphics.Bitmap
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.oplus.gallery.business_lib.model.data.base.MediaObject
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.business_lib.viewmodel.base.BaseViewModel
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.setOrPostValue
import com.oplus.gallery.olive_decoder.OLiveDecode
import com.oplus.gallery.olive_decoder.OLivePhoto
import com.oplus.gallery.photoeditor.editingvvm.olive.OLiveCoverItem
import com.oplus.gallery.photoeditor.editingvvm.olive.OLiveThumbnailBitmapLoader
import com.oplus.gallery.photoeditor.editingvvm.olive.OLiveThumbnailItem
import com.oplus.gallery.photoeditor.editingvvm.olive.engine.OliveCoverProcessingEngine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class OLiveEditViewModel(application: Application) : BaseViewModel(application) {
    /**
     * The engine and the loader stay null until initData gets a non-null photo and decoder.
     */
    private var processingEngine: OliveCoverProcessingEngine? = null
    private var sourceUri: Uri = Uri.EMPTY
    private var oLiveThumbnailLoader: OLiveThumbnailBitmapLoader? = null

    private val _oliveThumbnailListLiveData = MutableLiveData<List<OLiveThumbnailItem>>()

    internal val oliveThumbnailListLiveData: MutableLiveData<List<OLiveThumbnailItem>>
        get() = _oliveThumbnailListLiveData

    internal val coverItem = MutableLiveData<OLiveCoverItem>()

    internal val originalCoverItem = MutableLiveData<OLiveCoverItem>()

    fun initData(oliveDecode: OLiveDecode?, oLivePhoto: OLivePhoto?, uri: Uri, path: String) {
        // The uri is stored before the null checks, so updateOriginalCoverItem can still look up
        // the media item even when decoding inputs are missing.
        this.sourceUri = uri
        oLivePhoto ?: return
        oliveDecode ?: return

        // Without a micro video, both the offset and the length fall back to 0.
        val videoOffset = oLivePhoto.microVideo?.offset ?: 0L
        val videoSize = oLivePhoto.microVideo?.length ?: 0L
        val coverTimeInUs = oLivePhoto.coverTimeInUs
        // A negative primary photo time falls back to the cover time; for example, -1 becomes
        // coverTimeInUs.
        val primaryPhotoTimeInUs = oLivePhoto.primaryPhotoTimeInUs.takeIf { it >= 0 } ?: oLivePhoto.coverTimeInUs

        val info = OLiveThumbnailBitmapLoader.OliveInfo(
            imageUri = uri,
            filePath = path,
            offset = videoOffset,
            length = videoSize,
            coverTimeUs = coverTimeInUs,
            primaryPhotoTimeInUs = primaryPhotoTimeInUs,
            oliveDecode,
            null
        )

        oLiveThumbnailLoader = OLiveThumbnailBitmapLoader(oliveInfo = info)
        processingEngine = OliveCoverProcessingEngine(uri, path)
    }

    fun loadThumbnailListData(startPositionInMs: Long, durationInMs: Long) {
        GLog.w(TAG, "[loadThumbnailListData] oLiveThumbnailLoader is null")
    }

    override fun onCleared() {
        GLog.d(TAG, "[onCleared] close thumbnail loader")
        // Releases the loader's resources when the ViewModel is destroyed.
        oLiveThumbnailLoader?.close()
        super.onCleared()
    }

    /**
     * Fills items without a bitmap with the last available bitmap,
     * or with a copy of the current cover bitmap if none was seen yet.
     */
    private fun convertThumbnailDataList(list: List<OLiveThumbnailItem>): List<OLiveThumbnailItem> {
        // Carries the last seen bitmap forward, so [A, null, B, null] becomes [A, A, B, B].
        // Leading empty items get a new copy of the cover bitmap, or null if the cover is missing
        // or recycled.
        var lastBitmap: Bitmap? = null
        return list.map { item ->
            item.bitmap?.let { lastBitmap = it }
            val bitmap = item.bitmap ?: lastBitmap ?: coverItem.value?.bitmap?.let {
                if (it.isRecycled) null else it.copy(it.config, it.isMutable)
            }
            OLiveThumbnailItem(bitmap, item.timeMs)
        }
    }

    private fun createTempOLiveThumbnailList(timeList: List<Long>): List<OLiveThumbnailItem> {
        return timeList.map { timeMs -> OLiveThumbnailItem(null, timeMs) }
    }

    private fun getOLiveMediaItem(uri: Uri): MediaItem? {
        // Returns null when the uri does not resolve to an image path, or when the object found is
        // not a MediaItem.
        val path: Path = DataManager.findPathByUri(uri, "image/*") ?: return null
        val mediaObject: MediaObject? = DataManager.getMediaObject(path)
        return mediaObject as? MediaItem
    }

    fun updateCoverItem(
        coverTimeMs: Long,
        coverBitmap: Bitmap,
        limitWidth: Int,
        limitHeight: Int,
        onCompleted: (() -> Unit)? = null,
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            GLog.d(TAG, "[updateCoverItem] start upScaleBitmap TimeMs: ${coverTimeMs}")
            // Reuses the cached original cover if it is present and not recycled; otherwise
            // decodes one bounded by the larger limit, e.g. 1080x1920 gives 1920. If neither
            // source yields a bitmap, the coroutine ends and onCompleted is never called.
            var oriBitmap = when {
                originalCoverItem.value?.bitmap?.isRecycled == false -> originalCoverItem.value?.bitmap
                else -> null
            } ?: oLiveThumbnailLoader?.getOriginalCoverBitmap(
                limitWidth.coerceAtLeast(limitHeight)
            ) ?: return@launch
            // The enhancement runs on the main dispatcher. Its callback publishes the enhanced
            // bitmap together with the requested time, then notifies the caller.
            viewModelScope.launch(Dispatchers.Main) {
                processingEngine?.enhanceBitmapQuality(
                    coverTimeMs,
                    oriBitmap,
                    coverBitmap
                ) { resultBitmap, _ ->
                    coverItem.setOrPostValue(
                        OLiveCoverItem(resultBitmap, coverTimeMs)
                    )
                    onCompleted?.invoke()
                }
            }
        }
    }

    fun updateOriginalCoverItem(
        originalCoverTimeMs: Long,
        limitWidth: Int,
        limitHeight: Int,
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            GLog.d(
                TAG,
                3,
                "[updateOriginalCoverItem] start getCoverItem TimeMs: ${originalCoverTimeMs}"
            )
            // Extracts the video frame at the requested time, bounded by max(limitWidth,
            // limitHeight). A null frame or a null original cover aborts without updating
            // anything.
            var coverBitmap = oLiveThumbnailLoader?.getFrameBitmapByTimeFromOliveVideo(
                getOLiveMediaItem(sourceUri), originalCoverTimeMs,
                limitWidth.coerceAtLeast(limitHeight)
            ) ?: return@launch
            var oriBitmap = oLiveThumbnailLoader?.getOriginalCoverBitmap(
                limitWidth.coerceAtLeast(limitHeight)
            ) ?: return@launch
            // Unlike updateCoverItem, this runs on the IO dispatcher and passes no time. Its
            // result fills originalCoverItem, which updateCoverItem later reuses as the original
            // bitmap.
            processingEngine?.enhanceBitmapQuality(
                originalBitmap = oriBitmap,
                inputBitmap = coverBitmap
            ) { resultBitmap, _ ->
                originalCoverItem.setOrPostValue(
                    OLiveCoverItem(resultBitmap, originalCoverTimeMs)
                )
            }
        }
    }

    companion object {
        private const val TAG = "OLiveEditViewModel"
    }
}
