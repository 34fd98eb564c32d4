/*
 * Runs the AI graffiti editing page as a sub view model between the editing bus and the graffiti
 * UI. Its state lives in one AIGraffitiUiBean held on the duplex channel "AIGraffitiVM/UiState":
 * requests arrive as beans in aiGraffitiRepRep, and most handlers fetch the stored bean, change it
 * and publish it back. On creation a bitmap sink takes the preview frame that becomes the bean's
 * origin bitmap. A generation request queues record work for GL idle, then waits for the graffiti
 * effect usage to report a result map through resultObserver, which emits or undoes
 * operatingRecord. Title-bar buttons, touch and scroll follow each status through
 * updateTitleBarEnableState, and action repliers are bound only between onResume and onPause.
 */
package com.oplus.gallery.photoeditor.editingvvm.aigraffiti

import android.util.Log
import com.oplus.aiunit.vision.EmptyReplyLog
import com.oplus.aiunit.vision.AIGraffitiPreviewCallback
import com.oplus.aiunit.vision.AIGraffitiPreviewDownload
import com.oplus.aiunit.vision.CanvasNotModifiedLog
import com.oplus.aiunit.vision.AIGraffitiRecordLambda
import com.oplus.aiunit.vision.RedoRequestedLog
import com.oplus.aiunit.vision.UndoRequestedLog
import com.oplus.aiunit.vision.BitmapSinkReceivedLog
import com.oplus.aiunit.vision.GraffitiTitleBarStateLog
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.foundation.archv2.bus.NotifierChannel
import com.oplus.gallery.foundation.archv2.bus.PublisherChannel
import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.editing.effect.AvEffect
import com.oplus.gallery.framework.abilities.editing.sink.DefaultBitmapSink
import com.oplus.gallery.framework.abilities.editing.sink.IAvSink
import com.oplus.gallery.framework.abilities.editing.track.usage.IAvEffectUsage
import com.oplus.gallery.photoeditor.common.Config
import com.oplus.gallery.photoeditor.editingvvm.EditingSubVM
import com.oplus.gallery.photoeditor.editingvvm.EditingVM
import com.oplus.gallery.photoeditor.editingvvm.EmptyArgReplierChannel
import com.oplus.gallery.photoeditor.editingvvm.SingleArgReplierChannel
import com.oplus.gallery.photoeditor.editingvvm.get
import com.oplus.gallery.photoeditor.editingvvm.notifyOnce
import com.oplus.gallery.photoeditor.editingvvm.subscribeOnce
import com.oplus.gallery.photoeditor.editingvvm.subscribeR
import com.oplus.gallery.photoeditor.editingvvm.subscribeT
import com.oplus.gallery.photoeditor.editingvvm.unregisterDuplexT
import com.oplus.gallery.photoeditor.editingvvm.unregisterT
import com.oplus.gallery.photoeditor.editingvvm.unsubscribeR
import com.oplus.gallery.photoeditor.editingvvm.aigraffiti.track.AIGraffitiTrackHelper
import com.oplus.gallery.photoeditor.editingvvm.colorspace.adjustColorSpace
import com.oplus.gallery.photoeditor.editingvvm.inputarguments.ParametricDataSource
import com.oplus.gallery.photoeditor.editingvvm.notification.ExitConfirmDialogAction
import com.oplus.gallery.photoeditor.editingvvm.operating.EmptyRecord
import com.oplus.gallery.photoeditor.editingvvm.operating.ExitPageListener
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingResultListener
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingType
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingViewState
import com.oplus.gallery.photoeditor.gl.texure.Texture
import com.oplus.gallery.photoeditor.util.setEnable
import com.oplus.gallery.photoeditor.util.setVisible
import kotlinx.coroutines.launch

/**
 * Property initializers and the init block run in textual order, so the replier objects and
 * subscriber declared above init already exist when init registers them.
 */
class AIGraffitiVM(editingVM: EditingVM) : EditingSubVM(editingVM) {

