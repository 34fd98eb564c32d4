/*
 * Handles the photo page's share menu action. execute first records a menu click, adding
 * picked-page properties when the parent page qualifies. It then refuses to share, with a toast or
 * log, when the content is not high quality, the model type or id is missing, the share config
 * switch is off, or the user is a container user. Otherwise it takes one of three routes: a router
 * send screen for old slow-motion videos, a save-then-chooser flow for UriImage items, or the
 * ShareHelper dialog for everything else. Each route ends by calling onDone, either directly or
 * from a callback, so the caller learns when the action has finished.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules

import android.content.Intent
import android.os.Bundle

import androidx.annotation.IdRes
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.lifecycleScope

import com.oplus.gallery.basebiz.R as BaseR
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.basebiz.uikit.fragment.BaseFragment
import com.oplus.gallery.business_lib.helper.ShareHelper
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.item.UriImage
import com.oplus.gallery.business_lib.model.data.base.item.toOriginalItem
import com.oplus.gallery.business_lib.model.data.base.utils.VideoTypeUtils
import com.oplus.gallery.foundation.fileaccess.GalleryFileProvider
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.systemcore.FeatureUtils
import com.oplus.gallery.photo_page.R
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData
import com.oplus.gallery.photo_page.viewmodel.dataloading.getFocusItemViewData
import com.oplus.gallery.photo_page.viewmodel.menucontrol.save.ISaveActionListener
import com.oplus.gallery.photo_page.viewmodel.menucontrol.save.PhotoSaveImageHelper
import com.oplus.gallery.photo_page.viewmodel.playbackcontrol.PlaybackInfo
import com.oplus.gallery.router_lib.Starter
import com.oplus.gallery.router_lib.meta.PostCard
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.scheduler.session.WorkerSession
import com.oplus.gallery.standard_lib.ui.util.ToastUtil

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The activity is used to start screens, as the lifecycle scope that waits in shareSinglePhoto,
 * and for its cache directory; session runs the save work in shareUriImage.
 */
