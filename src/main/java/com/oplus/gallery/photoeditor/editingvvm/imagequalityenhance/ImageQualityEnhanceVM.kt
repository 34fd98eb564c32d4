/*
 * Drives the AI image-quality enhancement step of the editor. Bus repliers registered in onCreate
 * receive execute, interrupt, push-stack, restore-intercept and action-topic requests from other
 * view models, and onDestroy removes that same set. An execute request checks the offline and ban
 * settings, waits for the preview bitmap, creates tracking info, emits an effect-only record and
 * attaches a bitmap sink whose frames are published as the enhanced bitmap. Results arrive through
 * the request observer, and status changes pass through onStatusChange, which locks the title bar
 * and preview while enhancing, undoes the pending record on error, and then either publishes the
 * status or shows a dialog.
 */
package com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance

import android.app.Activity
import android.graphics.Bitmap
import android.util.Size
import com.oplus.aiunit.core.protocol.common.ErrorCode
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.item.isRecommendImageQualityEnhance
import com.oplus.gallery.foundation.archv2.bus.NotifierChannel
import com.oplus.gallery.foundation.archv2.bus.PublisherChannel
import com.oplus.gallery.foundation.exif.raw.ExifUtils
import com.oplus.gallery.foundation.security.Md5Utils
import com.oplus.gallery.foundation.ui.animator.GestureAnimator
import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.ext.runOnUIThreadImmediate
import com.oplus.gallery.foundation.util.ext.runOnWorkThread
import com.oplus.gallery.foundation.util.math.ByteArrUtils
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.abilities.config.SensitiveFuncBanItem
import com.oplus.gallery.framework.abilities.editing.asset.IAvAssetMetadata
import com.oplus.gallery.framework.abilities.editing.effect.AvEffect
import com.oplus.gallery.framework.abilities.editing.sink.DefaultBitmapSink
import com.oplus.gallery.framework.abilities.editing.sink.IAvSink
import com.oplus.gallery.framework.abilities.editing.sink.IBitmapSink
import com.oplus.gallery.framework.abilities.editing.track.usage.IAvEffectUsage
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.common.Config
import com.oplus.gallery.photoeditor.constant.AiUnitErrorCode
import com.oplus.gallery.photoeditor.editingvvm.EditingSubVM
import com.oplus.gallery.photoeditor.editingvvm.EditingVM
import com.oplus.gallery.photoeditor.editingvvm.EmptyArgReplierChannel
import com.oplus.gallery.photoeditor.editingvvm.SingleArgReplierChannel
import com.oplus.gallery.photoeditor.editingvvm.get
import com.oplus.gallery.photoeditor.editingvvm.notifyOnce
import com.oplus.gallery.photoeditor.editingvvm.subscribeOnce
import com.oplus.gallery.photoeditor.editingvvm.subscribeR
import com.oplus.gallery.photoeditor.editingvvm.subscribeT
import com.oplus.gallery.photoeditor.editingvvm.unregisterT
import com.oplus.gallery.photoeditor.editingvvm.unsubscribeR
import com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.track.ImageQualityEnhanceTrackInfo
import com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.track.ImageQualityEnhanceTracker
import com.oplus.gallery.photoeditor.editingvvm.inputarguments.DataSource
import com.oplus.gallery.photoeditor.editingvvm.notification.RestoreDialogAction
import com.oplus.gallery.photoeditor.editingvvm.operating.ActionListener
import com.oplus.gallery.photoeditor.editingvvm.operating.ActionResult
import com.oplus.gallery.photoeditor.editingvvm.operating.ActionResultCode
import com.oplus.gallery.photoeditor.editingvvm.operating.ActionType
import com.oplus.gallery.photoeditor.editingvvm.operating.ExitPageListener
import com.oplus.gallery.photoeditor.editingvvm.operating.FindRecordParams
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingAction
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingResultListener
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingType
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingViewState
import com.oplus.gallery.photoeditor.editingvvm.operating.RecordFindType
import com.oplus.gallery.photoeditor.editingvvm.transform.SubPageState
import com.oplus.gallery.photoeditor.util.isVisible
import com.oplus.gallery.photoeditor.util.setEnable
import com.oplus.gallery.photoeditor.util.setVisible
import com.oplus.gallery.standard_lib.app.UI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.UUID
import kotlin.math.max

/**
 * 普通编辑的AI画质增强功能逻辑中枢
 */
class ImageQualityEnhanceVM(editingVM: EditingVM) : EditingSubVM(editingVM) {
    companion object {
        const val TAG = "ImageQualityEnhanceVM"
    }

    /**
     * Set by each execute request before the checks run. emitRecord reads EXIF focal data only
     * when this is true, and it must also be true for non-zero focal lengths to enter the record.
     */
    internal var enhanced: Boolean = true

    /**
     * Record emitted as effect-only and not yet pushed to the stack. pushStack clears it, while
     * cancel, restore and error statuses use it to drop the effect or undo the record.
     */
    private var currentRecord: ImageQualityEnhanceRecord? = null