    /**
     * Keys read from the result map that the effect usage reports under RESPONSE_RESULT.
     */
    companion object {
        const val TAG = "AIGraffitiVM"
        const val RESPONSE_RESULT = "response_result"
        const val RESULT_CODE = "code"
        const val REFUSE_CODE = "refuseCode"
        const val ERROR_MESSAGE = "message"
        const val PHOTO_USED = "photoUsed"
    }

    /**
     * Returned by registering the duplex UI-state channel in init; every UI update in this class
     * goes through it, so a null bus silently drops all publishes.
     */
    var uiStatePublisher: PublisherChannel<AIGraffitiUiBean>? = null
    /**
     * Taken from the current preview texture at construction and copied into the bean on INIT;
     * both stay 0 if no texture is on the bus yet.
     */
    var originBitmapWidth = 0
    var originBitmapHeight = 0
    /**
     * Both notifiers receive the same flag from updateTitleBarEnableState, so touch and scroll in
     * the preview are always blocked together.
     */
    var touchableNotifier: NotifierChannel<Unit>? = null
    var scrollableNotifier: NotifierChannel<Unit>? = null
    /**
     * Published only on confirm, to mark the result as non-parametric.
     */
    var parametricDataSourcePublisher: PublisherChannel<ParametricDataSource>? = null
    /**
     * Holds the graffiti effect usage that resultObserver is attached to, or null when the current
     * effect is another one.
     */
    var effectUsage: IAvEffectUsage? = null
    /**
     * Set only when the user confirms leaving through the cancel dialog, and reset at each
     * generation start; while true, failure results are ignored.
     */
    var isCancelled = false
    /**
     * The pending step that a success result emits, a failure undoes and a cancel withdraws.
     */
    var operatingRecord: OperatingRecord? = null

    /**
     * Reads the lazy flag, so the config lookup happens once, on the first call.
     */
    fun isDomestic() = domesticLazy.value

    override fun onCreate() {
        super.onCreate()
        GLog.d(TAG) { "[onCreate]" }
        // Registered from a coroutine; the sink removes itself after its first frame, so the
        // origin bitmap is taken once per page.
        launch { editingVM.sessionProxy.addAsOnceFrameSink(IAvSink.AvSinkType.BITMAP, bitmapSink) }
    }

    /**
     * Undoes everything bound at construction or creation; the action repliers were already
     * dropped in onPause.
     */
    override fun onDestroy() {
        super.onDestroy()
        editingVM.sessionProxy.removeSink(IAvSink.AvSinkType.BITMAP, bitmapSink)
        effectUsage?.removeValueObserver(RESPONSE_RESULT, resultObserver)
        effectUsage = null
        // Runs before the notifiers are unsubscribed below, because the title-bar update still
        // needs them to push the end state.
        updateTitleBarEnableState(AIGraffitiStatus.STATUS_END)
        vmBus?.run {
            unregisterDuplexT("AIGraffitiVM/UiState", aiGraffitiRepRep, uiStatePublisher)
            unsubscribe("OperatingVM/EffectUsage", effectUsageSubscriber)
            unsubscribeR("PreviewVM/IsTouchable", touchableNotifier)
            unsubscribeR("PreviewVM/IsScrollable", scrollableNotifier)
            unregisterT("InputArgumentsVM/ParametricDataSource", parametricDataSourcePublisher)
        }
    }

    /**
     * Unbinding the action channels here means confirm, undo, redo, generate and cancel requests
     * reach this model only while it is resumed.
     */
    override fun onPause() {
        super.onPause()
        vmBus?.run {
            unregister("OperatingAction/Confirm", confirmRep)
            unregister("OperatingAction/Redo", redoRep)
            unregister("OperatingAction/Undo", undoRep)
            unregister("AIGraffitiVM/Generate", generateAIGraffiti)
            unregister("AIGraffitiVM/CancelAIGraffiti", cancelAIGraffiti)
            unregister("OperatingAction/Cancel", cancelRep)
        }
    }

    override fun onResume() {
        super.onResume()
        vmBus?.run {
            register("OperatingAction/Confirm", confirmRep)
            register("OperatingAction/Redo", redoRep)
            register("OperatingAction/Undo", undoRep)
            register("AIGraffitiVM/Generate", generateAIGraffiti)
            register("AIGraffitiVM/CancelAIGraffiti", cancelAIGraffiti)
            register("OperatingAction/Cancel", cancelRep)
        }
    }

