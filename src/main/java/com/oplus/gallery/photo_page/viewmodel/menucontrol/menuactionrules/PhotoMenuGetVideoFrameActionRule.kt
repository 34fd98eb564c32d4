/*
 * Runs the photo-page menu action that captures the currently shown video frame. `execute` records
 * a tracking event and asks cloud sync to fetch the original file. Only the trailing success block
 * leads to `doGetVideoFrameAction`, which flashes the window and starts
 * `CaptureVideoFrameCoroutine` on the IO dispatcher, passing in this rule. The coroutine is handed
 * the rule's internal helpers: one grabs a frame at the playback position, one stores a bitmap
 * under DCIM/Screenshots, one shows a preview bubble that opens the saved image, and one warms the
 * thumbnail caches.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import androidx.annotation.IdRes
import androidx.annotation.VisibleForTesting
import com.oplus.aiunit.vision.CaptureVideoFrameCoroutine
import com.oplus.aiunit.vision.RingProgressDrawable
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.uikit.activity.BaseActivityKt
import com.oplus.gallery.basebiz.uikit.fragment.BaseFragment
import com.oplus.gallery.business_lib.fileprocessor.FileProcessScene
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.LocalMediaItem
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.item.toOriginalItem
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.business_lib.model.data.local.utils.LocalMediaDataHelper
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils
import com.oplus.gallery.foundation.cache.memorycache.BitmapPools
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.display.ScreenUtils
import com.oplus.gallery.foundation.util.mask.DisplayNameMask
import com.oplus.gallery.framework.abilities.caching.CacheOperation
import com.oplus.gallery.framework.abilities.codec.CaptureOptions
import com.oplus.gallery.framework.abilities.codec.ICodecAbility
import com.oplus.gallery.framework.abilities.resourcing.IResourcingAbility
import com.oplus.gallery.framework.abilities.resourcing.key.ResourceKeyFactory
import com.oplus.gallery.framework.abilities.resourcing.options.ResourceGetOptions
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData
import com.oplus.gallery.photo_page.viewmodel.menucontrol.BubbleAction
import com.oplus.gallery.photo_page.viewmodel.menucontrol.save.DefaultImageStoringAdapter
import com.oplus.gallery.photo_page.viewmodel.menucontrol.save.MediaStoring
import com.oplus.gallery.photo_page.viewmodel.playbackcontrol.PlaybackInfo
import com.oplus.gallery.router_lib.meta.PostCard
import com.oplus.gallery.standard_lib.file.File
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The fragment supplies the activity for the download prompt, the flash overlay and the
 * full-screen container that the preview is pushed into.
 */