    /**
     * Published on ImageQualityEnhanceVM/EnhanceStatus, starting at IDLE. getEnhanceStatus reads
     * the value back from the bus, so every status decision here depends on what was last
     * published through this channel.
     */
    private var statusPublisher: PublisherChannel<ImageQualityEnhanceStatus>? = null

    /**
     * 预览区域是否可触发
     */
    private var touchableNotifier: NotifierChannel<Unit>? = null
    /**
     * Notified together with touchableNotifier in onStatusChange, always with the same
     * canPreviewAreaOperate value.
     */
    private var scrollableNotifier: NotifierChannel<Unit>? = null
    /**
     * Receives each non-null frame delivered by the sink that execute attaches to the session.
     */
    internal var enhancedBitmapPublisher: PublisherChannel<Bitmap>? = null

    // 仅子页面使用
    private var subPageStateNotifier: NotifierChannel<Unit>? = null

    /**
     * Set by execute to the sink it attached to the session.
     */
    internal var bitmapSink: IBitmapSink? = null

    /**
     * Created fresh for each run in recordImageWidthAndHeight. handleResult bumps its count and
     * cost, and the tracker reads it on exit and on offline or ban errors. It is null before the
     * first preview bitmap arrives.
     */
    internal var trackInfo: ImageQualityEnhanceTrackInfo? = null

    /**
     * Computed once at construction from the strategy page level. When true, this VM also talks to
     * TransformVM/SubPageState on exit and undoes pushed records on cancel.
     */
    private val isSubPage = super.currentStrategy?.pageLevel == 2

    // 图片是否变劣了
    internal var deteriorationPublisher: PublisherChannel<Boolean>? = null

    /**
     * Refreshed from InputArgumentsVM/MediaItem at the start of each checkAndExecute, and passed
     * to the tracker on offline or ban errors.
     */
    internal var mediaItem: MediaItem? = null

    /**
     * Watches the effect usages handed in by effectUsageCallback and calls handleResult with each
     * enhancement result. It is destroyed at the end of onDestroy.
     */
    private val requestObserver = ImageQualityEnhanceRequestObserver(this::handleResult)

    /**
     * Entry point for an enhancement run. The argument is stored in enhanced before
     * checkAndExecute runs, so emitRecord sees the new value.
     */
    private val executeEnhanceReplier = object : SingleArgReplierChannel<Boolean, Unit>() {
        override fun onSingleReply(arg: Boolean) {
            enhanced = arg
            GLog.d(TAG) { "executeEnhanceRep" }
            checkAndExecute()
        }
    }

    /**
     * True asks the operating VM to perform its cancel action. False cancels the effect locally
     * with exit set to false.
     */
    private val cancelEnhanceReplier = object : SingleArgReplierChannel<Boolean, Unit>() {
        override fun onSingleReply(arg: Boolean) {
            GLog.d(TAG, 3) { "[cancelEnhanceRep] exec. arg:$arg" }
            if (arg) {
                vmBus?.notifyOnce("OperatingVM/Action", OperatingAction(R.id.editor_id_text_action_cancel))
            } else {
                cancel(false)
            }
        }
    }

    /**
     * Registered only while action topics are on. On cancel it tracks the exit as not confirmed,
     * drops the effect and tells the listener. On a sub page it then notifies the parent of
     * CANCEL_EXIT with a listener that only logs, and the session invalidate runs last.
     */
    private val cancelExitReplier = object : SingleArgReplierChannel<ExitPageListener, Unit>() {
        override fun onSingleReply(arg: ExitPageListener) {
            GLog.d(TAG, 3) { "[cancelRep] exec" }
            ImageQualityEnhanceTracker.trackExitImageQualityEnhanceEvent(trackInfo, false)
            cancel(false)
            arg.onExitPage(false)
            if (isSubPage) {
                val curEffect = requestObserver.currentEffectUsage
                GLog.d(TAG, 3) { "[cancelRep] notify parent exit section, curEffect=$curEffect" }
                subPageStateNotifier?.notify(SubPageState.CANCEL_EXIT, object : OperatingResultListener {
                    override fun onResult(isConsumed: Boolean) {
                        GLog.d(TAG, 3) { "cancel. CANCEL_EXIT isConsumed: $isConsumed" }
                    }
                })
            }
            editingVM.sessionProxy.invalidate()
        }
    }

    /**
     * Confirm path: tracks the exit as confirmed and reports it to the listener. The effect and
     * record are left as they are, and sub pages also send CONFIRM_EXIT.
     */
    private val confirmExitReplier = object : SingleArgReplierChannel<ExitPageListener, Unit>() {
        override fun onSingleReply(arg: ExitPageListener) {
            ImageQualityEnhanceTracker.trackExitImageQualityEnhanceEvent(trackInfo, true)
            arg.onExitPage(true)
            if (isSubPage) {
                subPageStateNotifier?.notify(SubPageState.CONFIRM_EXIT, object : OperatingResultListener {
                    override fun onResult(isConsumed: Boolean) {
                        GLog.d(TAG, 3) { "confirmRep. CONFIRM_EXIT  isConsumed: $isConsumed" }
                    }
                })
            }
        }
    }