    /**
     * Maps a graffiti status onto the title bar and preview gestures: while generating, touch and
     * scroll are off; compare shows only after success; undo and redo show only while painting;
     * done is disabled while processing.
     */
    fun updateTitleBarEnableState(status: AIGraffitiStatus) {
        val enable = status.isGenerateing().not()
        touchableNotifier?.notify(enable)
        scrollableNotifier?.notify(enable)
        GLog.w(TAG, Log.DEBUG, GraffitiTitleBarStateLog(status))
        // Builds a changed copy of the shared OperatingViewState and sends it once, returning
        // early; the error log below is reached only when no view state is on the bus.
        vmBus?.get<OperatingViewState>("OperatingVM/OperatingViewState")?.run {
            val compareBtnFlags = compareBtnFlags.setVisible(status == AIGraffitiStatus.STATUS_SUCCESS, true)
            val undoBtnFlags = undoBtnFlags.setVisible(status.isPainting(), true)
            val redoBtnFlags = redoBtnFlags.setVisible(status.isPainting(), true)
            val doneBtnFlags = doneBtnFlags.setEnable(status.isProcessing().not(), true)
            copy(compareBtnFlags = compareBtnFlags, undoBtnFlags = undoBtnFlags,
                redoBtnFlags = redoBtnFlags, doneBtnFlags = doneBtnFlags)
        }?.let { operatingViewState ->
            vmBus.notifyOnce<Any>("OperatingVM/OperatingViewState", operatingViewState)
            return
        }
        GLog.e("EditingSubVM", "[updateTitleBarEnableState] can't update because can't find OperatingViewState")
    }

    /**
     * Reacts to the result map of the graffiti effect. Code 0 emits the pending record and
     * publishes a success bean. Any other code, unless the user cancelled, undoes the record and
     * moves to the fail state. For example, code 3 publishes an ERROR bean with errorCode 3, while
     * code 9 still undoes and fails but publishes no bean.
     */
    val resultObserver = object : IAvEffectUsage.ValueObserver {
        override fun onValueChanged(key: String, value: Any?) {
            // Anything that is not a map, including null, is logged and ignored, so no state
            // changes.
            val result = value as? Map<String, Any> ?: run {
                GLog.e(TAG, "[resultObserver] value is invalid:$value")
                return
            }
            val resultCode = result[RESULT_CODE] as Int
            GLog.w(TAG, Log.DEBUG) { "result Code :$resultCode" }
            when (resultCode) {
                // 0 means the generation succeeded
                0 -> {
                    // Emitted as record only, so the step enters history without applying another
                    // operation.
                    operatingRecord?.run { emitRecord(this, OperatingType.ONLY_RECORD) }
                    val status = AIGraffitiStatus.STATUS_SUCCESS
                    updateTitleBarEnableState(status)
                    uiStatePublisher?.publish(AIGraffitiUiBean(
                        id = AIGraffitiBeanId.GENERATE_BITMAP,
                        status = status
                    ))
                }
                else -> {
                    // A user cancel has already withdrawn the effect, so its resulting failure
                    // must not undo again or show an error.
                    if (isCancelled.not()) {
                        operatingRecord?.run { undoRecord(this, true) }
                        val refusedCode = result[REFUSE_CODE] as Int
                        val message = result[ERROR_MESSAGE] as String
                        GLog.w(TAG, "error refuse code is $refusedCode, error msg is $message")
                        // result code 9 publishes no error bean
                        if (resultCode != 9) {
                            uiStatePublisher?.publish(AIGraffitiUiBean(
                                id = AIGraffitiBeanId.ERROR,
                                status = AIGraffitiStatus.STATUS_FAIL,
                                errorCode = resultCode
                            ))
                        }
                        updateTitleBarEnableState(AIGraffitiStatus.STATUS_FAIL)
                    }
                }
            }
        }
    }