class PhotoMenuShareActionRule(@IdRes id: Int, viewModel: PhotoViewModel, fragment: BaseFragment, private val activity: BaseActivity, private val session: WorkerSession) :
    PhotoMenuActionRule(TAG, id, viewModel) {

    companion object {
        private const val TAG = "PhotoMenuShareActionRule"
    }

    /**
     * Read fresh from the data source extra on every access; it is null when the data source, its
     * extra or the "key_uri_array" entry is absent.
     */
    private val uriArray: Array<String>?
        get() {
            val dataSource = viewModel.inputArguments.dataSource.value
            return dataSource?.extra?.getStringArray("key_uri_array")
        }

    override fun execute(viewData: PhotoItemViewData, mediaItem: MediaItem, onDone: () -> Unit) {
        // Tracking runs before any of the guards below, so a click is recorded even when sharing
        // is then refused.
        trackMenuClick("1") { track ->
            val parentPage = viewModel.inputArguments.invokeFrom.value?.parentPage ?: ""
            // Only clicks from picked pages get the extra properties; a missing focus item, view
            // type or crop value is sent as an empty string rather than skipped.
            if (viewModel.track.isFromPickedPages(parentPage)) {
                val focusItemViewData = viewModel.dataLoading.getFocusItemViewData()
                val filePath = focusItemViewData?.filePath ?: ""
                val viewType = viewModel.inputArguments.dataSource.value?.extra?.getString("key_view_type") ?: ""
                val fromCrop = viewModel.inputArguments.dataSource.value?.extra?.getString("key_crop") ?: ""
                for ((key, value) in viewModel.track.getPictureTrackEnterEventMapFromPickedPage(parentPage, filePath, viewType, fromCrop)) {
                    track.putProperty(key, value)
                }
            }
            track.save()
        }
        // Sharing a preview would send less than the real content, so anything below HIGH quality
        // only shows the loading tip.
        if (viewData.contentQuality != PhotoItemViewData.ContentQuality.HIGH) {
            ToastUtil.showShortToast(BaseR.string.base_loading_photo_tip)
            onDone.invoke()
            return
        }
        if (modelType.isEmpty() || viewData.id.isEmpty()) {
            GLog.e(TAG, "[doShareAction] Cannot share because the ModelType or MediaId of source is missing")
            onDone.invoke()
            return
        }
        GLog.d(TAG, "doShareAction id = ${viewData.id}, modelType = $modelType")
        // A config switch that is off blocks sharing entirely, whatever the item type.
        if (!ConfigAbilityWrapper.getBoolean("feature_is_support_user_custom_gallery_share")) {
            ToastUtil.showShortToast(BaseR.string.base_feature_is_disabled_tip)
            onDone.invoke()
            return
        }
        if (FeatureUtils.isContainerUser()) {
            ToastUtil.showLongToast(R.string.picture3d_function_not_available_in_current_mode)
            onDone.invoke()
            return
        }
        when {
            // Order matters here: an item with media type 3 and an old slow-motion name goes to
            // the editor route even if it is also a UriImage.
            mediaItem.mediaType == 3 && VideoTypeUtils.isOldSlowMotion(mediaItem.name) ->
                shareOldSlowMotionVideo(mediaItem, onDone)

            mediaItem is UriImage -> shareUriImage(mediaItem, onDone)

            else -> shareSinglePhoto(viewData, mediaItem, onDone)
        }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal val playbackInfo: PlaybackInfo?
        get() = viewModel.playback.playbackInfo.value

    /**
     * Defaults to false when there is no data source, so the share dialog then receives the normal
     * order.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal val shouldReverseDataOrder: Boolean
        get() {
            val dataSource = viewModel.inputArguments.dataSource.value
            return dataSource?.shouldReverseDataOrder ?: false
        }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal fun shareOldSlowMotionVideo(mediaItem: MediaItem, onDone: () -> Unit) {
        // Any throwable from building or starting the router call is only logged at debug level,
        // and onDone still runs, so a failed start does not leave the menu waiting.
        try {
            Starter.ActivityStarter(
                activity,
                Bundle(),
                PostCard("router://videoeditor/video_editor_send_activity"),
            ) { intent ->
                intent.setDataAndType(mediaItem.contentUri, "video/*")
            }.start()
        } catch (throwable: Throwable) {
            GLog.d(TAG, "doShareAction : startActivity error", throwable)
        }
        onDone.invoke()
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal fun shareSinglePhoto(viewData: PhotoItemViewData, mediaItem: MediaItem, onDone: () -> Unit) {
        // A "/Uri/UriAlbum" model type cannot be resolved without its uri list, so a missing list
        // aborts the share; for other model types the list is passed on only when present.
        val uris = if (modelType == "/Uri/UriAlbum") {
            uriArray ?: run {
                GLog.e(TAG) { "[shareMultiplePhoto] modelType is TYPE_URI_ALBUM, but no key_uri_array value, check code!!!" }
                onDone.invoke()
                return
            }
        } else {
            uriArray
        }
        // These extras describe the set being browsed: its path, model type and whether its order
        // is reversed.
        val extraParams = Bundle().apply {
            putString("view_data_id", mediaSetPath)
            putString("model_type", modelType)
            putBoolean("order_revert", shouldReverseDataOrder)
            putBoolean("from_photo_page", true)
            uris?.also {
                putStringArray("key_uri_array", it)
            }
        }
        // The selection uses the original item's path, so a derived item is shared as its source;
        // when no original path exists the share is skipped.
        val selectionPath = mediaItem.toOriginalItem()?.path
        if (selectionPath == null) {
            GLog.e(TAG) { "[shareMultiplePhoto] selectionPath is null. skip." }
            onDone.invoke()
            return
        }
        ShareHelper.showShareDialog(
            activity, extraParams,
            Path.fromString(viewData.id), selectionPath,
            { result ->
                if (result == 3) {
                    // For result 3, onDone is not called at once. After 300 ms the lazy job starts
                    // and registers an empty launchWhenResumed block. onDone then fires when that
                    // block completes. For example, if the share screen has paused the activity,
                    // onDone waits until the user returns. invokeOnCompletion also runs on
                    // cancellation, so onDone is also called if the lifecycle scope is cancelled.
                    activity.lifecycleScope.launch(Dispatchers.Main) {
                        val waitingPageTransitionFinished =
                            launch(start = CoroutineStart.LAZY) {
                                // call onDone only once the activity is resumed again
                                activity.lifecycleScope.launchWhenResumed {
                                    // do nothing
                                }.invokeOnCompletion {
                                    onDone.invoke()
                                }
                            }
                        // wait 300ms before starting the waiting job
                        delay(300L)
                        // The job is created lazily so that the resume wait is only registered
                        // after the delay, not while the page transition may still be starting.
                        waitingPageTransitionFinished.start()
                    }
                } else {
                    onDone.invoke()
                }
            }, trackCaller,
        )
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal fun shareUriImage(mediaItem: MediaItem, onDone: () -> Unit) {
        createPhotoSaveImageHelper(object : ISaveActionListener {
            // onDone is invoked before the path checks, so the menu is released even when the
            // saved file turns out to be unusable.
            override fun onSaveSuccess(path: String?) {
                onDone.invoke()
                if (path.isNullOrEmpty()) {
                    GLog.w(TAG, "shareUriImage, onSaveSuccess file path is empty!")
                    ToastUtil.showShortToast(BaseR.string.common_saving_failure)
                    return
                }
                val saveFile = File(path)
                if (!saveFile.exists()) {
                    GLog.w(TAG, "shareUriImage, onSaveSuccess file not exist!")
                    ToastUtil.showShortToast(BaseR.string.common_saving_failure)
                    return
                }
                // Only media types 1 and 3 are sent, using the item's mime type and a provider uri
                // for the cached copy; any other type is logged and nothing opens.
                when (mediaItem.mediaType) {
                    1, 3 -> {
                        val intent = Intent(Intent.ACTION_SEND).apply {
                            type = mediaItem.mimeType
                            val uri = GalleryFileProvider.fromFile(activity, saveFile)
                            putExtra(Intent.EXTRA_STREAM, uri)
                        }
                        activity.startActivity(Intent.createChooser(intent, activity.getString(BaseR.string.picture3d_share)))
                    }
                    else -> GLog.w(TAG, "shareUriImage, onSaveSuccess, type = ${mediaItem.mediaType} not support!")
                }
            }

            // The error code is not inspected; every failure shows the same saving-failure toast.
            override fun onSaveFail(errorCode: Int) {
                ToastUtil.showShortToast(BaseR.string.common_saving_failure)
                onDone.invoke()
            }
        }).performSave(session, mediaItem, activity.cacheDir.absolutePath + PhotoSaveImageHelper.SHARE_ITEM_CACHE_DIR, false)
    }

    /**
     * Creation is kept in its own method so a test can supply a different helper and drive the
     * listener callbacks directly.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal fun createPhotoSaveImageHelper(saveActionListener: ISaveActionListener): PhotoSaveImageHelper {
        return PhotoSaveImageHelper(saveActionListener)
    }
}