    /**
     * Turns the pending effect-only record into a stack record, then publishes
     * ENHANCE_RECORD_OPT_SUCCESS, which cancel uses to tell pushed work from unpushed work. The
     * status is published even when no record was pending.
     */
    private val pushStackReplier = object : EmptyArgReplierChannel<Unit>() {
        override fun onEmptyReply() {
            pushStack()
            // 入栈成功，更新Enhance状态
            onStatusChange(ImageQualityEnhanceStatus.ENHANCE_RECORD_OPT_SUCCESS)
        }
    }

    /**
     * Called for each effect usage from OperatingVM/EffectUsage; the observer decides whether to
     * start watching it.
     */
    private val effectUsageCallback: (IAvEffectUsage) -> Unit = {
        GLog.d(TAG, msg = "[onEffectUsageChanged] effectUsage is $it")
        requestObserver.addObserverIfNeed(it)
    }

    /**
     * Intercepts the restore action. When the current status counts as enhanced, a confirm dialog
     * is shown: confirming removes the effect and answers DONE_CONTINUE, while cancelling answers
     * CANCEL. Otherwise the status becomes ENHANCE_RESTORE and restore continues as usual.
     */
    private val restoreInterceptReplier = object : SingleArgReplierChannel<ActionListener, Unit>() {
        override fun onSingleReply(arg: ActionListener) {
            if (isEnhanced(getEnhanceStatus())) {
                notifyRestoreDialogAction({
                    doRestore()
                    arg.onResult(ActionResult(ActionType.RESTORE, ActionResultCode.DONE_CONTINUE))
                }, {
                    arg.onResult(ActionResult(ActionType.RESTORE, ActionResultCode.CANCEL))
                })
            } else {
                onStatusChange(ImageQualityEnhanceStatus.ENHANCE_RESTORE)
                // 未增强时，点击恢复，继续走原始逻辑
                arg.onResult(ActionResult(ActionType.RESTORE, ActionResultCode.CONTINUE))
            }
        }
    }

    /**
     * Switches the Confirm and Cancel exit handlers on or off: true registers both, false removes
     * both.
     */
    private val actionTopicsReplier = object : SingleArgReplierChannel<Boolean, Unit>() {
        override fun onSingleReply(arg: Boolean) {
            if (arg) {
                registerActionTopics()
            } else {
                unregisterActionTopics()
            }
        }
    }

    /**
     * Registers every replier and publisher this VM owns, with the status publisher starting at
     * IDLE. The sub-page notifier is subscribed only when isSubPage is true, which is the same
     * condition used at teardown.
     */
    override fun onCreate() {
        super.onCreate()
        vmBus?.apply {
            register("ImageQualityEnhanceVM/EnhanceExecute", executeEnhanceReplier)
            register("ImageQualityEnhanceVM/EnhanceInterrupt", cancelEnhanceReplier)
            register("ImageQualityEnhanceVM/PushStack", pushStackReplier)
            register("ImageQualityEnhanceVM/RestoreIntercept", restoreInterceptReplier)
            register("ImageQualityEnhanceVM/ActionTopics", actionTopicsReplier)
            subscribeT("OperatingVM/EffectUsage", effectUsageCallback)
            statusPublisher = register("ImageQualityEnhanceVM/EnhanceStatus", ImageQualityEnhanceStatus.IDLE)
            touchableNotifier = subscribeR("PreviewVM/IsTouchable")
            scrollableNotifier = subscribeR("PreviewVM/IsScrollable")
            enhancedBitmapPublisher = register("ImageQualityEnhanceVM/EnhanceEffectBitmap")
            deteriorationPublisher = register("ImageQualityEnhanceVM/IsImageDeterioration")
            if (isSubPage) {
                GLog.d(TAG, 3) { "onCreate. subscribe TransformVM/SubPageState" }
                subPageStateNotifier = subscribeR("TransformVM/SubPageState")
            }
        }
    }