    /**
     * Called with each new effect usage; keeps resultObserver on the graffiti usage only. The
     * observer is first removed from the old usage so it is never attached to a stale usage or
     * twice.
     */
    val effectUsageSubscriber: (IAvEffectUsage) -> Unit = { effectUsage ->
        GLog.w(TAG, Log.DEBUG) {
            "[onEffectUsageChanged] effectUsage is $effectUsage"
        }
        effectUsage.run {
            if (effect == AvEffect.AiGraffitiEffect) {
                this@AIGraffitiVM.effectUsage?.removeValueObserver(RESPONSE_RESULT, resultObserver)
                this@AIGraffitiVM.effectUsage = null
                this@AIGraffitiVM.effectUsage = effectUsage
                effectUsage.addValueObserver(RESPONSE_RESULT, resultObserver)
            } else {
                this@AIGraffitiVM.effectUsage?.removeValueObserver(RESPONSE_RESULT, resultObserver)
                this@AIGraffitiVM.effectUsage = null
            }
        }
    }

    /**
     * Handles each bean sent to the UI-state channel by its id. Ids not listed here are ignored.
     */
    val aiGraffitiRepRep = object : SingleArgReplierChannel<AIGraffitiUiBean, Unit>() {
        override fun onSingleReply(arg: AIGraffitiUiBean) {
            val uiBean: AIGraffitiUiBean
            when (arg.id) {
                AIGraffitiBeanId.INIT -> {
                    GLog.w(TAG) { "[init] arg: $arg" }
                    // Matrix's size is 9.
                    // { 0xa, 0x0, 0x2, 0x0, 0xa, 0x9, 0x0, 0x0, 0x1 }
                    // scaleX: matrix[0]
                    // skewX: matrix[1]
                    // transX: matrix[2]
                    // skewY: matrix[3]
                    // scaleY: matrix[4]
                    // transY: matrix[5]
                    // persp0: matrix[6]
                    // persp1: matrix[7]
                    // persp2: matrix[8]
                    val matrixValues = arg.paintViewScale?.matrixArray
                    // Rebuilds the scale from the incoming matrix: its nine values are read into
                    // the incoming array, index 0 gives the image scale and indices 2 and 5 the x
                    // and y translation, matching the layout listed above.
                    val paintViewScale = PaintViewScale().apply {
                        matrix = arg.paintViewScale?.matrix
                        matrix?.getValues(matrixValues)
                        curImgScale = matrixValues?.get(0)
                        curImgTx = matrixValues?.get(2)
                        curImgTy = matrixValues?.get(5)
                        matrixValues?.let { matrixArray = it }
                    }
                    // Falls back to a fresh bean when none is stored, so the first INIT still
                    // publishes a full bean.
                    uiBean = vmBus?.get<AIGraffitiUiBean>("AIGraffitiVM/UiState") ?: AIGraffitiUiBean()
                    uiBean.id = AIGraffitiBeanId.INIT
                    uiBean.originBitmapWidth = originBitmapWidth
                    uiBean.originBitmapHeight = originBitmapHeight
                    uiBean.paintViewScale = paintViewScale
                    uiStatePublisher?.publish(uiBean)
                    // Idle is sent after the publish, so the buttons switch only once the UI has
                    // the scale and size.
                    updateTitleBarEnableState(AIGraffitiStatus.STATUS_IDLE)
                }
                AIGraffitiBeanId.REFRESH_PAINT_VIEW -> {
                    GLog.w(TAG) { "[refresh paint view] arg: ${arg.paintList}" }
                    uiBean = vmBus?.get<AIGraffitiUiBean>("AIGraffitiVM/UiState") ?: AIGraffitiUiBean()
                    uiBean.id = AIGraffitiBeanId.REFRESH_PAINT_VIEW
                    // The flag is cleared before republishing, so the UI does not ask for another
                    // refresh from the same bean.
                    uiBean.shouldRefreshPaintView = false
                    uiStatePublisher?.publish(uiBean)
                }
                AIGraffitiBeanId.UPDATE_DOODLE_CANVAS_BITMAP -> {
                    GLog.w(TAG) { "[update doodle canvas bitmap] arg: ${arg.doodleCanvasBitmap}" }
                    arg.doodleCanvasBitmap?.run {
                        // Stored without publishing; the stored bean carries the bitmap into later
                        // publishes and into the generate step.
                        vmBus?.get<AIGraffitiUiBean>("AIGraffitiVM/UiState")?.doodleCanvasBitmap = this
                    }
                    // records an empty AI graffiti step once the doodle bitmap is usable
                    arg.doodleCanvasBitmap?.takeIf { it.isRecycled.not() }?.run {
                        editingVM.submitOnGLIdle {
                            val record: OperatingRecord = EmptyRecord(AvEffect.AiGraffitiEffect.name)
                            emitRecord(record, OperatingType.ONLY_RECORD)
                        }
                    }
                }
                AIGraffitiBeanId.CHANGE_UI_CONFIG -> {
                    GLog.w(TAG) { "[update change ui config] arg: isFirstConfigChanged = ${arg.isFirstConfigChanged}" +
                        ", isConfigChanged = ${arg.isConfigChanged}" }
                    // Only the stored bean is changed and nothing is published; if no bean is
                    // stored, the fresh one is dropped and the change is lost.
                    uiBean = vmBus?.get<AIGraffitiUiBean>("AIGraffitiVM/UiState") ?: AIGraffitiUiBean()
                    uiBean.isFirstConfigChanged = arg.isFirstConfigChanged
                    uiBean.isConfigChanged = arg.isConfigChanged
                }
                AIGraffitiBeanId.GENERATE_BITMAP -> {
                    GLog.w(TAG) { "[generate_bitmap] arg: originBitmap = ${arg.originBitmap}" +
                        " isFirstConfigChanged = ${arg.isFirstConfigChanged}" +
                        ", status = ${arg.status}" }
                    // Only a start request does work; any other status just updates the title bar
                    // below.
                    if (arg.status == AIGraffitiStatus.STATUS_START) {
                        // An unmodified canvas records nothing, but the flow below still runs and
                        // waits for the preview.
                        if (arg.hasModified.not()) {
                            GLog.w(TAG) { CanvasNotModifiedLog(arg).invoke() }
                        } else {
                            val doodleBitmap = arg.doodleCanvasBitmap
                            val originBitmap = arg.originBitmap
                            // Both bitmaps must be present and the doodle must not be recycled
                            // before the record work is queued for GL idle.
                            if (doodleBitmap != null && !doodleBitmap.isRecycled && originBitmap != null) {
                                this@AIGraffitiVM.editingVM.submitOnGLIdle(
                                    AIGraffitiRecordLambda(this@AIGraffitiVM, originBitmap, doodleBitmap))
                            }
                        }
                        // Cleared at each start so a cancel from an earlier run does not hide this
                        // run's failure.
                        isCancelled = false
                        val callback = AIGraffitiPreviewCallback(this@AIGraffitiVM)
                        val processStartTs = System.currentTimeMillis()
                        // Waits once for the next preview load, passing the start time taken just
                        // before.
                        vmBus?.subscribeOnce("PreviewVM/PreviewLoaded",
                            AIGraffitiPreviewDownload(this@AIGraffitiVM, callback, processStartTs))
                    }
                    updateTitleBarEnableState(arg.status)
                }
                AIGraffitiBeanId.RENDER_END -> {
                    GLog.w(TAG) { "[render end] paintViewScale: ${arg.paintViewScale}}" }
                    // Matrix's size is 9.
                    // { 0xa, 0x0, 0x2, 0x0, 0xa, 0x9, 0x0, 0x0, 0x1 }
                    // scaleX: matrix[0]
                    // skewX: matrix[1]
                    // transX: matrix[2]
                    // skewY: matrix[3]
                    // scaleY: matrix[4]
                    // transY: matrix[5]
                    // persp0: matrix[6]
                    // persp1: matrix[7]
                    // persp2: matrix[8]
                    val matrixValues = arg.paintViewScale?.matrixArray
                    val paintViewScale = PaintViewScale().apply {
                        matrix = arg.paintViewScale?.matrix
                        matrix?.getValues(matrixValues)
                        curImgScale = matrixValues?.get(0)
                        curImgTx = matrixValues?.get(2)
                        curImgTy = matrixValues?.get(5)
                        matrixValues?.let { matrixArray = it }
                    }
                    uiBean = vmBus?.get<AIGraffitiUiBean>("AIGraffitiVM/UiState") ?: AIGraffitiUiBean()
                    uiBean.id = AIGraffitiBeanId.RENDER_END
                    // The rebuilt scale starts from its own defaults, so the zoom flags are copied
                    // from the stored scale; otherwise a render end during a zoom would drop them.
                    paintViewScale.isOnZooming = uiBean.paintViewScale?.isOnZooming ?: false
                    paintViewScale.isOnZoomBack = uiBean.paintViewScale?.isOnZoomBack ?: false
                    uiBean.paintViewScale = paintViewScale
                    uiStatePublisher?.publish(uiBean)
                }
                AIGraffitiBeanId.REFRESH_PAINT_VIEW_SCALE_DATA -> {
                    GLog.w(TAG, Log.DEBUG) {
                        "[refresh paint view scale data] paintViewScale: ${arg.paintViewScale}"
                    }
                    uiBean = vmBus?.get<AIGraffitiUiBean>("AIGraffitiVM/UiState") ?: AIGraffitiUiBean()
                    // Only the zoom flags change, in place and without publishing; if the stored
                    // bean has no scale, nothing is kept.
                    uiBean.paintViewScale?.isOnZooming = arg.paintViewScale?.isOnZooming ?: false
                    uiBean.paintViewScale?.isOnZoomBack = arg.paintViewScale?.isOnZoomBack ?: false
                }
                AIGraffitiBeanId.START_INIT -> {
                    updateTitleBarEnableState(arg.status)
                }
                else -> return
            }
        }
    }

