/*
 * Drives the live-photo editing page: it keeps one shared OliveUiBean on the "OliveVM/UiState" bus
 * channel, changes it in place and republishes it with an id that names what changed. Cover time,
 * trim handles, sliding position, thumbnails and the cover bitmap are all updated this way. A
 * RECOVER request must come first, because it builds the thumbnail loader and the cover processing
 * engine from the input data sources, restores the bean from the last olive record and keeps a
 * snapshot in lastUiBean. Moving the cover extracts a video frame off the main thread and can
 * strip watermarks through a short-lived editing session. Confirm and cancel are answered only
 * between onResume and onPause; confirm compares the live bean with the snapshot to decide how the
 * page exits.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive

import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.util.Size
import androidx.annotation.WorkerThread
import com.oplus.aiunit.vision.BitmapResultAction
import com.oplus.aiunit.vision.BitmapResultForwarder
import com.oplus.aiunit.vision.CoverBitmapCallback
import com.oplus.aiunit.vision.StringFileHelper
import com.oplus.aiunit.vision.OliveBitmapDownloadCallback
import com.oplus.aiunit.vision.OliveBitmapResultListener
import com.oplus.aiunit.vision.OliveCoverUpdater
import com.oplus.aiunit.vision.OliveOriginalBitmapLoader
import com.oplus.aiunit.vision.OliveRenderCanvasAction
import com.oplus.aiunit.vision.OliveTextureDeleter
import com.oplus.aiunit.vision.PreviewCoverCallback
import com.oplus.aiunit.vision.ProcessCoverCoroutine
import com.oplus.aiunit.vision.SessionConfigurer
import com.oplus.gallery.addon.graphics.toGainmap
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.foundation.archv2.bus.NotifierChannel
import com.oplus.gallery.foundation.archv2.bus.PublisherChannel
import com.oplus.gallery.foundation.archv2.bus.ReplierChannel
import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.editing.IEditingAbility
import com.oplus.gallery.framework.abilities.editing.asset.IAvAsset
import com.oplus.gallery.framework.abilities.editing.editor.EditorResultState
import com.oplus.gallery.framework.abilities.editing.effect.AvEffect
import com.oplus.gallery.framework.abilities.editing.session.IEditingSession
import com.oplus.gallery.framework.abilities.editing.sink.DefaultBitmapWithHdrSink
import com.oplus.gallery.framework.abilities.editing.sink.IAvSink
import com.oplus.gallery.framework.abilities.editing.track.IAvTrack
import com.oplus.gallery.framework.abilities.watermark.file.PhoneInfo
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkInfo
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.olive_decoder.OLiveDecode
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.common.Config
import com.oplus.gallery.photoeditor.editingvvm.BaseAlgoBootstrapConfig
import com.oplus.gallery.photoeditor.editingvvm.EditingSubVM
import com.oplus.gallery.photoeditor.editingvvm.EditingVM
import com.oplus.gallery.photoeditor.editingvvm.EmptyArgReplierChannel
import com.oplus.gallery.photoeditor.editingvvm.SingleArgReplierChannel
import com.oplus.gallery.photoeditor.editingvvm.UnitReplierChannel
import com.oplus.gallery.photoeditor.editingvvm.get
import com.oplus.gallery.photoeditor.editingvvm.notifyOnce
import com.oplus.gallery.photoeditor.editingvvm.subscribeR
import com.oplus.gallery.photoeditor.editingvvm.subscribeT
import com.oplus.gallery.photoeditor.editingvvm.unregisterDuplexT
import com.oplus.gallery.photoeditor.editingvvm.unregisterT
import com.oplus.gallery.photoeditor.editingvvm.unsubscribeR
import com.oplus.gallery.photoeditor.editingvvm.inputarguments.DataSource
import com.oplus.gallery.photoeditor.editingvvm.inputarguments.OLivePhotoDataSource
import com.oplus.gallery.photoeditor.editingvvm.inputarguments.ParametricDataSource
import com.oplus.gallery.photoeditor.editingvvm.olive.edit.engine.IOliveVideoEngine
import com.oplus.gallery.photoeditor.editingvvm.olive.engine.OliveCoverProcessingEngine
import com.oplus.gallery.photoeditor.editingvvm.olive.engine.processor.proxdr.plugins.dwonload.OliveCoverProXDRModelDownloader
import com.oplus.gallery.photoeditor.editingvvm.olive.engine.request.input.RequestData
import com.oplus.gallery.photoeditor.editingvvm.operating.EditingImagePack
import com.oplus.gallery.photoeditor.editingvvm.operating.ExitPageListener
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingAction
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord
import com.oplus.gallery.photoeditor.editingvvm.watermark.WatermarkRecord
import com.oplus.gallery.photoeditor.editingvvm.watermark.utils.WatermarkReadUtil
import com.oplus.gallery.photoeditor.track.OLiveEditorTracker
import com.oplus.gallery.standard_lib.app.UI
import com.oplus.gallery.standard_lib.codec.drawable.HdrImageDrawable
import com.oplus.gallery.standard_lib.codec.drawable.HdrImageType
import com.oplus.gallery.standard_lib.codec.drawable.UHdrMetadataPack
import com.oplus.gallery.standard_lib.codec.drawable.isHdrContentValid
import com.oplus.gallery.standard_lib.file.File
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlin.coroutines.suspendCoroutine
import kotlin.math.roundToLong
import java.util.concurrent.TimeUnit

class OliveVM(editingVM: EditingVM) : EditingSubVM(editingVM) {

    /**
     * Every publish carries an OliveBeanId in the bean's id field, so subscribers can tell which
     * field the update is about.
     */
    internal var uiStatePublisher: PublisherChannel<OliveUiBean>? = null
    /**
     * Subscribed in onCreate; notifyPreviewVideoHidden sends false on it to hide the preview
     * video.
     */
    private var previewVideoNotifier: NotifierChannel<Unit>? = null

    /**
     * Set when confirm arrives while a long running cover processor is still busy;
     * callDoneButtonActionAgainIfNeed consumes it and replays the done action.
     */
    private var pendingDoneAction: Boolean = false

    /**
     * Answers requests on the duplex UiState channel by bean id. Only RECOVER, COVER and
     * TOTAL_DURATION trigger work; any other id is logged and dropped.
     */
    private val uiStateReplier = object : SingleArgReplierChannel<OliveUiBean, Unit>() {
        override fun onSingleReply(arg: OliveUiBean) {
            when (arg.id) {
                OliveBeanId.RECOVER -> {
                    notifyRecoverData()
                }

                OliveBeanId.COVER -> {
                    notifyUpdateCover()
                }

                OliveBeanId.TOTAL_DURATION -> {
                    notifyUpdateTotalDuration(arg.totalDuration)
                }

                else -> GLog.w(TAG, 3) { "[uiStateReplier] ignore ui bean id: ${arg.id}" }
            }
        }
    }

    private val updateUiConfigReplier = object : SingleArgReplierChannel<AppUiResponder.AppUiConfig, Unit>() {
        override fun onSingleReply(arg: AppUiResponder.AppUiConfig) {
            updateUiConfig(arg)
        }
    }

    /**
     * The argument is the number of thumbnails wanted across the whole video duration.
     */
    private val loadThumbnailListReplier = object : SingleArgReplierChannel<Long, Unit>() {
        override fun onSingleReply(arg: Long) {
            notifyLoadThumbnailList(arg)
        }
    }

    private val slidingTimeReplier = object : UnitReplierChannel() {
        // args[0] must be a Float fraction of the total duration, or the request is ignored;
        // args[1] is an optional force flag that defaults to false when it is absent or not a
        // Boolean.
        override fun onReply(vararg args: Any) {
            (args[0] as? Float)?.let { seconds ->
                notifyUpdateSlidingTimeMsWithPercent(seconds, args.getOrNull(1) as? Boolean ?: false)
            }
        }
    }

    private val leftHandleTimeReplier = object : SingleArgReplierChannel<Float, Unit>() {
        override fun onSingleReply(arg: Float) {
            notifyUpdateLeftHandleTimeMsWithPercent(arg)
        }
    }

    private val rightHandleTimeReplier = object : SingleArgReplierChannel<Float, Unit>() {
        override fun onSingleReply(arg: Float) {
            notifyUpdateRightHandleTimeMsWithPercent(arg)
        }
    }

    /**
     * Expects an OliveCoverInfo and a no-argument callback, in that order. It returns null on
     * every path, so the sender never gets a value back; a malformed request is only logged.
     */
    private val submitCoverReplier = object : ReplierChannel<Unit> {
        override fun onReply(vararg args: Any): Unit? {
            if (args.size < 2) {
                GLog.w(TAG, 5) { "[submitCoverReplier] args size is less than 2" }
                return null
            }
            val info = args[0] as? OliveCoverInfo
            if (info == null) {
                GLog.w(TAG, 5) { "[submitCoverReplier] first arg is not OliveCoverInfo" }
                return null
            }
            @Suppress("UNCHECKED_CAST")
            val onPreparedFinish = args[1] as? () -> Unit
            if (onPreparedFinish == null) {
                GLog.w(TAG, 5) { "[submitCoverReplier] second arg is not a function" }
                return null
            }
            submitCoverToPipeline(info.coverBitmap, info.gainMap, onPreparedFinish)
            return null
        }
    }

    private val finishSelfReplier = object : EmptyArgReplierChannel<Unit>() {
        override fun onEmptyReply() {
            notifyBrokenPhotoError()
        }
    }

    /**
     * Shrinks the preview area so it leaves room for the olive controls. The Rect passed as the
     * second argument is changed in place and returned; for example, a bottom of 2000 with a 300
     * px margin becomes 1700. Without a Rect or a UI config it returns null.
     */
    private val previewSizeReplier = object : ReplierChannel<Rect> {
        override fun onReply(vararg args: Any): Rect? {
            if (args.size < 2) return null
            val previewRect = args[1] as? Rect ?: return null
            val rect = previewRect
            val config = vmBus?.get<IOLiveEditViewUIConfig>("OliveVM/UiConfig")
                ?: return null
            val bottomLimit = config.getPreviewAreaMarginBottom(app.resources)
            GLog.d(TAG, 3) { "[previewSizeReplier] previewRect: $previewRect, marginBottom: $bottomLimit" }
            rect.bottom -= bottomLimit
            return rect
        }
    }

    /**
     * Decides how the page exits on confirm. A long running cover job defers the exit; a changed
     * cover exits with true; changed trim handles go through OliveBitmapResultListener; otherwise
     * the page exits with false.
     */
    private val confirmReplier = object : SingleArgReplierChannel<ExitPageListener, Unit>() {
        override fun onSingleReply(arg: ExitPageListener) {
            val listener = arg
            // Without a ui bean, showLoadingDialog also finds no bean and sends nothing, so the
            // page simply exits with false.
            val uiBean = vmBus?.get<OliveUiBean>("OliveVM/UiState") ?: run {
                GLog.e(TAG, 3) { "[confirmReplier] ui bean is null" }
                showLoadingDialog(true)
                listener.onExitPage(false)
                return
            }
            // The exit is postponed. showLoadingDialog(false) shows the blocking dialog, and
            // pendingDoneAction makes callDoneButtonActionAgainIfNeed replay the done action once
            // processing ends.
            if (uiBean.isCoverProcessing && uiBean.isLongRunningCoverProcessor) {
                pendingDoneAction = true
                showLoadingDialog(false)
                GLog.d(TAG, 3) { "[confirmReplier] cover is still processing, wait for it" }
                listener.onExitPage(false, false)
                return
            } else {
                pendingDoneAction = false
            }
            // Counts as changed when there is no snapshot or the cover time differs from it; for
            // example, snapshot 1200 ms and current 1500 ms gives true.
            val coverChanged = vmBus?.get<OliveUiBean>("OliveVM/UiState")?.let { currentUi ->
                val lastUi = lastUiBean
                lastUi == null || currentUi.coverTimeMs != lastUi.coverTimeMs
            } ?: false
            // True when there is no snapshot or either trim bound moved since RECOVER.
            val handleChanged = vmBus?.get<OliveUiBean>("OliveVM/UiState")?.let { currentUi ->
                val lastUi = lastUiBean
                (lastUi == null || currentUi.startTime != lastUi.startTime
                        || currentUi.endTime != lastUi.endTime)
            } ?: false
            OLiveEditorTracker.trackOLiveEditAction(uiBean, coverChanged, handleChanged)

            // A cover change takes precedence over handle changes; the handle comparison is still
            // passed to the tracker above.
            if (coverChanged) {
                GLog.d(TAG, 3) { "[confirmReplier] cover changed" }
                notifyPreviewVideoHidden()
                listener.onExitPage(true)
            } else {
                if (handleChanged) {
                    GLog.d(TAG, 3) { "[confirmReplier] handle time changed" }
                    // The listener receives the current cover and gain map and is left to finish
                    // the exit itself; a null or recycled cover is passed as a null pair.
                    val sampleAndClipAction: (Bitmap?, Bitmap?) -> Unit = OliveBitmapResultListener(this@OliveVM, listener)
                    val coverBitmap = uiBean.coverBitmap
                    if (coverBitmap != null && !coverBitmap.isRecycled) {
                        sampleAndClipAction(uiBean.coverBitmap, uiBean.coverGainMap)
                    } else {
                        sampleAndClipAction(null, null)
                        GLog.e(TAG) { "[confirmReplier] cover bitmap is invalid: ${uiBean.coverBitmap}" }
                    }
                } else {
                    GLog.d(TAG, 3) { "[confirmReplier] nothing changed" }
                    showLoadingDialog(true)
                    notifyPreviewVideoHidden()
                    listener.onExitPage(false)
                }
            }
        }
    }

    /**
     * Hides the preview video, then tells the listener to exit with false without checking for
     * changes.
     */
    private val cancelReplier = object : SingleArgReplierChannel<ExitPageListener, Unit>() {
        override fun onSingleReply(arg: ExitPageListener) {
            val callback = arg
            notifyPreviewVideoHidden()
            callback.onExitPage(false)
        }
    }

    /**
     * Kept as one instance so the exact same function reference can be unsubscribed in
     * onEditorResultStateChanged.
     */
    private val editorResultListener: (EditorResultState) -> Unit = { onEditorResultStateChanged(it) }

    /**
     * Hands a chosen cover bitmap and its optional gain map to the GL thread through
     * OliveRenderCanvasAction. A recycled cover or a missing ui bean stops it before anything is
     * queued.
     */
    internal fun submitCoverToPipeline(coverBitmap: Bitmap, gainMap: Bitmap?, onPreparedFinish: () -> Unit) {
        if (coverBitmap.isRecycled) {
            GLog.e(TAG, 3) { "[submitCoverToPipeline] cover bitmap is recycled" }
            return
        }

        val uiBean = vmBus?.get<OliveUiBean>("OliveVM/UiState") ?: return
        // The listener is subscribed before the render is queued, so the editor result of this
        // render cannot be missed.
        vmBus.subscribeT("Pipeline/EditorResultState", editorResultListener)
        editingVM.submitOnGLIdle(
            OliveRenderCanvasAction(this, coverBitmap, gainMap, uiBean, onPreparedFinish)
        )
    }

    /**
     * One-shot handler: it unsubscribes itself after the first result, and if a texture id is
     * still held, it queues OliveTextureDeleter on the GL idle queue to release it.
     */
    private fun onEditorResultStateChanged(state: EditorResultState) {
        GLog.i(TAG, 3) { "[onEditorResultStateChanged] state: $state" }
        if (textureId != INVALID_TEXTURE_ID) {
            editingVM.submitOnGLIdle(OliveTextureDeleter(this))
        }
        vmBus?.unsubscribe("Pipeline/EditorResultState", editorResultListener)
    }

    /**
     * The first call publishes an initial olive UI config. Later calls republish only when the app
     * config reports a change and orientation, window width or window height actually differ from
     * the stored one.
     */
    private fun updateUiConfig(appUiConfig: AppUiResponder.AppUiConfig) {
        val oliveUiConfig = vmBus?.get<IOLiveEditViewUIConfig>("OliveVM/UiConfig")
        if (oliveUiConfig == null) {
            GLog.d(TAG, 3) { "[updateUiConfig] init olive ui config" }
            uiConfigPublisher?.publish(IOLiveEditViewUIConfig.getOliveUIConfig(appUiConfig))
            return
        }
        if (appUiConfig.isChanged()) {
            val oldConfig = oliveUiConfig.appUiConfig
            val isPhoneChanged = oldConfig == null || (appUiConfig.orientation.current != oldConfig.orientation.current ||
                    appUiConfig.windowWidth.current != oldConfig.windowWidth.current ||
                    appUiConfig.windowHeight.current != oldConfig.windowHeight.current)
            if (!isPhoneChanged) {
                return
            }
            GLog.d(TAG, 3) { "[updateUiConfig] ui config changed" }
            uiConfigPublisher?.publish(
                IOLiveEditViewUIConfig.getOliveUIConfig(appUiConfig)
            )
        }
    }


    /**
     * Carries the IOLiveEditViewUIConfig that previewSizeReplier and updateUiConfig read back from
     * the bus.
     */
    private var uiConfigPublisher: PublisherChannel<IOLiveEditViewUIConfig>? = null

    /**
     * Snapshot of the bean taken in notifyRecoverData; confirmReplier compares against it to
     * detect cover and handle changes.
     */
    private var lastUiBean: OliveUiBean? = null

    /**
     * These channels stay registered for the whole lifetime; the confirm, cancel and preview-size
     * channels are handled separately in onResume and onPause.
     */
    override fun onCreate() {
        super.onCreate()
        vmBus?.let { vmBus ->
            uiStatePublisher = vmBus.registerDuplex("OliveVM/UiState", uiStateReplier)
            uiConfigPublisher = vmBus.register("OliveVM/UiConfig")
            vmBus.register("OliveVM/UpdateUiConfig", updateUiConfigReplier)
            vmBus.register("OliveVM/LoadThumbnailList", loadThumbnailListReplier)
            vmBus.register("OliveVM/UpdateSlidingTimeMsWithPercent", slidingTimeReplier)
            vmBus.register("OliveVM/FinishSelfWithToast", finishSelfReplier)
            vmBus.register("OliveVM/UpdateLeftHandleTimeMsWithPercent", leftHandleTimeReplier)
            vmBus.register("OliveVM/UpdateRightHandleTimeMsWithPercent", rightHandleTimeReplier)
            vmBus.register("OliveVM/SubmitCoverToPipeline", submitCoverReplier)
            previewVideoNotifier = vmBus.subscribeR("PreviewVM/ShowOliveVideo")
        }
        // Asks the ProXDR model downloader for an update as soon as the editor is created;
        // onDestroy calls its destroy.
        OliveCoverProXDRModelDownloader.tryUpdate()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The cover is recycled unless it is the ImagePack's original cover bitmap, which this VM
        // shares but does not recycle.
        vmBus?.get<OliveUiBean>("OliveVM/UiState")?.let { uiBean ->
            if (uiBean.coverBitmap != findOriginalCoverItem()?.bitmap) {
                uiBean.coverBitmap?.recycle()
            }
        }
        thumbnailBitmapLoader?.close()
        OliveCoverProXDRModelDownloader.destroy()
        coverProcessingEngine?.release()
        vmBus?.let { vmBus ->
            vmBus.unregisterDuplexT("OliveVM/UiState", uiStateReplier, uiStatePublisher)
            vmBus.unregisterT("OliveVM/UiConfig", uiConfigPublisher)
            vmBus.unregister("OliveVM/UpdateUiConfig", updateUiConfigReplier)
            vmBus.unregister("OliveVM/LoadThumbnailList", loadThumbnailListReplier)
            vmBus.unregister("OliveVM/UpdateSlidingTimeMsWithPercent", slidingTimeReplier)
            vmBus.unregister("OliveVM/FinishSelfWithToast", finishSelfReplier)
            vmBus.unregister("OliveVM/UpdateLeftHandleTimeMsWithPercent", leftHandleTimeReplier)
            vmBus.unregister("OliveVM/UpdateRightHandleTimeMsWithPercent", rightHandleTimeReplier)
            vmBus.unregister("OliveVM/SubmitCoverToPipeline", submitCoverReplier)
            vmBus.unsubscribeR("PreviewVM/ShowOliveVideo", previewVideoNotifier)
        }
        // The watermark-removal session is released after the bus channels are gone, and the
        // snapshot is cleared.
        releaseSession()
        lastUiBean = null
    }

    /**
     * Lets callDoneButtonActionAgainIfNeed know whether the done action can still be delivered.
     */
    private var isResumed: Boolean = false

    override fun onPause() {
        super.onPause()
        vmBus?.let { vmBus ->
            vmBus.unregister("PreviewVM/ChangePreviewSize", previewSizeReplier)
            vmBus.unregister("OperatingAction/Confirm", confirmReplier)
            vmBus.unregister("OperatingAction/Cancel", cancelReplier)
            isResumed = false
        }
    }

    override fun onResume() {
        super.onResume()
        vmBus?.let { vmBus ->
            vmBus.register("PreviewVM/ChangePreviewSize", previewSizeReplier)
            vmBus.register("OperatingAction/Confirm", confirmReplier)
            vmBus.register("OperatingAction/Cancel", cancelReplier)
            isResumed = true
        }
    }

    /**
     * Created in notifyRecoverData; stays null until a RECOVER request arrives with a DataSource
     * present.
     */
    internal var thumbnailBitmapLoader: OLiveThumbnailBitmapLoader? = null

    /**
     * Holds the background download of the original cover started by notifyRecoverData.
     */
    internal var coverProcessingJob: Deferred<*>? = null
    internal var coverProcessingEngine: OliveCoverProcessingEngine? = null

    /**
     * Runs the pending done action again once the long running cover processing has finished.
     */
    internal fun callDoneButtonActionAgainIfNeed() {
        // The flag is cleared first, so the done action is replayed at most once. When paused,
        // showLoadingDialog(false) shows or hides the dialog according to the current processing
        // flags; when resumed, the done action is sent again through OperatingVM/Action.
        if (pendingDoneAction) {
            pendingDoneAction = false
            if (!isResumed) {
                showLoadingDialog(false)
            } else {
                vmBus?.notifyOnce(
                    "OperatingVM/Action",
                    OperatingAction(R.id.editor_id_text_action_done, "olive edit call done action again")
                )
            }
        }
    }

    /**
     * Fills missing thumbnails with the last loaded one, or with a copy of the cover bitmap.
     */
    internal fun convertThumbnailDataList(list: List<OLiveThumbnailItem>): List<OLiveThumbnailItem> {
        // lastBitmap is updated before the fallback, so a gap copies the nearest earlier loaded
        // frame. For example [null@0, A@100, null@200] becomes [coverCopy, A, A]. Only leading
        // gaps use a copy of the cover, each gap its own, so recycling the cover leaves them
        // intact; a recycled cover leaves them null.
        var lastBitmap: Bitmap? = null
        return list.map { item ->
            item.bitmap?.let { lastBitmap = it }
            val bitmap = item.bitmap ?: lastBitmap
            ?: vmBus?.get<OliveUiBean>("OliveVM/UiState")?.coverBitmap?.let { coverBitmap ->
                if (coverBitmap.isRecycled) null else coverBitmap.copy(coverBitmap.config, coverBitmap.isMutable)
            }
            OLiveThumbnailItem(bitmap, item.timeMs)
        }
    }

    /**
     * Placeholder items with no bitmap, one per requested time, in the same order.
     */
    internal fun createTempOLiveThumbnailList(timeList: List<Long>): List<OLiveThumbnailItem> {
        return timeList.map { timeMs -> OLiveThumbnailItem(null, timeMs) }
    }

    /**
     * The new cover is published before the old bitmap is recycled, so subscribers move off it
     * first. The old cover is kept when it is the same object or the ImagePack's original cover.
     * Preview touch is enabled again at the end.
     */
    internal fun doUpdateCover(uiBean: OliveUiBean, coverBitmap: Bitmap?, gainMap: Bitmap?) {
        val oldCoverBitmap = uiBean.coverBitmap
        uiBean.coverBitmap = coverBitmap
        uiBean.isCoverProcessing = false
        if (gainMap != null && !gainMap.isRecycled) {
            uiBean.coverGainMap = gainMap
        } else {
            GLog.w(TAG, 3) { "[doUpdateCover] gain map is invalid: $gainMap" }
            uiBean.coverGainMap = null
        }
        uiBean.id = OliveBeanId.COVER
        uiStatePublisher?.publish(uiBean)
        if (oldCoverBitmap != coverBitmap && oldCoverBitmap != findOriginalCoverItem()?.bitmap) {
            oldCoverBitmap?.recycle()
        }
        vmBus?.notifyOnce<Any>("PreviewVM/IsTouchable", true)
    }

    /**
     * Suspends until the callback resumes the continuation with the result. When a parametric
     * original file exists, that file is decoded; otherwise the olive decode already held by the
     * input data source is used.
     */
    internal suspend fun downloadOriginalBitmap(originalTimeMs: Long): Any? = suspendCoroutine { continuation ->
        val onDownloaded = OliveBitmapDownloadCallback(continuation)
        val previewMaxLength = Config.Loader.PREVIEW_PHOTO_MAX_LENGTH
        val parametricSource = vmBus?.get<ParametricDataSource>("InputArgumentsVM/ParametricDataSource")
        // A data source that declares parametric editing unsupported disables the file path, and
        // so does a missing data source; a path is used only when it is non-empty and the file
        // exists.
        val originalFilePath = if (parametricSource != null && !parametricSource.isSupportParametric) {
            null
        } else {
            parametricSource?.pathEntity?.getOriginalFilePath()
                ?.takeIf { !it.isNullOrEmpty() && StringFileHelper.isFileExist(it) }
        }
        if (originalFilePath.isNullOrEmpty()) {
            val onResult: (Bitmap?, Bitmap?) -> Unit = BitmapResultAction(onDownloaded, originalTimeMs)
            // Held on this VM's monitor, the same lock that the @Synchronized
            // removeWatermarkFromBitmap takes, so nested calls from this thread re-enter it.
            synchronized(this) {
                val oliveDecode = vmBus?.get<OLivePhotoDataSource>("InputArgumentsVM/OLivePhotoDataSource")
                    ?.oLiveDecode
                if (oliveDecode != null) {
                    getNoWatermarkOriginalCoverBitmap(oliveDecode, false, null, previewMaxLength, onResult)
                } else {
                    GLog.e(TAG, 3) { "[downloadOriginalBitmap] olive decode is null" }
                    onResult(null, null)
                }
            }
        } else {
            val decode = OLiveDecode.create(originalFilePath)
            val photo = decode.decode()
            // Microseconds become milliseconds, and -1 is used when the file cannot be decoded. A
            // primary photo time of 1_500_000 µs gives 1500 ms; a primary time of -1 falls back to
            // the cover time.
            val coverTimeMs = photo?.coverTimeInUs?.div(1000) ?: -1L
            val primaryPhotoTimeUs = photo?.primaryPhotoTimeInUs?.takeIf { it != -1L }
            val fileOriginalTimeMs = primaryPhotoTimeUs?.div(1000) ?: coverTimeMs
            getNoWatermarkOriginalCoverBitmap(
                decode, true, originalFilePath, previewMaxLength,
                CoverBitmapCallback(onDownloaded, fileOriginalTimeMs)
            )
        }
    }

    internal fun getBitmapInfo(bitmap: Bitmap?): String {
        // Returns an empty string for null, so log lines need no null checks.
        return if (bitmap == null) "" else "size(${bitmap.width}:${bitmap.height}), config:${bitmap.config}"
    }

    internal fun getOLiveOriginalHdrMetadataPack(): UHdrMetadataPack? {
        // Metadata is returned only for a valid HDR drawable of the UHDR type; any other drawable
        // yields null.
        val drawable = vmBus?.get<HdrImageDrawable>("InputArgumentsVM/HdrDrawable")
            ?.takeIf { it.isHdrContentValid() && it.type == HdrImageType.UHDR }
        return drawable?.metadata as? UHdrMetadataPack
    }

    /**
     * Grabs the video frame at the requested cover time and delivers it through
     * ProcessingCoverBitmapCallback. The watermark is removed from that frame only for a
     * frame-only AI master watermark that has a non-empty video display rect; otherwise the raw
     * frame, or null, is delivered.
     */
    internal fun processingCoverBitmap(requestTime: Long, coverTimeMs: Long, onFinish: (Bitmap?, Bitmap?) -> Unit) {
        val onBitmapReady: (Bitmap?) -> Unit = ProcessingCoverBitmapCallback(this, onFinish, requestTime, coverTimeMs)
        val loader = thumbnailBitmapLoader
        if (loader == null) {
            GLog.e(TAG, 3) { "[processingCoverBitmap] thumbnail loader is null" }
            onBitmapReady(null)
            return
        }
        // The frame lookup takes microseconds, so 1200 ms becomes 1_200_000.
        val frameBitmap = loader.getFrameBitmapByTimeFromOliveVideo(
            findMediaItem(loader.oliveInfo.imageUri),
            1000 * coverTimeMs,
            Config.Loader.PREVIEW_PHOTO_MAX_LENGTH
        )
        // The original file's watermark info takes precedence over the one recovered from the
        // operating records.
        val currentWatermarkInfo = vmBus?.get<WatermarkInfo>("InputArgumentsVM/OriginWatermarkInfo")
            ?: vmBus?.get<WatermarkInfo>("OperatingVM/RecoverWatermarkEffect")
        // Only an AI master frame watermark keeps a separate display rect for the video frame.
        val videoDisplayRectF: RectF? = if (currentWatermarkInfo != null && currentWatermarkInfo.isAiMasterWatermark()
            && currentWatermarkInfo.aiWatermarkMasterParams?.watermarkMasterStyle?.isOnlyFrameWatermark() == true
            && currentWatermarkInfo.aiWatermarkMasterParams?.videoDisplayRectF?.isEmpty == false
        ) {
            currentWatermarkInfo.aiWatermarkMasterParams?.videoDisplayRectF
        } else {
            null
        }
        val originWatermarkInfo = vmBus?.get<WatermarkInfo>("InputArgumentsVM/OriginWatermarkInfo")
        // For an AI master original watermark, the removal record is built from the original info
        // with the video rect substituted and no captured bitmap. Otherwise createWatermarkRecord
        // uses the ImagePack capture.
        val record = if (originWatermarkInfo != null && originWatermarkInfo.isAiMasterWatermark()) {
            vmBus?.get<WatermarkInfo>("InputArgumentsVM/OriginWatermarkInfo")?.let { originInfo ->
                val phoneInfo = vmBus.get<PhoneInfo>("InputArgumentsVM/PhoneInfo") ?: PhoneInfo()
                val watermarkInfo = if (videoDisplayRectF != null && !videoDisplayRectF.isEmpty) {
                    originInfo.copy(
                        aiWatermarkMasterParams = originInfo.aiWatermarkMasterParams
                            ?.copy(videoDisplayRectF = videoDisplayRectF)
                    )
                } else {
                    originInfo
                }
                WatermarkRecord.createRemoveWatermarkRecord(watermarkInfo, phoneInfo, null)
            }
        } else {
            createWatermarkRecord(videoDisplayRectF)
        }
        val recordWatermarkInfo = record?.watermarkInfo
        // Every piece must be present for removal; a missing display rect means no frame-only
        // watermark, so the frame is used as extracted.
        if (frameBitmap != null && videoDisplayRectF != null && record != null && recordWatermarkInfo != null) {
            removeWatermarkFromBitmap(
                frameBitmap,
                Pair(recordWatermarkInfo, record.capture),
                BitmapResultForwarder(onBitmapReady)
            )
        } else {
            onBitmapReady(frameBitmap)
        }
    }

    /**
     * Runs once per RECOVER request. It builds the loader and engine, restores defaults into the
     * bean, snapshots it, publishes it, captures a preview cover and starts the original cover
     * download if that cover is not cached yet.
     */
    private fun notifyRecoverData() {
        val vmBus = vmBus
        if (vmBus == null) {
            GLog.e(TAG, 3) { "[notifyRecoverData] vmBus or olive data source is null" }
            notifyBrokenPhotoError()
            return
        }
        val oliveSource = vmBus.get<OLivePhotoDataSource>("InputArgumentsVM/OLivePhotoDataSource")
        if (oliveSource == null) {
            GLog.e(TAG, 3) { "[notifyRecoverData] vmBus or olive data source is null" }
            notifyBrokenPhotoError()
            return
        }

        val engine = vmBus.get<IOliveVideoEngine>("OliveVideoEditVM/OliveVideoEngine")
        if (engine == null) {
            GLog.e(TAG, 3) { "[notifyRecoverData] olive video engine is null" }
            notifyBrokenPhotoError()
            return
        }

        val lp = oliveSource.oLivePhoto
        val ds = vmBus.get<DataSource>("InputArgumentsVM/DataSource")

        // Recovery uri and path are preferred over the current ones. A missing micro video gives
        // offset and length 0, and no DataSource leaves both loader and engine null.
        val oliveInfo = ds?.let {
            OLiveThumbnailBitmapLoader.OliveInfo(
                ds.recoverUri ?: ds.imageUri,
                ds.recoverFilePath ?: ds.filePath.orEmpty(),
                lp.microVideo?.offset ?: 0L,
                lp.microVideo?.length ?: 0L,
                lp.coverTimeInUs,
                lp.primaryPhotoTimeInUs,
                oliveSource.oLiveDecode,
                vmBus.get<IOliveVideoEngine>("OliveVideoEditVM/OliveVideoEngine")
            )
        }

        thumbnailBitmapLoader = oliveInfo?.let {
            OLiveThumbnailBitmapLoader(it)
        }
        coverProcessingEngine = oliveInfo?.let {
            OliveCoverProcessingEngine(it.imageUri, it.filePath)
        }

        // Restores the last olive edit up to the most recent non-parametric record; a fresh bean
        // is used when none exists.
        val record = vmBus.notifyOnce<OperatingRecord>(
            "OperatingVM/FindRecordUntilNonParametric", AvEffect.OliveEffect.name
        )
        val uiBean = record?.asOliveRecord()?.asOliveUiBean()
            ?: OliveUiBean()

        GLog.d(TAG, 3) { "[notifyRecoverData] uiBean: $uiBean, record: $record" }

        // Microseconds to milliseconds: a cover at 2_000_000 µs is 2000 ms. A primary photo time
        // of -1 makes the original time equal the cover time.
        val coverTime = lp.coverTimeInUs / 1000
        val originalTime = lp.primaryPhotoTimeInUs.takeIf { it != -1L }?.div(1000) ?: coverTime

        // Negative fields mean unset and are filled from the photo metadata; values restored from
        // the record are kept.
        if (uiBean.coverTimeMs < 0) {
            uiBean.coverTimeMs = coverTime
        }
        if (uiBean.originalTimeMs < 0) {
            uiBean.originalTimeMs = originalTime
        }
        if (uiBean.startTime < 0) {
            uiBean.startTime = TimeUnit.MICROSECONDS.toMillis(lp.microVideo?.videoStartUs ?: 0L)
        }
        if (uiBean.endTime < 0) {
            // Without a video end time, endTime takes totalDuration; if that is still negative
            // too, notifyUpdateTotalDuration fills it later.
            uiBean.endTime = lp.microVideo?.videoEndUs?.let {
                TimeUnit.MICROSECONDS.toMillis(it)
            } ?: uiBean.totalDuration
        }
        uiBean.slidingTimeMs = uiBean.coverTimeMs
        updateAdsorbentList(uiBean)
        // The snapshot is taken before the RECOVER id and flags are set, and confirmReplier
        // compares against it.
        lastUiBean = uiBean.copy()

        uiBean.id = OliveBeanId.RECOVER
        GLog.d(TAG, 3) { "[notifyRecoverData] olivePhoto: $lp, uiBean: $uiBean" }
        uiBean.hasImageCoverChanged = oliveSource.oLiveDecode.isCoverChanged()
        uiBean.hasSupportRestoreOriginalExt = oliveSource.hasSupportRestoreOriginalExt
        uiBean.isLongRunningCoverProcessor = coverProcessingEngine?.isLongRunningProcessor() == true
        uiStatePublisher?.publish(uiBean)

        val coverUpdater = OliveCoverUpdater(uiBean, this)

        // Only records other than the olive and watermark effects count here.
        val records = vmBus.notifyOnce<List<OperatingRecord>>("OperatingVM/FindRecordsAfterNonparametric", "")
            ?.filterNot {
                it.effectName == AvEffect.OliveEffect.name ||
                        it.effectName == AvEffect.WatermarkEffect.name
            }.orEmpty()
        // With no such records, the next rendered frame of the current session is captured once as
        // the preview cover, scaled to the preview limit.
        if (records.isEmpty()) {
            val startCoverTime = System.currentTimeMillis()
            val previewMaxLength = Config.Loader.PREVIEW_PHOTO_MAX_LENGTH
            editingVM.sessionProxy.addAsOnceFrameSink(
                IAvSink.AvSinkType.BITMAP, DefaultBitmapWithHdrSink(
                    previewMaxLength,
                    previewMaxLength,
                    onBitmapReceive = PreviewCoverCallback(coverUpdater, startCoverTime)
                )
            )
        } else {
            // Undo the effects after the last non-parametric record so the preview cover is rendered without them.
            records.forEach { record -> cancelEffectAndPopRecord(record, false) }

            // The same one-shot frame capture, but the sink also receives the cancelled records.
            val previewMaxLength = Config.Loader.PREVIEW_PHOTO_MAX_LENGTH
            editingVM.sessionProxy.addAsOnceFrameSink(
                IAvSink.AvSinkType.BITMAP,
                DefaultBitmapWithHdrSink(
                    previewMaxLength,
                    previewMaxLength,
                    onBitmapReceive = PreviewCoverBitmapSink(coverUpdater, records, this)
                )
            )
        }
        val currentCoverTimeMs = uiBean.originalTimeMs
        // A valid original cover already cached in the ImagePack makes the download unnecessary.
        if (findOriginalCoverItem()?.isValid() == true) {
            GLog.d(TAG, 5) { "[notifyRecoverData] original cover item is valid, skip downloading" }
            return
        }
        val mark = System.currentTimeMillis()
        // The job is kept in coverProcessingJob and tagged with a start timestamp.
        coverProcessingJob = async(Dispatchers.IO, block = OliveOriginalBitmapLoader(this, currentCoverTimeMs, mark))
    }

    /**
     * Commits the sliding position as the new cover. If it equals the current cover, touch is
     * enabled again and nothing else happens; otherwise the adsorbent list and loading state are
     * published and processing continues on the IO dispatcher.
     */
    private fun notifyUpdateCover() {
        val uiBean = vmBus?.get<OliveUiBean>("OliveVM/UiState") ?: return
        GLog.d(TAG, 3) { "[notifyUpdateCover] uiBean: $uiBean" }
        if (uiBean.coverTimeMs == uiBean.slidingTimeMs) {
            vmBus.notifyOnce<Any>("PreviewVM/IsTouchable", true)
            GLog.w(TAG, 3) { "[notifyUpdateCover] cover time not changed, skip" }
            return
        }
        uiBean.coverTimeMs = uiBean.slidingTimeMs
        updateAdsorbentList(uiBean)
        uiBean.id = OliveBeanId.ADSORBENT_LIST
        uiStatePublisher?.publish(uiBean)

        // Publishing the processing flag lets confirmReplier and showLoadingDialog see the running
        // job.
        uiBean.isCoverProcessing = true
        uiBean.id = OliveBeanId.COVER_PROCESSOR_LOADING_STATE_REFRESH
        uiStatePublisher?.publish(uiBean)

        launch(Dispatchers.IO) { ProcessCoverCoroutine(this@OliveVM, uiBean)() }
    }

    /**
     * Stores a newly reported video duration and uses it to fill an unset endTime.
     */
    private fun notifyUpdateTotalDuration(totalDuration: Long) {
        val uiBean = vmBus?.get<OliveUiBean>("OliveVM/UiState") ?: OliveUiBean()
        if (uiBean.totalDuration == totalDuration) {
            GLog.w(TAG, 3) { "[notifyUpdateTotalDuration] total duration not changed" }
            return
        }
        uiBean.id = OliveBeanId.TOTAL_DURATION
        uiBean.totalDuration = totalDuration
        if (uiBean.endTime < 0) {
            uiBean.endTime = uiBean.totalDuration
        }
        // The snapshot receives the same default, so filling it is not counted as a handle change
        // at confirm.
        lastUiBean?.apply {
            if (endTime < 0) {
                endTime = uiBean.totalDuration
            }
        }
        uiStatePublisher?.publish(uiBean)
    }

    /**
     * Needs a positive total duration and a loader; without either, no thumbnails are loaded.
     */
    private fun notifyLoadThumbnailList(thumbnailNum: Long) {
        val uiBean = vmBus?.get<OliveUiBean>("OliveVM/UiState") ?: OliveUiBean()
        val duration = uiBean.totalDuration.takeIf { it > 0 } ?: run {
            GLog.w(TAG, 3) { "[notifyLoadThumbnailList] total duration is invalid" }
            return
        }
        thumbnailBitmapLoader?.let { loader ->
            launch(Dispatchers.Main) { LoadOliveThumbnailsLambda(duration, thumbnailNum, this@OliveVM, uiBean, loader)() }
        }
    }

    /**
     * Maps a fraction of the duration to milliseconds: 3000 ms at 0.25 gives 750. An unknown
     * duration, or an unchanged value without force, returns false; a missing publisher still
     * returns true.
     */
    private fun notifyUpdateSlidingTimeMsWithPercent(percent: Float, force: Boolean): Boolean {
        val uiBean = vmBus?.get<OliveUiBean>("OliveVM/UiState") ?: OliveUiBean()
        val slidingTimeMs = uiBean.totalDuration.takeIf { it > 0 }?.let { (it * percent).roundToLong() }
        if (slidingTimeMs == null || uiBean.slidingTimeMs == slidingTimeMs && !force) {
            GLog.w(TAG, 3) {
                "[notifyUpdateSlidingTimeMsWithPercent] sliding time unchanged: $slidingTimeMs, current: ${uiBean.slidingTimeMs}"
            }
            return false
        }
        val publisher = uiStatePublisher ?: return true
        uiBean.id = OliveBeanId.SLIDING
        uiBean.slidingTimeMs = slidingTimeMs
        publisher.publish(uiBean)
        return true
    }

    /**
     * Converts the fraction to a start time the same way; with no positive duration it returns
     * false without publishing.
     */
    private fun notifyUpdateLeftHandleTimeMsWithPercent(percent: Float): Boolean {
        val uiBean = vmBus?.get<OliveUiBean>("OliveVM/UiState") ?: OliveUiBean()
        val startTimeMs = uiBean.totalDuration.takeIf { it > 0 }?.let { (it * percent).roundToLong() }
            ?: return false

        GLog.d(TAG, 3) { "[notifyUpdateLeftHandleTimeMsWithPercent] startTime: $startTimeMs, percent: $percent" }
        uiBean.id = OliveBeanId.START_TIME
        uiBean.startTime = startTimeMs
        // Only an endTime of exactly -1 is replaced by the full duration, so the trim range has
        // two ends.
        if (uiBean.endTime == -1L) {
            uiBean.endTime = uiBean.totalDuration
        }
        uiStatePublisher?.publish(uiBean)
        return true
    }

    private fun notifyUpdateRightHandleTimeMsWithPercent(percent: Float): Boolean {
        val uiBean = vmBus?.get<OliveUiBean>("OliveVM/UiState") ?: OliveUiBean()
        val endTimeMs = uiBean.totalDuration.takeIf { it > 0 }?.let { (it * percent).roundToLong() }
            ?: return false

        GLog.d(TAG, 3) { "[notifyUpdateRightHandleTimeMsWithPercent] endTime: $endTimeMs, percent: $percent" }
        uiBean.id = OliveBeanId.END_TIME
        uiBean.endTime = endTimeMs
        // Mirrors the left handle: an unset start becomes 0.
        if (uiBean.startTime == -1L) {
            uiBean.startTime = 0L
        }
        uiStatePublisher?.publish(uiBean)
        return true
    }

    private var mediaItem: MediaItem? = null

    /**
     * Returns the cached item when present. Otherwise it takes the input argument, then looks the
     * uri up through DataManager; a null result is not cached, so the lookup runs again next time.
     */
    fun findMediaItem(imageUri: Uri): MediaItem? {
        mediaItem?.let { return it }

        val info = vmBus?.get<MediaItem>("InputArgumentsVM/MediaItem")

        mediaItem = info ?: run {
            val path = DataManager.findPathByUri(imageUri, "image/*")
            if (path != null) {
                (DataManager.getMediaObject(path) as? MediaItem)
            } else null
        }
        return mediaItem
    }

    /**
     * Produces the original cover without a watermark and hands the bitmap and gain map bitmap to
     * sampleAndClip. A missing loader or original cover gives (null, null); the rest depends on
     * whether a watermark exists and whether the cover was changed.
     */
    fun getNoWatermarkOriginalCoverBitmap(
        olive: OLiveDecode,
        isFetchWatermarkInfoFromOlive: Boolean,
        livePhotoPath: String?,
        coverTimeMs: Int,
        sampleAndClip: (Bitmap?, Bitmap?) -> Unit
    ) {
        val requestTime = System.currentTimeMillis()
        val thumbnailBitmapLoader = thumbnailBitmapLoader
        if (thumbnailBitmapLoader == null) {
            sampleAndClip(null, null)
            GLog.e(TAG, 3, "[getNoWatermarkOriginalCoverBitmap] loader is null")
            return
        }
        val originalCoverBitmap = thumbnailBitmapLoader.getOriginalCoverBitmap(coverTimeMs, olive)
        if (originalCoverBitmap == null) {
            sampleAndClip(null, null)
            GLog.e(TAG, 3) { "[getNoWatermarkOriginalCoverBitmap] original cover bitmap is null" }
            return
        }
        GLog.d(TAG) { "[getNoWatermarkOriginalCoverBitmap] load original gain map" }
        // The gain map info is turned into a Gainmap and attached to the original cover, so later
        // copies carry the HDR data.
        val originalCoverGainMapInfo = thumbnailBitmapLoader.getOriginalGainMapInfo(olive)
        val originalCoverGainMap =
            originalCoverGainMapInfo?.second?.toGainmap(originalCoverGainMapInfo.first)

        originalCoverBitmap.gainmap = originalCoverGainMap

        fun removeWatermarkAndReturnImage(olive: OLiveDecode, onFinish: (Bitmap?, Bitmap?) -> Unit) {

            val isCoverChanged = olive.isCoverChanged()
            // With no data source, restoring the original is assumed to be supported.
            val hasSupportRestoreOriginalExt =
                vmBus?.get<OLivePhotoDataSource>("InputArgumentsVM/OLivePhotoDataSource")?.hasSupportRestoreOriginalExt
                    ?: true

            val size = Size(originalCoverBitmap.width, originalCoverBitmap.height)

            // The watermark info is read either from the video metadata through a temporary
            // editing session, closed right after reading, or from the recovered watermark record
            // with its capture bitmap.
            val pair = if (isFetchWatermarkInfoFromOlive) {
                if (livePhotoPath.isNullOrEmpty()) {
                    GLog.e(TAG, 3) { "[getNoWatermarkOriginalCoverBitmap] live photo path is null or empty" }
                    null
                } else {
                    val ability = (app.applicationContext as? GalleryApplication)
                        ?.getAppAbility(IEditingAbility::class.java)
                    if (ability == null) {
                        GLog.e(TAG, 3) { "[getNoWatermarkOriginalCoverBitmap] editing ability is null" }
                        null
                    } else {
                        val session = ability.createSession(
                            config = BaseAlgoBootstrapConfig(),
                            onConfigure = SessionConfigurer
                        )
                        val uri = File(livePhotoPath).toUri()
                        val videoAsset = session.editor.addAsset(
                            uri!!, livePhotoPath,
                            IAvAsset.AvAssetType.VIDEO
                        )
                        val watermarkDatas =
                            WatermarkReadUtil(app).getWatermarkDatas(videoAsset.metadataAccessor, 0, size)
                        ability.closeSession(session.sessionId)
                        watermarkDatas
                    }
                }
            } else {
                val record = createWatermarkRecord(null)
                val watermarkInfo = record?.watermarkInfo
                if (record != null && watermarkInfo != null) {
                    watermarkInfo to record.capture
                } else {
                    GLog.e(TAG, 3) { "[getNoWatermarkOriginalCoverBitmap] watermark record is null" }
                    null
                }
            }

            // No watermark info gives (null, null) instead of a guess.
            val watermarkInfo = pair?.first
                ?: run {
                    GLog.e(TAG, 3) { "[getNoWatermarkOriginalCoverBitmap] watermark info is null" }
                    onFinish.invoke(null, null)
                    return
                }
            val hasWatermark = watermarkInfo.hasWatermark()
            GLog.d(TAG, 3) {
                "[getNoWatermarkOriginalCoverBitmap] hasSupportRestoreOriginalExt: $hasSupportRestoreOriginalExt, " +
                        "hasWatermark: $hasWatermark, isCoverChanged: $isCoverChanged, requestTime: $requestTime"
            }
            // Nothing to remove: the original cover and gain map bitmap are returned as loaded.
            if (!hasWatermark) {
                onFinish.invoke(originalCoverBitmap, originalCoverGainMapInfo?.first)
                return
            }

            if (isCoverChanged) {
                // The cover was replaced and the original cannot be restored from the file, so a
                // frame at the original time is pulled from the video and run through the cover
                // processing engine against the original cover. Without an engine the raw frame is
                // returned.
                if (!hasSupportRestoreOriginalExt) {
                    val uiBean = vmBus?.get<OliveUiBean>("OliveVM/UiState")
                    if (uiBean == null) {
                        GLog.e(TAG, 3) { "[getNoWatermarkOriginalCoverBitmap] ui bean is null" }
                        onFinish.invoke(null, null)
                        return
                    }
                    val originalWithoutWatermarkBitmap =
                        thumbnailBitmapLoader.getFrameBitmapByTimeFromOliveVideo(
                            findMediaItem(thumbnailBitmapLoader.oliveInfo.imageUri),
                            uiBean.originalTimeMs * 1000L,
                            Config.Loader.PREVIEW_PHOTO_MAX_LENGTH
                        )

                    if (originalWithoutWatermarkBitmap == null) {
                        GLog.e(TAG, 3) { "[getNoWatermarkOriginalCoverBitmap] original frame bitmap is null" }
                        onFinish.invoke(null, null)
                        return
                    }

                    val coverProcessingEngine = coverProcessingEngine
                    if (coverProcessingEngine == null) {
                        onFinish.invoke(originalWithoutWatermarkBitmap, null)
                        GLog.e(TAG, 3, "[getNoWatermarkOriginalCoverBitmap] downloadPreviewBitmap engine is null")
                        return
                    }
                    coverProcessingEngine.requestProcess(
                        RequestData(
                            id = uiBean.originalTimeMs,
                            inputBitmap = originalWithoutWatermarkBitmap,
                            originalInfo = RequestData.OriginalInfo(originalCoverBitmap, null, null),
                            imageUri = coverProcessingEngine.imageUri,
                            callBack = NoWatermarkOriginalCoverBitmapCallback(originalWithoutWatermarkBitmap, onFinish)
                        )
                    )
                } else {
                    // Without a gain map the original cover is returned unchanged; with one, the
                    // cover bitmap gets the gain map, has its watermark removed, and
                    // RecycleCoverBitmapCallback handles the result.
                    if (originalCoverGainMap == null) {
                        onFinish.invoke(originalCoverBitmap, null)
                        return
                    }
                    val coverBitmap = thumbnailBitmapLoader.getCoverBitmap(olive, coverTimeMs)
                    if (coverBitmap == null) {
                        GLog.e(TAG) { "[getNoWatermarkOriginalCoverBitmap] cover bitmap is null" }
                        onFinish.invoke(null, null)
                        return
                    }

                    coverBitmap.gainmap = originalCoverGainMap
                    removeWatermarkFromBitmap(
                        coverBitmap, pair,
                        onFinish = RecycleCoverBitmapCallback(coverBitmap, onFinish, originalCoverBitmap)
                    )
                }
            } else {

                // The cover is unchanged, so the watermark is removed directly from the original
                // cover.
                removeWatermarkFromBitmap(
                    originalCoverBitmap,
                    pair,
                    onFinish = RecycleGainmapCallback(originalCoverGainMap, originalCoverBitmap, onFinish)
                )
            }
        }


        removeWatermarkAndReturnImage(olive, sampleAndClip)
    }

    /**
     * The one-shot sink of the current removal session; releaseSession detaches it before closing
     * the session.
     */
    private var bitmapSink: DefaultBitmapWithHdrSink? = null

    internal var editingSession: IEditingSession? = null

    /**
     * The sink is removed before the session is closed, and both fields are cleared even when no
     * session exists.
     */
    internal fun releaseSession() {
        editingSession?.let { session ->
            bitmapSink?.let {
                session.config.sinkConfig.removeSink(IAvSink.AvSinkType.BITMAP, it)
            }
            (app.applicationContext as? GalleryApplication)
                ?.getAppAbility(IEditingAbility::class.java)
                ?.closeSession(session.sessionId)
        }
        bitmapSink = null
        editingSession = null
    }

    /**
     * Only one removal session is held at a time; an earlier one is released first. Kotlin's use
     * closes the ability once the session has been created.
     */
    private fun createEditingSession() {
        if (editingSession != null) {
            releaseSession()
        }
        editingSession = (app.applicationContext as? GalleryApplication)
            ?.getAppAbility(IEditingAbility::class.java)?.use { ability ->
                ability.createSession(
                    config = BaseAlgoBootstrapConfig(),
                    onConfigure = CreateSessionConfigurer
                )
            }
    }

    /**
     * INVALID_TEXTURE_ID means no texture is held; onEditorResultStateChanged deletes any other
     * value.
     */
    internal var textureId: Int = INVALID_TEXTURE_ID

    @WorkerThread
    @Synchronized
    private fun removeWatermarkFromBitmap(
        bitmap: Bitmap,
        pair: Pair<WatermarkInfo, Bitmap?>,
        onFinish: (Bitmap?, Bitmap?) -> Unit
    ) {
        val info = vmBus?.get<PhoneInfo>("InputArgumentsVM/PhoneInfo")
            ?: PhoneInfo()
        // The watermark info is copied so the record does not share the caller's instance.
        val record = WatermarkRecord.createRemoveWatermarkRecord(pair.first.copy(), info, pair.second)

        createEditingSession()
        val argumentsAction = ApplyWatermarkArgumentsAction(record, this)
        editingSession?.editor?.let { editor ->
            val clip = editor.addClip(
                editor.addTrack("removeWatermark", IAvTrack.AvTrackType.VIDEO),
                editor.addAsset(bitmap)
            )

            val effect = AvEffect.getEffect(record.effectName)
            if (effect != null) {
                editor.addEffect(clip, effect, usageScope = argumentsAction)
            }
        }

        val previewMaxLength = Config.Loader.PREVIEW_PHOTO_MAX_LENGTH
        val sink = DefaultBitmapWithHdrSink(
            previewMaxLength,
            previewMaxLength,
            onBitmapReceive = RemoveWatermarkResultCallback(onFinish, this)
        )
        editingSession?.config?.sinkConfig?.addAsOnceFrameSink(IAvSink.AvSinkType.BITMAP, sink)
        bitmapSink = sink
    }

    /**
     * Builds a removal record from the recovered watermark effect and the ImagePack capture. A
     * non-empty rect overrides the video display rect; with no ImagePack it returns null.
     */
    fun createWatermarkRecord(recoverWatermarkRect: RectF?): WatermarkRecord? {
        val imagePack = vmBus?.get<EditingImagePack>("OperatingVM/ImagePack")
            ?: run {
                GLog.e(TAG, 3) { "[createWatermarkRecord] image pack is null" }
                return null
            }

        val watermarkInfo = vmBus.get<WatermarkInfo>("OperatingVM/RecoverWatermarkEffect")
        val watermarkInfoWithRect = if (recoverWatermarkRect != null && !recoverWatermarkRect.isEmpty) {
            watermarkInfo?.copy(
                aiWatermarkMasterParams = watermarkInfo.aiWatermarkMasterParams
                    ?.copy(videoDisplayRectF = recoverWatermarkRect)
            )
        } else watermarkInfo
        val phoneInfo = vmBus.get<PhoneInfo>("InputArgumentsVM/PhoneInfo") ?: PhoneInfo()
        val record = WatermarkRecord.createRemoveWatermarkRecord(watermarkInfoWithRect, phoneInfo, imagePack.captureBitmap)
        return record
    }

    internal var cachedDuration: Long? = null

    fun notifyPreviewVideoHidden() {
        previewVideoNotifier?.notify(false)
    }

    /**
     * Lists the snap points for the timeline: cover 1200 and original 1500 give [1200, 1500].
     * Negative times are skipped, and equal times appear twice.
     */
    fun updateAdsorbentList(uiBean: OliveUiBean) {
        val adsorbentList = ArrayList<Long>()
        if (uiBean.coverTimeMs >= 0) {
            adsorbentList.add(uiBean.coverTimeMs)
        }
        if (uiBean.originalTimeMs >= 0) {
            adsorbentList.add(uiBean.originalTimeMs)
        }
        uiBean.adsorbentList = adsorbentList
    }

    /**
     * Shows the loading dialog while a long running cover processing is ongoing, otherwise hides it.
     * @return true when the dialog is shown
     */
    internal fun showLoadingDialog(needShow: Boolean): Boolean {
        val uiBean = vmBus?.get<OliveUiBean>("OliveVM/UiState") ?: run {
            GLog.e(TAG, 3) { "[showLoadingDialog] ui bean is null" }
            return false
        }
        // The dialog is shown only when needShow is false and a long running job is flagged; every
        // other case sends a hide action. With no ui bean nothing is sent and false is returned.
        return if (uiBean.isCoverProcessing && uiBean.isLongRunningCoverProcessor && !needShow) {
            vmBus.notifyOnce<Any>(
                "NotificationVM/NotificationAction",
                NotificationAction.LoadingDialogAction(outsideCancelable = false, isShowing = true)
            )
            true
        } else {
            vmBus.notifyOnce<Any>(
                "NotificationVM/NotificationAction",
                NotificationAction.LoadingDialogAction(outsideCancelable = false, isShowing = false)
            )
            false
        }
    }

    /**
     * On the UI dispatcher it first cancels the edit, then shows the broken-photo toast.
     */
    private fun notifyBrokenPhotoError() {
        launch(Dispatchers.UI) {
            vmBus?.notifyOnce<Any>(
                "OperatingVM/Action",
                OperatingAction(R.id.editor_id_text_action_cancel)
            )

            vmBus?.notifyOnce<Any>(
                "NotificationVM/NotificationAction",
                NotificationAction.ToastAction(R.string.picture3d_editor_olive_photo_error_hint_broken)
            )
        }
    }

    companion object {
        const val TAG = "OliveVM"
        /**
         * Marks textureId as holding no GL texture.
         */
        const val INVALID_TEXTURE_ID = -1
    }

    /**
     * The ImagePack owns this item; its bitmap is never recycled by onDestroy or doUpdateCover.
     */
    fun findOriginalCoverItem(): OLiveCoverItem? =
        vmBus?.get<EditingImagePack>("OperatingVM/ImagePack")?.oliveOriginalCoverItem
}