    /**
     * Mirrors onCreate topic for topic, then destroys the request observer after the bus links are
     * gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        vmBus?.apply {
            unregister("ImageQualityEnhanceVM/EnhanceExecute", executeEnhanceReplier)
            unregister("ImageQualityEnhanceVM/EnhanceInterrupt", cancelEnhanceReplier)
            unregister("ImageQualityEnhanceVM/PushStack", pushStackReplier)
            unregister("ImageQualityEnhanceVM/RestoreIntercept", restoreInterceptReplier)
            unregister("ImageQualityEnhanceVM/ActionTopics", actionTopicsReplier)
            unsubscribe("OperatingVM/EffectUsage", effectUsageCallback)
            unregisterT("ImageQualityEnhanceVM/EnhanceStatus", statusPublisher)
            unsubscribeR("PreviewVM/IsTouchable", touchableNotifier)
            unsubscribeR("PreviewVM/IsScrollable", scrollableNotifier)
            unregisterT("ImageQualityEnhanceVM/EnhanceEffectBitmap", enhancedBitmapPublisher)
            unregisterT("ImageQualityEnhanceVM/IsImageDeterioration", deteriorationPublisher)
            if (isSubPage) {
                GLog.d(TAG, 3) { "onDestroy. unsubscribe TransformVM/SubPageState" }
                unsubscribeR("TransformVM/SubPageState", subPageStateNotifier)
            }
        }
        requestObserver.destroy()
    }

    override fun onBind() {
        super.onBind()
        GLog.d(TAG, msg = "onBind.")
    }

    override fun onUnbind() {
        super.onUnbind()
        GLog.d(TAG, msg = "onUnbind.")
    }

    /**
     * On each resume, recomputes on a work thread whether the image may get worse and publishes
     * the answer.
     */
    override fun onResume() {
        super.onResume()
        GLog.d(TAG, msg = "onResume.")
        runOnWorkThread {
            deteriorationPublisher?.publish(isCurImageMayDeterioration())
        }
    }

    override fun onPause() {
        super.onPause()
        GLog.d(TAG, msg = "onPause.")
    }

    override fun onStop() {
        super.onStop()
        GLog.d(TAG, msg = "onStop.")
    }

    /**
     * Runs the pre-checks of an enhancement run and, only if they pass, the main pipeline: preview
     * bitmap, tracking info, effect-only record, then frame sink. It returns at once if the VM is
     * already destroyed.
     */
    private fun checkAndExecute() {
        if (this.isDestroyed) {
            return
        }
        mediaItem = vmBus?.get("InputArgumentsVM/MediaItem")
        // On a pass, three steps run in order inside the preview-loaded callback. Tracking info
        // comes first so that execute can stamp its start time, then the effect-only record, then
        // the frame sink. On a failure, only the error status is applied, and only if one is
        // given.
        val onPassCheckResult: (Boolean, ImageQualityEnhanceStatus?) -> Unit = { isPass, errorStatus ->
            if (isPass) {
                downloadPreviewBitmap { bitmap ->
                    recordImageWidthAndHeight(bitmap)
                    emitRecord()
                    execute()
                }
            } else {
                errorStatus?.let { onStatusChange(it) }
            }
        }
        // A detect state of 12 from the config is treated as ENHANCE_OFFLINE. This check is made
        // before the ban check and wins over it.
        if (ConfigAbilityWrapper.getInt("image_quality_enhance_detect_state") == 12) {
            onPassCheckResult.invoke(false, ImageQualityEnhanceStatus.ENHANCE_OFFLINE)
            mediaItem?.let { ImageQualityEnhanceTracker.trackAlgorithmOfflineError(it, trackInfo) }
            GLog.d(TAG) { "checkAndExecute. algorithm offline" }
        } else if (ConfigAbilityWrapper.getLong("image_quality_enhance_banned_time", 0L) > System.currentTimeMillis()) {
            onPassCheckResult.invoke(false, ImageQualityEnhanceStatus.CONTENT_REFUSE_PUNISH)
            mediaItem?.let { ImageQualityEnhanceTracker.trackFunctionBannedError(it, trackInfo) }
            GLog.d(TAG) { "checkAndExecute. function banned" }
        } else {
            onPassCheckResult.invoke(true, null)
        }
    }

    /**
     * 将算法错误码转换为增强状态，调试属性大于0时优先使用调试值。
     */
    internal fun dealErrorState(code: Int, specificCode: Int): ImageQualityEnhanceStatus {
        // Debug properties above 0 override the incoming codes. For example, a debug code equal to
        // the timeout value gives TIMEOUT, whatever the algorithm returned.
        val algoCode = if (GProperty.DEBUG_IMAGE_QUALITY_ENHANCE_ALGO_CODE > 0) {
            GProperty.DEBUG_IMAGE_QUALITY_ENHANCE_ALGO_CODE
        } else {
            code
        }
        val algoSpecificCode = if (GProperty.DEBUG_IMAGE_QUALITY_ENHANCE_ALGO_SPECIFIC_CODE > 0) {
            GProperty.DEBUG_IMAGE_QUALITY_ENHANCE_ALGO_SPECIFIC_CODE
        } else {
            specificCode
        }
        // Only a process failure is split further by the specific code, into day limit, doubtful
        // content or refused content, with any other specific code giving ENHANCE_FAIL. Any main
        // code not listed becomes UNKNOWN_ERROR.
        val status = when (algoCode) {
            ErrorCode.kErrorTimeOut.value() -> ImageQualityEnhanceStatus.TIMEOUT
            ErrorCode.KErrorNetworkUnavailable.value() -> ImageQualityEnhanceStatus.NETWORK_ERROR
            ErrorCode.kErrorNoInternet.value() -> ImageQualityEnhanceStatus.NETWORK_DISCONNECTION
            ErrorCode.kErrorCancelledByUser.value() -> ImageQualityEnhanceStatus.ENHANCE_CANCEL_END
            ErrorCode.kErrorProcessFail.value() -> when (algoSpecificCode) {
                AiUnitErrorCode.ERROR_REACH_DAY_LIMIT.code -> ImageQualityEnhanceStatus.REACH_DAY_LIMIT
                AiUnitErrorCode.CONTENT_DOUBTFUL.code -> ImageQualityEnhanceStatus.CONTENT_DOUBTFUL
                AiUnitErrorCode.CONTENT_REFUSE.code -> ImageQualityEnhanceStatus.CONTENT_REFUSE
                else -> ImageQualityEnhanceStatus.ENHANCE_FAIL
            }
            else -> ImageQualityEnhanceStatus.UNKNOWN_ERROR
        }
        GLog.d(TAG, msg = "dealErrorState. code: $code, specificCode: $specificCode, -> $status")
        return status
    }