    /** Told to exit the page once a generated record has been emitted. */
    internal var confirmCallback: ExitPageListener? = null

    /**
     * On confirm, the page is told to exit with true first; the action is then tracked and a
     * non-parametric data source is published.
     */
    val confirmRep = object : SingleArgReplierChannel<ExitPageListener, Unit>() {
        override fun onSingleReply(listener: ExitPageListener) {
            listener.onExitPage(true)
            // track confirm action
            AIGraffitiTrackHelper.trackAction(1, 0, 0, 0L)
            parametricDataSourcePublisher?.publish(
                ParametricDataSource(
                    operatingStr = "",
                    isParametric = false,
                    isSupportParametric = false
                )
            )
        }
    }

    /**
     * Undo is done by the UI: the stored bean is republished as OPERATING_UNDO and the listener is
     * answered with false without touching operatingRecord.
     */
    val undoRep = object : SingleArgReplierChannel<OperatingResultListener, Unit>() {
        override fun onSingleReply(resultListener: OperatingResultListener) {
            GLog.d(TAG) { UndoRequestedLog.INSTANCE.invoke() }
            val uiBean = vmBus?.get<AIGraffitiUiBean>("AIGraffitiVM/UiState") ?: AIGraffitiUiBean()
            uiBean.id = AIGraffitiBeanId.OPERATING_UNDO
            uiStatePublisher?.publish(uiBean)
            resultListener.onResult(false)
        }
    }