class PhotoMenuGetVideoFrameActionRule(
    @IdRes menuId: Int,
    viewModel: PhotoViewModel,
    private val fragment: BaseFragment
) : PhotoMenuActionRule(TAG, menuId, viewModel) {

    companion object {
        private const val TAG = "PhotoMenuGetVideoFrameActionRule"

        /**
         * These keys are written into the bubble's extras and read back from its payload when the
         * bubble is clicked, so both sides must use the same constants.
         */
        @VisibleForTesting
        internal const val KEY_BUBBLE_SET_PATH = "set_path"

        @VisibleForTesting
        internal const val KEY_BUBBLE_ITEM_PATH = "item_path"
    }

    /**
     * This is read fresh on every access, so a capture uses the position at that moment; it is
     * null while the playback LiveData holds no value.
     */
    @VisibleForTesting
    internal val playbackInfo: PlaybackInfo?
        get() = viewModel.playback.playbackInfo.value

    @VisibleForTesting
    internal fun trackVideoPlayerOperation(touchEventValue: String) {
        viewModel.track.trackVideoPlayerOperation(touchEventValue)
    }

    @VisibleForTesting
    internal fun getContentUri(viewData: PhotoItemViewData): Uri? {
        // The view data id is a serialized `Path`; a null URI here makes `captureVideoFrame`
        // report failure without trying the codec.
        val path = Path.fromString(viewData.id)
        return DataManager.getContentUri(path)
    }

    @VisibleForTesting
    internal fun captureVideoFrame(viewData: PhotoItemViewData, callback: (Bitmap?) -> Unit) {
        try {
            // This stays false unless the codec ability is found and its `use` block yields a
            // non-null result, which guarantees a single null callback on every path that never
            // reached the codec.
            var captured = false
            val uri = getContentUri(viewData)
            if (uri != null) {
                // The position is a fraction of the duration, e.g. 0.5 × 10000 ms = 5000 ms; with
                // no playback info the frame at 0 ms is taken.
                val frameMillis = playbackInfo?.let {
                    (it.positionInPercent * it.duration).toLong()
                } ?: 0L
                GLog.d(TAG, "[captureWithMediaRetriever] Capture video frame ${viewData.id} at ${frameMillis}ms")
                // If the abilities map has no "codecType" entry, or it is not a String, null is
                // passed and the codec chooses by itself.
                val codecType = viewData.supportedAbilities["codecType"] as? String
                // Multiplying by 1000 converts milliseconds to microseconds, so 5000 ms becomes
                // 5,000,000.
                val captureOptions = CaptureOptions(frameMillis * 1000, uri, codecType, null)
                (this@PhotoMenuGetVideoFrameActionRule.viewModel.context.applicationContext as? GalleryApplication)
                    ?.getAppAbility(ICodecAbility::class.java)
                    ?.use { codecAbility ->
                        codecAbility.captureVideoFrame(captureOptions, callback)
                    }?.also {
                        captured = true
                    }
            }
            if (!captured) {
                GLog.e(TAG, "[captureWithMediaRetriever] ${viewData.id} isn't found in Media Provider, cannot capture frame")
                callback.invoke(null)
            }
        } catch (t: Throwable) {
            GLog.e(TAG, "[captureWithMediaRetriever] An error occurred during capturing video frame! ", t)
            callback.invoke(null)
        }
    }

    @VisibleForTesting
    @SuppressLint("SimpleDateFormat")
    internal fun saveCaptureIntoScreenShotAlbum(captured: Bitmap, parentMediaItem: MediaItem): Path? {
        // The target is the public DCIM/Screenshots folder, built from the external storage public
        // directory.
        val userFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).path + File.separator +
            "Screenshots"
        // The quoted IMG is a literal prefix followed by date, time and a two-digit fraction of a
        // second, so names sort by capture time.
        val displayName = SimpleDateFormat("'IMG'_yyyyMMdd_HHmmssSS").format(Date(System.currentTimeMillis()))

        // Failures are only logged through `onStoringError`; the returned path is still handed
        // back and may be null, so callers must check it. Codes other than -1 to -4 are ignored.
        val cachePath = MediaStoring(viewModel.context).startMediaStoring(DefaultImageStoringAdapter(
            image = captured,
            sourceMedia = parentMediaItem,
            storeDirectory = userFolder,
            storeName = displayName,
            onStoringError = { errorCode ->
                when (errorCode) {
                    -1 -> {
                        GLog.e(
                            TAG,
                            "[saveCaptureIntoScreenShotAlbum] Cannot save captured image " +
                                "'${DisplayNameMask.mask(displayName)}', because no enough space"
                        )
                    }
                    -2 -> {
                        GLog.e(
                            TAG,
                            "[saveCaptureIntoScreenShotAlbum] Cannot save captured image " +
                                "'${DisplayNameMask.mask(displayName)}', because cache dir is not mounted yet"
                        )
                    }
                    -3 -> {
                        GLog.e(
                            TAG,
                            "[saveCaptureIntoScreenShotAlbum] Insert captured image " +
                                "'${DisplayNameMask.mask(displayName)}' into local media failed, " +
                                "captured image missing for now in Gallery"
                        )
                    }
                    -4 -> {
                        GLog.e(
                            TAG,
                            "[saveCaptureIntoScreenShotAlbum] Failed to insert Exif to captured image " +
                                "'${DisplayNameMask.mask(displayName)}'"
                        )
                    }
                }
            }
        ))
        // A non-null result is the saved item's path, which callers can use for previewing or
        // thumbnail loading.
        return cachePath
    }

    @VisibleForTesting
    internal fun toastCaptureIntoBubbleWindow(preview: Drawable, previewAlbumPath: Path, previewItemPath: Path) {
        // The paths travel as strings in the bubble extras, so the click handler reads them from
        // the payload instead of capturing them directly.
        val bubbleExtras = Bundle().apply {
            putString(KEY_BUBBLE_SET_PATH, previewAlbumPath.toString())
            putString(KEY_BUBBLE_ITEM_PATH, previewItemPath.toString())
        }
        // The lambda runs only when the bubble is clicked, and `it.payload` is the bundle built
        // above.
        viewModel.menuControl.toastBubble(BubbleAction(preview, bubbleExtras) {
            val previewSetPath = it.payload?.getString(KEY_BUBBLE_SET_PATH)
            val previewItemPath = it.payload?.getString(KEY_BUBBLE_ITEM_PATH)
            // Either missing path aborts the navigation with a log only, and no click tracking
            // happens.
            if (previewSetPath == null) {
                GLog.e(
                    TAG,
                    "[toastCaptureIntoBubbleWindow] Cannot preview captured image because its set path is missing"
                )
                return@BubbleAction
            }
            if (previewItemPath == null) {
                GLog.e(
                    TAG,
                    "[toastCaptureIntoBubbleWindow] Cannot preview captured image because its item path is missing"
                )
                return@BubbleAction
            }
            val containerId = BaseActivityKt.findFullScreenContainerId(fragment.activity)
            val postCard = PostCard("router://picture3d/picture_fragment")
            // The timestamp makes each preview's back-stack tag unique, so repeated captures do
            // not collide.
            val backstackTag = "SCREENSHOT PICTURE FRAGMENT${System.currentTimeMillis()}"
            // Navi to PictureFragment
            val bundle = Bundle().apply {
                putString("media-item-path", previewItemPath)
                putString("media-set-path", previewSetPath)
                putBoolean("key_enter_photo_animate", false)
                // The preview is opened as a local-album item without the enter animation, and the
                // set-cover menu is enabled.
                putString("media_model_type", "/Local/LocalAlbum")
                putString("current_page", "photo_page")
                // `chainFrom` may be null, and orientation is added only when the input features
                // carry one.
                putString("chain_from", viewModel.inputArguments.features.value?.chainFrom)
                viewModel.inputArguments.features.value?.screenOrientation?.let {
                    putInt(
                        "init_screen_orientation",
                        it
                    )
                }
                putBoolean("display_set_cover_menu", true)
            }
            fragment.startByStack(containerId = containerId, postCard = postCard, tag = backstackTag, data = bundle)

            // The click is tracked only after a successful navigation request.
            trackVideoPlayerOperation("click_screenshot ")
        })
    }

    /**
     * The two-argument lambda just finishes the action with `onDone`; only the trailing block goes
     * on to capture, so capturing never starts without passing through the download step.
     */
    override fun execute(viewData: PhotoItemViewData, parentMediaItem: MediaItem, onDone: () -> Unit) {
        trackVideoPlayerOperation("screenshot ")

        viewModel.cloudSync.triggerDownloadOriginal(
            fragment.activity,
            FileProcessScene.DOWNLOAD_ORIGIN_SCENE_GET_VIDEO_FRAME,
            { _, _ ->
                onDone.invoke()
            }
        ) {
            doGetVideoFrameAction(viewData, parentMediaItem, onDone)
        }
    }

    private fun doGetVideoFrameAction(viewData: PhotoItemViewData, parentMediaItem: MediaItem, onDone: () -> Unit) {
        // The flash is started before the background work so that feedback appears even while the
        // frame is still being captured.
        showFlashAnimation()
        // The capture, save and preview bubble run in CaptureVideoFrameCoroutine; it calls onDone on every outcome.
        viewModel.launch(Dispatchers.IO) {
            CaptureVideoFrameCoroutine(this@PhotoMenuGetVideoFrameActionRule, viewData, onDone, parentMediaItem)()
        }
    }

    private fun showFlashAnimation() {
        // Without an activity or window the flash is skipped silently, and the capture still
        // proceeds.
        val decorView = fragment.activity?.window?.decorView ?: return
        val flashSize = decorView.context.resources
            .getDimensionPixelSize(R.dimen.picture3d_video_frame_flash_bg_width)
            .toFloat()
        val cornerRadius = ScreenUtils.getScreenCornerRadius(decorView.context).toFloat()
        val flashRing = RingProgressDrawable(
            flashSize,
            Color.WHITE,
            cornerRadius,
            140L
        )
        flashRing.start()
        // The drawable replaces the decor view's foreground and overlays the whole window; nothing
        // here clears it afterwards.
        decorView.foreground = flashRing
    }

    /**
     * Requests the full-size thumbnail of the saved item, reading and writing all caches.
     */
    internal fun loadPreviewThumbnail(path: Path) {
        val startTime = System.currentTimeMillis()
        // The item is converted to its original form, and a local item that is not yet loaded is
        // fetched again through the helper so that it has the data needed for a resource key.
        var mediaItem = (DataManager.getMediaObject(path) as? MediaItem)?.toOriginalItem()
        if (mediaItem is LocalMediaItem && !mediaItem.isLoaded) {
            mediaItem = LocalMediaDataHelper.getLocalMediaItem(mediaItem.path)
        }
        // A missing item or resource key ends the call quietly with no thumbnail request.
        mediaItem ?: return
        val resourceKey = ResourceKeyFactory.createResourceKey(mediaItem) ?: return
        val options = ResourceGetOptions(
            inThumbnailType = ThumbnailSizeUtils.getFullThumbnailKey(),
            inCacheOperation = CacheOperation.ReadWriteAllCache
        )
        // `use` is not null-safe here, so the block still runs with a null ability and yields a
        // null bitmap; the ability is released afterwards.
        val thumbnail = (viewModel.context.applicationContext as? GalleryApplication)
            ?.getAppAbility(IResourcingAbility::class.java)
            .use { resourcingAbility ->
                resourcingAbility?.requestBitmap(resourceKey, options)?.result
            }
        GLog.d(TAG, "loadPreviewThumbnail, load thumbnail end, thumbnail is $thumbnail")
        // The bitmap goes straight back to the pool because this call exists to fill the caches
        // (`ReadWriteAllCache`), not to keep the image in memory.
        BitmapPools.recycle(thumbnail)
        GLog.d(TAG, "loadPreviewThumbnail, cost time:${System.currentTimeMillis() - startTime}")
    }
}