    /**
     * Used after the restore dialog is confirmed: removes the pending effect with exit set to
     * false, then publishes ENHANCE_RESTORE.
     */
    private fun doRestore() {
        GLog.d(TAG, msg = "doRestore.")
        currentRecord?.also {
            cancelEffect(it, false)
        }
        onStatusChange(ImageQualityEnhanceStatus.ENHANCE_RESTORE)
    }

    /**
     * 等待预览图加载完成后回调。
     */
    internal fun downloadPreviewBitmap(onLoaded: (Bitmap) -> Unit) {
        val startTime = System.currentTimeMillis()
        // Subscribes once, so onLoaded fires only for the next preview-loaded event. Without a VM
        // bus, onLoaded is never called.
        vmBus?.subscribeOnce<Bitmap>("PreviewVM/PreviewLoaded") { bitmap ->
            GLog.d(TAG) { "downloadPreviewBitmap. cost=${System.currentTimeMillis() - startTime}" }
            onLoaded(bitmap)
        }
    }

    /**
     * 生成增强记录并以ONLY_EFFECT方式提交。
     */
    internal fun emitRecord() {
        GLog.d(TAG, msg = "emitRecord. ONLY_EFFECT")
        // Holds focal length, 35mm focal length and zoom ratio. It stays at zeros unless enhanced
        // is true, the session metadata does not already flag the image as enhanced, and the
        // operating VM holds no enhancement record.
        val focalInfo: Triple<Float, Float, Float> = run {
            if (enhanced) {
                val enhancedMetadata = editingVM.sessionProxy
                    .getMetadata(IAvAssetMetadata.MetadataType.EXTENDED, "ImageQualityEnhanced")
                val isImageQualityEnhanced =
                    ByteArrUtils.byteArrayToBoolean((enhancedMetadata as? ByteArray) ?: ByteArray(0))
                GLog.d(TAG, 5) { "emitRecord. isImageQualityEnhanced=$isImageQualityEnhanced" }
                if (!isImageQualityEnhanced) {
                    // If the operating VM already holds any enhancement record, EXIF is not read
                    // and the zeros at the end of the block are used.
                    val records = vmBus?.notifyOnce(
                        "OperatingVM/FindALLRecord",
                        AvEffect.ImageQualityEnhanceEffect.name
                    ) as List<*>?
                    val hasEnhanceRecord = records?.isNotEmpty() == true
                    GLog.d(TAG, 5) { "emitRecord. hasEnhanceRecord=$hasEnhanceRecord" }
                    if (!hasEnhanceRecord) {
                        val exif = editingVM.sessionProxy.getMetadata(
                            mapOf(
                                IAvAssetMetadata.MetadataType.EXIF to
                                    listOf("FocalLength", "FocalLengthIn35MM", "DigitalZoomRatio")
                            )
                        )
                        // With no EXIF map the result is all zeros. If both focal values convert,
                        // the result is (focalLength, focalLengthIn35mm, zoom). If either is
                        // missing, only the zoom survives, for example (0, 0, 2.0), and a missing
                        // zoom becomes 0.
                        val triple = if (exif == null) {
                            Triple(0f, 0f, 0f)
                        } else {
                            val focalLength =
                                ExifUtils.convertFocalLength(exif["FocalLength"] as? String)?.toFloat()
                            val focalLengthIn35mm =
                                ExifUtils.convertFocalLength(exif["FocalLengthIn35MM"] as? String)?.toFloat()
                            val zoomRatio =
                                ExifUtils.convertFocalLength(exif["DigitalZoomRatio"] as? String)?.toFloat() ?: 0f
                            GLog.d(TAG, 3) {
                                "emitRecord. focalLength=$focalLength, focalLengthIn35mm=$focalLengthIn35mm, " +
                                    "enhanced=$enhanced"
                            }
                            if (focalLength != null && focalLengthIn35mm != null && enhanced) {
                                Triple(focalLength, focalLengthIn35mm, zoomRatio)
                            } else {
                                Triple(0f, 0f, zoomRatio)
                            }
                        }
                        GLog.d(TAG, 3) { "emitRecord. focalInfo=$triple" }
                        return@run triple
                    }
                }
            }
            GLog.d(TAG, 3) { "emitRecord. skip reading focal info" }
            Triple(0f, 0f, 0f)
        }
        val filePath = vmBus?.get<DataSource>("InputArgumentsVM/DataSource")?.filePath
        // The record key is the MD5 of the source file path. With no path a random UUID is used
        // instead, so two such records never share a key.
        val md5 = filePath?.let { Md5Utils.getMd5(it) } ?: UUID.randomUUID().toString()
        val record = ImageQualityEnhanceRecord.createEnhanceRecord(
            focalInfo.first,
            focalInfo.second,
            focalInfo.third,
            md5
        )
        // The same object is kept in currentRecord until pushStack re-emits it as ONLY_RECORD, or
        // until cancel, restore or an error status acts on it.
        emitRecord(record, OperatingType.ONLY_EFFECT)
        currentRecord = record
    }