    /**
     * Mirrors undoRep, with OPERATING_REDO.
     */
    val redoRep = object : SingleArgReplierChannel<OperatingResultListener, Unit>() {
        override fun onSingleReply(resultListener: OperatingResultListener) {
            GLog.d(TAG) { RedoRequestedLog.INSTANCE.invoke() }
            val uiBean = vmBus?.get<AIGraffitiUiBean>("AIGraffitiVM/UiState") ?: AIGraffitiUiBean()
            uiBean.id = AIGraffitiBeanId.OPERATING_REDO
            uiStatePublisher?.publish(uiBean)
            resultListener.onResult(false)
        }
    }

    /**
     * Withdraws the pending effect without setting isCancelled, so a failure result that follows
     * is still undone and reported.
     */
    val cancelAIGraffiti = object : EmptyArgReplierChannel<Unit>() {
        override fun onEmptyReply() {
            GLog.w(TAG, Log.DEBUG, EmptyReplyLog.INSTANCE)
            operatingRecord?.run { cancelEffect(this, false) }
        }
    }

    /**
     * Leaving is not immediate: an exit-confirm dialog is sent through the notification channel,
     * and only its neutral button cancels and exits.
     */
    val cancelRep = object : SingleArgReplierChannel<ExitPageListener, Unit>() {
        override fun onSingleReply(listener: ExitPageListener) {
            val action = ExitConfirmDialogAction(object : NotificationAction.IConfirmCallback {
                override fun onNeutralButtonClicked() {
                    // Set before the effect is cancelled, so any non-zero result that the cancel
                    // triggers is skipped by resultObserver.
                    isCancelled = true
                    GLog.w(TAG, Log.DEBUG, EmptyReplyLog.INSTANCE)
                    operatingRecord?.run { cancelEffect(this, false) }
                    listener.onExitPage(false)
                    // track cancel action
                    AIGraffitiTrackHelper.trackAction(0, 0, 0, 0L)
                }
            })
            vmBus?.notifyOnce<Any>("NotificationVM/NotificationAction", action)
        }
    }