    /**
     * 添加一次性位图输出，获取增强后的效果图。
     */
    internal fun execute() {
        GLog.d(TAG, msg = "execute.")
        val startTime = System.currentTimeMillis()
        // The start time is also stored in trackInfo, so handleResult can compute costTime from
        // it.
        trackInfo?.startTime = startTime
        // The sink is limited to the preview max length on both sides. Each delivered non-null
        // bitmap is published, and a null one is dropped.
        val sink = DefaultBitmapSink(
            Config.Loader.PREVIEW_PHOTO_MAX_LENGTH,
            Config.Loader.PREVIEW_PHOTO_MAX_LENGTH
        ) { bitmap, _, _, _ ->
            GLog.d(TAG) { "execute. frame ready, cost=${System.currentTimeMillis() - startTime}" }
            bitmap?.let { enhancedBitmapPublisher?.publish(it) }
        }
        editingVM.sessionProxy.addAsOnceFrameSink(IAvSink.AvSinkType.BITMAP, sink)
        bitmapSink = sink
    }

    /**
     * 处理增强结果。
     */
    private fun handleResult(result: ImageQualityEnhanceResult?) {
        // Counts every result, successes included, and measures cost from the start time that
        // execute stamped. A success causes no status change here.
        trackInfo?.apply {
            cnt++
            costTime = System.currentTimeMillis() - startTime
        }
        // Status work runs on the UI thread. A null result is reported as UNKNOWN_ERROR, and a
        // failed one is mapped through dealErrorState.
        this.runOnUIThreadImmediate {
            if (result == null) {
                onStatusChange(ImageQualityEnhanceStatus.UNKNOWN_ERROR)
            } else if (!result.isSuccess) {
                onStatusChange(dealErrorState(result.code, result.specificCode))
            }
        }
    }

    /**
     * 判断当前图片增强后是否可能变劣。
     */
    internal fun isCurImageMayDeterioration(): Boolean {
        // A missing media item or gesture animator gives a size of 0x0, which can never pass the
        // over-4096 tests below.
        val originSize = vmBus?.get<MediaItem>("InputArgumentsVM/MediaItem")?.let {
            Size(it.width, it.height)
        } ?: Size(0, 0)
        // Counts as edited when the operating VM has a last record at stack index 0 or 1.
        val hasEdited = hasRecordAt(0) || hasRecordAt(1)
        GLog.d(TAG, 5) { "isCurImageMayDeterioration. hasEdited=$hasEdited" }
        val previewSize = vmBus?.get<GestureAnimator>("PreviewVM/GestureAnimator")?.let {
            Size(it.imageWidth.toInt(), it.imageHeight.toInt())
        } ?: Size(0, 0)
        val isRecommend =
            vmBus?.get<MediaItem>("InputArgumentsVM/MediaItem")?.isRecommendImageQualityEnhance ?: false
        GLog.d(TAG, 3) {
            "isCurImageMayDeterioration. originSize=$originSize, hasEdited=$hasEdited, " +
                "previewSize=$previewSize, isRecommend=$isRecommend"
        }
        // True only when the original's longer side is over 4096, the item is not recommended for
        // enhancement, and either there are no edits or the preview's longer side is also over
        // 4096. Example: a 6000x4000 original, unedited and not recommended, gives true; the same
        // image edited with a 3000x2000 preview gives false.
        return (!hasEdited || max(previewSize.width, previewSize.height) > 4096) &&
            !isRecommend && max(originSize.width, originSize.height) > 4096
    }

    /**
     * 恢复对话框。
     */
    private fun notifyRestoreDialogAction(confirmAction: () -> Unit, cancelAction: () -> Unit) {
        // Uses the revert title and hint. The negative button runs cancelAction and the positive
        // button runs confirmAction.
        val action = RestoreDialogAction(
                R.string.picture3d_editor_text_image_quality_enhance_dialog_title_revert_image,
                R.string.picture3d_editor_text_image_quality_enhance_dialog_hint_revert_image,
                object : NotificationAction.IConfirmCallback {
                    override fun onNegativeButtonClicked() = cancelAction()

                    override fun onPositiveButtonClicked(activity: Activity) = confirmAction()
                }
        )
        vmBus?.notifyOnce<Any>("NotificationVM/NotificationAction", action)
    }

    /**
     * 入栈增强记录。
     */
    private fun pushStack() {
        // Only a pending record is pushed. Clearing it afterwards makes a second push request do
        // nothing.
        currentRecord?.also {
            GLog.d(TAG, msg = "pushStack. ONLY_RECORD")
            emitRecord(it, OperatingType.ONLY_RECORD)
            currentRecord = null
        }
    }

    /**
     * 新建埋点信息并记录图片信息。
     */
    internal fun recordImageWidthAndHeight(bitmap: Bitmap) {
        // A new info object for each run drops the counts from earlier runs. The strategy id is
        // recorded along with the bitmap.
        val info = ImageQualityEnhanceTrackInfo()
        trackInfo = info
        ImageQualityEnhanceTracker.recordImageInfo(info, bitmap, currentStrategy?.strategyID)
    }

    /**
     * 更新标题栏按钮的可用及可见状态。
     */
    internal fun updateTitleBarEnableStateInner(enable: Boolean) {
        val state = vmBus?.get<OperatingViewState>("OperatingVM/OperatingViewState")
        // Without an OperatingViewState on the bus, the buttons keep their current state.
        if (state == null) {
            GLog.e("EditingSubVM", "[updateTitleBarEnableState] can't update because can't find OperatingViewState")
            return
        }
        // Undo, redo and restore follow enable and become visible when enabled, but disabling
        // never hides one that was already visible. Done and cancel only change their enabled
        // state.
        val redoFlags = state.redoBtnFlags.setEnable(enable, true)
            .setVisible(enable || state.redoBtnFlags.isVisible, true)
        val undoFlags = state.undoBtnFlags.setEnable(enable, true)
            .setVisible(enable || state.undoBtnFlags.isVisible, true)
        val restoreFlags = state.restoreBtnFlags.setEnable(enable, true)
            .setVisible(enable || state.restoreBtnFlags.isVisible, true)
        val doneFlags = state.doneBtnFlags.setEnable(enable, true)
        val newState = state.copy(
            undoBtnFlags = undoFlags,
            redoBtnFlags = redoFlags,
            cancelFlags = state.cancelFlags.setEnable(enable, true),
            doneBtnFlags = doneFlags,
            restoreBtnFlags = restoreFlags
        )
        // The new state is sent back on the same topic it was read from.
        vmBus?.notifyOnce<Any>("OperatingVM/OperatingViewState", newState)
    }

    /**
     * 取消增强。
     */
    fun cancel(exit: Boolean) {
        GLog.d(TAG, msg = "cancel.")
        // Before the record is pushed, cancel removes the effect and moves to
        // ENHANCE_CANCEL_START. onStatusChange then drops later statuses that are not enhancing,
        // until ENHANCE_CANCEL_END arrives.
        if (getEnhanceStatus() != ImageQualityEnhanceStatus.ENHANCE_RECORD_OPT_SUCCESS) {
            currentRecord?.also {
                cancelEffect(it, exit)
            }
            onStatusChange(ImageQualityEnhanceStatus.ENHANCE_CANCEL_START)
        }

        // 已入栈且为子页面时，撤销栈记录及效果
        if (getEnhanceStatus() == ImageQualityEnhanceStatus.ENHANCE_RECORD_OPT_SUCCESS && isSubPage) {
            // After a push on a sub page, the stacked record and its effect are undone instead,
            // with exit passed through. The status is re-read here, so a cancel that just moved to
            // CANCEL_START skips this step.
            vmBus?.notifyOnce<Any>("OperatingVM/UndoStackAndEffect", { }, exit)
        }
    }