    /**
     * Starts a generation by publishing the stored bean as GENERATE_BITMAP with STATUS_START; the
     * tracked error and refuse values are whatever that bean holds from an earlier run.
     */
    val generateAIGraffiti = object : EmptyArgReplierChannel<Unit>() {
        override fun onEmptyReply() {
            val uiBean = vmBus?.get<AIGraffitiUiBean>("AIGraffitiVM/UiState") ?: AIGraffitiUiBean()
            GLog.w(TAG, "[generateAIGraffiti], originBitmap ${uiBean.originBitmap}")
            uiBean.id = AIGraffitiBeanId.GENERATE_BITMAP
            uiBean.status = AIGraffitiStatus.STATUS_START
            uiStatePublisher?.publish(uiBean)
            val errorCode = uiBean.errorCode
            val refuseType = uiBean.refuseType
            // track generate action
            AIGraffitiTrackHelper.trackAction(4, errorCode, refuseType, 0L)
        }
    }

    init {
        // Registered here rather than in onResume, so the UI-state channel stays live across pause
        // and resume until onDestroy.
        uiStatePublisher = vmBus?.registerDuplex("AIGraffitiVM/UiState", aiGraffitiRepRep)
        vmBus?.get<Texture>("PreviewVM/CurrentTexture")?.let { texture ->
            originBitmapWidth = texture.width
            originBitmapHeight = texture.height
        }
        vmBus?.subscribeT("OperatingVM/EffectUsage", effectUsageSubscriber)
        touchableNotifier = vmBus?.subscribeR("PreviewVM/IsTouchable")
        scrollableNotifier = vmBus?.subscribeR("PreviewVM/IsScrollable")
        parametricDataSourcePublisher = vmBus?.register("InputArgumentsVM/ParametricDataSource")
    }

    /**
     * Receives a preview frame capped at the preview max length on both sides; on the first frame
     * it detaches itself, then publishes START_INIT with a copy of the bitmap as origin.
     */
    val bitmapSink: DefaultBitmapSink =
        DefaultBitmapSink(Config.Loader.PREVIEW_PHOTO_MAX_LENGTH, Config.Loader.PREVIEW_PHOTO_MAX_LENGTH) {
                bitmap, width, height, orientation ->
            GLog.d(TAG, Log.DEBUG, BitmapSinkReceivedLog(bitmap, width, height, orientation))
            bitmap.adjustColorSpace()
            // Removed inside the callback, so a later frame cannot publish START_INIT again or
            // replace the origin bitmap.
            this.editingVM.sessionProxy.removeSink(IAvSink.AvSinkType.BITMAP, bitmapSink)
            val uiBean = vmBus?.get<AIGraffitiUiBean>("AIGraffitiVM/UiState") ?: AIGraffitiUiBean()
            uiBean.id = AIGraffitiBeanId.START_INIT
            // A new bitmap with the same config and mutability, so the bean holds its own bitmap
            // rather than the one delivered to the sink.
            uiBean.originBitmap = bitmap.copy(bitmap.config, bitmap.isMutable)
            uiStatePublisher?.publish(uiBean)
        }

    /**
     * Evaluated on first access only; every later isDomestic call returns the cached value.
     */
    val domesticLazy = lazy {
        return@lazy ConfigAbilityWrapper.getBoolean("is_region_cn")
    }
}