    /**
     * 增强状态变化处理
     */
    fun onStatusChange(status: ImageQualityEnhanceStatus) {
        // Every status change passes through here, whether it comes from this VM or from outside.
        val isEnhancing = status.isEnhancingOrBuilding()
        GLog.d(TAG, msg = "onStatusChange. status=$status， isEnhancing=$isEnhancing")
        // Error statuses undo the pending record. currentRecord itself is not cleared here.
        if (status.isError()) {
            currentRecord?.also {
                // 结果异常了，undo一次记录
                undoRecord(it, false)
            }
        }
        val enable = !isEnhancing
        // Title bar buttons are updated on the UI dispatcher and are disabled while enhancing or
        // building.
        this.launch(Dispatchers.UI) {
            updateTitleBarEnableStateInner(enable)
        }
        // 根据状态设置预览区域是否可操作
        val canOperate = status.canPreviewAreaOperate
        // The preview's touch and scroll ability follows the status's canPreviewAreaOperate flag.
        touchableNotifier?.notify(canOperate)
        scrollableNotifier?.notify(canOperate)

        // 命中风险词汇，标记功能禁用时间
        if (status == ImageQualityEnhanceStatus.CONTENT_REFUSE) {
            // Refused content marks a ban time for this function through the settings ability. The
            // status itself still goes on to the checks below.
            val settings = (app.applicationContext as? GalleryApplication)?.getAppAbility(ISettingsAbility::class.java)
            settings?.use {
                it.markAIFuncBanTime(SensitiveFuncBanItem.IMAGE_QUALITY_ENHANCE)
            }
        }
        val currentEnhanceStatus = getEnhanceStatus()
        // While a cancel is in progress, any status that is neither enhancing nor
        // ENHANCE_CANCEL_END is only logged. For example, a TIMEOUT arriving after CANCEL_START is
        // dropped.
        if ((currentEnhanceStatus == ImageQualityEnhanceStatus.ENHANCE_CANCEL_START && !status.isEnhancing()) &&
            status != ImageQualityEnhanceStatus.ENHANCE_CANCEL_END) {
            // 取消中，不放行状态上报
            GLog.e(TAG, "notifyStatusChange. hasCancelled. ignore $status")
        } else if (status == ImageQualityEnhanceStatus.REACH_DAY_LIMIT) {
            // Day limit shows a dialog whose OK button finishes the strategy. The status itself is
            // not published.
            val action = NotificationAction.ConfirmDialogAction(
                    titleString = app.resources.getString(R.string.picture3d_editor_text_function_use_frequently_tips),
                    positiveButtonTextResId = com.oplus.gallery.basebiz.R.string.common_ok,
                    confirmCallback = object : NotificationAction.IConfirmCallback {
                        override fun onPositiveButtonClicked(activity: Activity) {
                            vmBus?.notifyOnce<Any>("OperatingVM/Action", OperatingAction(R.id.action_finish_strategy))
                        }
                    },
            )
            vmBus?.notifyOnce("NotificationVM/NotificationAction", action)
        } else if (status == ImageQualityEnhanceStatus.ENHANCE_OFFLINE) {
            // 弹框，不用回调
            val action = NotificationAction.ConfirmDialogAction(
                    titleResId = R.string.picture3d_editor_text_image_quality_enhance_offline_title,
                    messageResId = R.string.picture3d_editor_text_image_quality_enhance_offline_desc,
                    positiveButtonTextResId = com.oplus.gallery.basebiz.R.string.common_ok,
                    confirmCallback = object : NotificationAction.IConfirmCallback {}
            )
            // Offline shows an information dialog only. As with the day limit, the status is not
            // published, so the stored status stays unchanged.
            vmBus?.notifyOnce("NotificationVM/NotificationAction", action)
        } else {
            // All other statuses are published, which makes them what getEnhanceStatus returns
            // from then on.
            statusPublisher?.publish(status)
        }
    }

    /**
     * 获取增强状态。
     */
    fun getEnhanceStatus(): ImageQualityEnhanceStatus {
        // Reads the last published status from the bus; without a bus the answer is UNKNOWN_ERROR.
        return vmBus?.get<ImageQualityEnhanceStatus>("ImageQualityEnhanceVM/EnhanceStatus") ?: ImageQualityEnhanceStatus.UNKNOWN_ERROR
    }


    /**
     * Called through the ActionTopics replier. The confirm and cancel exit handlers only receive
     * exit actions while they are registered.
     */
    private fun registerActionTopics() {
        GLog.d(TAG, 5, "registerActionTopics")
        vmBus?.apply {
            register("OperatingAction/Confirm", confirmExitReplier)
            register("OperatingAction/Cancel", cancelExitReplier)
        }
    }

    private fun unregisterActionTopics() {
        GLog.d(TAG, 5, "unregisterActionTopics")
        vmBus?.apply {
            unregister("OperatingAction/Confirm", confirmExitReplier)
            unregister("OperatingAction/Cancel", cancelExitReplier)
        }
    }

    /**
     * 判断是否有记录。
     */
    fun hasRecordAt(index: Int): Boolean {
        // Looks up the last record at the given stack index. Any non-empty list counts as edited,
        // while a null or empty list does not.
        val stackParam = FindRecordParams(index, RecordFindType.FIND_LAST)
        val recordList = vmBus?.notifyOnce("OperatingVM/FindSpecificRecords", stackParam) as List<OperatingRecord>?
        var imageEdited = false
        if (recordList != null && recordList.isNotEmpty()) {
            imageEdited = true
        }
        GLog.d(TAG, 5) { "imageEdited, imageEdited=$imageEdited, stackIndex=$index, recordList=$recordList" }
        return imageEdited
    }
}
