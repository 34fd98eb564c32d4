/*
 * Runs one AIHD refine on the current photo and reports how it ends. A bus action starts a run:
 * the bitmap comes from the next preview-loaded notification, or from a one-frame session sink
 * when that notification carries null. It is published, turned into params and emitted as an
 * ONLY_EFFECT record. The result arrives through value observers on the AIHD effect usage, which
 * is swapped whenever OperatingVM reports a new one. Each status change updates the status
 * channel, the preview touch and scroll flags and the title-bar buttons, while exitPending lets
 * the failure branch skip results that arrive after the user leaves.
 */
package com.oplus.gallery.photoeditor.editingvvm.aihd

import android.graphics.Bitmap
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.foundation.archv2.bus.NotifierChannel
import com.oplus.gallery.foundation.archv2.bus.PublisherChannel
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.runOnUIThreadImmediate
import com.oplus.gallery.framework.abilities.editing.effect.AvEffect
import com.oplus.gallery.framework.abilities.editing.sink.DefaultBitmapSink
import com.oplus.gallery.framework.abilities.editing.sink.IAvSink
import com.oplus.gallery.framework.abilities.editing.track.usage.IAvEffectUsage
import com.oplus.gallery.photoeditor.common.Config
import com.oplus.gallery.photoeditor.editingvvm.EditingSubVM
import com.oplus.gallery.photoeditor.editingvvm.EditingVM
import com.oplus.gallery.photoeditor.editingvvm.SingleArgReplierChannel
import com.oplus.gallery.photoeditor.editingvvm.get
import com.oplus.gallery.photoeditor.editingvvm.notifyOnce
import com.oplus.gallery.photoeditor.editingvvm.subscribeOnce
import com.oplus.gallery.photoeditor.editingvvm.subscribeR
import com.oplus.gallery.photoeditor.editingvvm.subscribeT
import com.oplus.gallery.photoeditor.editingvvm.unregisterT
import com.oplus.gallery.photoeditor.editingvvm.unsubscribeR
import com.oplus.gallery.photoeditor.editingvvm.aihd.track.AihdTrackHelper
import com.oplus.gallery.photoeditor.editingvvm.aihd.utils.AihdReadUtil
import com.oplus.gallery.photoeditor.editingvvm.operating.ExitPageListener
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingType
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingViewState
import com.oplus.gallery.photoeditor.util.setEnable
import com.oplus.gallery.photoeditor.util.setVisible

internal class AihdVM(editingVM: EditingVM) : EditingSubVM(editingVM) {

    //region 状态
    private var exitPending: Boolean = false

    /**
     * The usage whose observers are attached; set only for AvEffect.AihdEffect in
     * effectUsageCallback and cleared by removeObserver.
     */
    private var effectUsage: IAvEffectUsage? = null

    /**
     * Holds the latest one-frame sink created by execute; it is replaced on each fallback run and
     * never cleared here.
     */
    internal var bitmapSink: DefaultBitmapSink? = null

    private var operatingRecord: OperatingRecord? = null //每次应用时都会重新生成一个对象，用于后续undo等操作
    /**
     * Params of the latest run, passed to tracking and to success and failure UI beans.
     */
    private var paramsBean: AihdParamsBean? = null

    /** 当前是否为国内版本 */
    private val isDomestic by lazy { ConfigAbilityWrapper.getBoolean("is_region_cn") }
    //endregion

    //region 生命周期
    override fun onDestroy() {
        // Unregisters the same bus keys that init registered, then detaches the result and
        // progress observers so the held usage stops calling back.
        super.onDestroy()

        vmBus?.apply {
            unregisterT("AihdVM/Status", statusChannel)
            unregisterT("AihdVM/UiBean", uiChannel)
            unregisterT("AihdVM/EffectBitmap", bitmapChannel)
            unregister("AihdVM/VmBean", actionRep)
            unsubscribeR("PreviewVM/IsTouchable", touchableNotifier)
            unsubscribeR("PreviewVM/IsScrollable", scrollableNotifier)

            unsubscribe("OperatingVM/EffectUsage", effectUsageCallback)
        }
        removeObserver()
    }

    override fun onPause() {
        // Pairs with onResume, so confirm and cancel replies from this VM answer only while it is
        // resumed.
        super.onPause()
        vmBus?.apply {
            unregister("OperatingAction/Confirm", confirmRep)
            unregister("OperatingAction/Cancel", exitRep)
        }
    }

    override fun onResume() {
        super.onResume()
        vmBus?.apply {
            register("OperatingAction/Confirm", confirmRep)
            register("OperatingAction/Cancel", exitRep)
        }
    }
    //endregion

    /**
    AIHD Action
     */
    private val actionRep = object : SingleArgReplierChannel<AihdVmBean, Unit>() {
        override fun onSingleReply(vmBean: AihdVmBean) {
            // RESET only returns the status to idle; it neither cancels nor undoes
            // operatingRecord.
            when (vmBean.action) {
                AihdVmAction.EXECUTE -> checkAndExecute()
                AihdVmAction.CANCEL -> cancelOptimize()
                AihdVmAction.RESET -> onStatusChange(AihdStatus.STATUS_IDLE)
                else -> Unit
            }
        }
    }

    /**
    [onExitPage]
    called when you exit the editing page by pressing non-confirm button
     */
    private val exitRep = object : SingleArgReplierChannel<ExitPageListener, Unit>() {
        override fun onSingleReply(listener: ExitPageListener) {
            // exitPending is set before cancelling, so the cancel result that may follow is
            // dropped by resultObserver instead of being shown as a failure.
            GLog.d(TAG, 3) { "[exitRep]" }
            exitPending = true
            // A successful result is left applied; any other current status, including idle or
            // null, cancels the run and publishes a cancel state first.
            if (lastStatus != AihdStatus.STATUS_SUCCESS) {
                uiChannel?.publish(AihdUiBean(status = AihdStatus.STATUS_CANCEL))
                onStatusChange(AihdStatus.STATUS_CANCEL)
                cancelOptimize()
            }
            AihdTrackHelper.trackAction(0, 0, 0, 0L, paramsBean)
            // Cancel leaves with false, while confirmRep passes true; both track the run with the
            // current paramsBean.
            listener.onExitPage(false)
        }
    }

    /**
    [onConfirm]
    called when you exit the editing page by pressing confirm button
     */
    private val confirmRep = object : SingleArgReplierChannel<ExitPageListener, Unit>() {
        override fun onSingleReply(listener: ExitPageListener) {
            GLog.d(TAG, 3) { "confirmRep" }
            AihdTrackHelper.trackAction(1, 0, 0, 0L, paramsBean)
            listener.onExitPage(true)
        }
    }

    /**
     * 等待预览加载后获取bitmap并执行
     */
    private fun checkAndExecute() {
        //每次进入执行时重置离开标记
        exitPending = false

        // Resetting exitPending above lets failures of this new run reach the UI again.
        val callback: (Bitmap) -> Unit = { bitmap -> startOptimize(bitmap) }
        val beginTime = System.currentTimeMillis()
        // With no vmBus nothing is subscribed and the action has no effect; the subscription is
        // used for one PreviewLoaded notification only.
        vmBus?.let {
            // 通过PreviewVM拿到bitmap
            it.subscribeOnce("PreviewVM/PreviewLoaded") { bitmap: Bitmap? ->
                GLog.d(TAG, 3) { "[checkAndExecute] preview loaded, cost:${System.currentTimeMillis() - beginTime}" }
                if (bitmap != null) {
                    callback(bitmap)
                } else {
                    // A null preview bitmap falls back to pulling a frame from the editing
                    // session.
                    execute()
                }
            }
        }
    }

    /**
     * 通过一次性的bitmap sink获取当前帧
     */
    private fun execute() {
        GLog.d(TAG, 3) { "[execute]" }
        val beginTime = System.currentTimeMillis()
        // The sink is bounded to the preview maximum length on both sides; if its callback gets a
        // null bitmap, no run starts and the status is left as it was.
        val sink = DefaultBitmapSink(
            Config.Loader.PREVIEW_PHOTO_MAX_LENGTH,
            Config.Loader.PREVIEW_PHOTO_MAX_LENGTH
        ) { bitmap, _, _, _ ->
            GLog.d(TAG, 3) { "[execute] frame received, cost:${System.currentTimeMillis() - beginTime}" }
            bitmap?.let { startOptimize(it) }
        }
        editingVM.sessionProxy.addAsOnceFrameSink(IAvSink.AvSinkType.BITMAP, sink)
        bitmapSink = sink
    }

    /**
     * 创建任务参数并执行refine
     */
    internal fun startOptimize(bitmap: Bitmap) {
        // The bitmap is published on the calling thread, while params creation and record emission
        // go through runOnUIThreadImmediate.
        bitmapChannel?.publish(bitmap)
        runOnUIThreadImmediate { startEmitRecord(bitmap) }
    }


    internal fun startEmitRecord(bitmap: Bitmap) {
        // Nothing is emitted when the input MediaItem is missing; the item only gates the run and
        // is not otherwise read.
        vmBus?.get<MediaItem?>("InputArgumentsVM/MediaItem")?.let { mediaItem ->
            val readUtil = AihdReadUtil(app, isDomestic)
            GLog.d(TAG, "[startEmitRecord] ONLY_EFFECT")
            //这个时候生成业务参数，用于回显、取消本次refine
            val bean = readUtil.createAihdParams(editingVM.sessionProxy, bitmap)
            val record = AihdRecord(paramsBean = bean)
            emitRecord(record, OperatingType.ONLY_EFFECT)
            // Both fields are assigned only after emitRecord returns, so later cancel, undo and
            // result handling use this run's record and params.
            paramsBean = bean
            operatingRecord = record
        }
    }

    private fun cancelOptimize() {
        // Does nothing before the first record exists; otherwise the last emitted record is
        // cancelled with false.
        GLog.d(TAG, 3) { "[cancelOptimize]" }
        operatingRecord?.let {
            cancelEffect(it, false)
        }
    }

    /**
    [effectUsageObserver]
    when AIHD finished, receive the result
     */
    private val resultObserver = IAvEffectUsage.ValueObserver { _, value ->
        if (value is Map<*, *>) {
            // The result map must hold an Int code; refuse type and message are read only on the
            // failure branch.
            val errorCode: Int = value[AIHD_RESULT_CODE] as Int
            GLog.d(TAG, 3) { "result Code :$errorCode" }
            // Code 0 means success: the same record is emitted again as ONLY_RECORD, then status
            // and UI go to success with the params.
            when (errorCode) {
                RESULT_SUCCESS -> {
                    operatingRecord?.let { emitRecord(it, OperatingType.ONLY_RECORD) }
                    onStatusChange(AihdStatus.STATUS_SUCCESS)
                    uiChannel?.publish(AihdUiBean(status = AihdStatus.STATUS_SUCCESS, requestParams = paramsBean))
                }
                else -> { // 错误处理
                    // After an exit, failures are ignored entirely. Otherwise every code except 9
                    // undoes the record first; for example, code 6 undoes it, then publishes FAIL
                    // with code 6, the refuse type and the message.
                    if (!exitPending) {
                        if (errorCode != ERROR_CODE_CANCEL) {
                            operatingRecord?.let { undoRecord(it, true) }
                        }

                        val refuseType: Int = value[AIHD_REFUSE_TYPE] as Int
                        val errorMsg: String = value[AIHD_RESULT_MSG] as String
                        uiChannel?.publish(
                            AihdUiBean(
                                status = AihdStatus.STATUS_FAIL,
                                errorCode = errorCode,
                                refuseType = refuseType,
                                message = errorMsg,
                                requestParams = paramsBean
                            )
                        )
                        onStatusChange(AihdStatus.STATUS_FAIL)
                    }
                }
            }
        } else {
            GLog.e(TAG, "[resultObserver] value is invalid:$value")
        }
    }

    private val progressObserver = IAvEffectUsage.ValueObserver { _, value ->
        val progress = value as? Int ?: return@ValueObserver
        GLog.d(TAG, 3) { "[progressObserver] progress:$progress" }
    }

    private val lastStatus
        get() = vmBus?.get<AihdStatus>("AihdVM/Status")

    internal fun onStatusChange(status: AihdStatus) {
        // While the status is processing, the preview is made neither touchable nor scrollable.
        statusChannel?.publish(status)

        touchableNotifier?.notify(!status.isProcessing())
        scrollableNotifier?.notify(!status.isProcessing())
        GLog.d(TAG, 3) { "[onStatusChange] status:$status" }
        vmBus?.get<OperatingViewState>("OperatingVM/OperatingViewState")?.let { state: OperatingViewState ->
            val compare = status == AihdStatus.STATUS_SUCCESS
            val done = !status.isProcessing()
            val newViewState = state.copy(
                compareBtnFlags = setVisible(state.compareBtnFlags, compare, false),
                doneBtnFlags = setEnable(
                    state = state.doneBtnFlags,
                    enable = done,
                    true
                )
            )
            // The updated state is sent with notifyOnce on the same key it was read from.
            newViewState?.let { vmBus?.notifyOnce("OperatingVM/OperatingViewState", it) }
        } ?: let {
            // Without a view state only an error is logged; the status and preview flags above
            // have already been sent.
            GLog.e("EditingSubVM", "[updateTitleBarEnableState] can't update because can't find OperatingViewState")
        }
    }

    private fun removeObserver() {
        // Does nothing when no usage is held; the reference is cleared either way.
        effectUsage?.let {
            it.removeValueObserver(AIHD_RESPONSE_RESULT, resultObserver)
            it.removeValueObserver(AIHD_PROGRESS, progressObserver)
        }
        effectUsage = null
    }

    private val effectUsageCallback: (value: IAvEffectUsage) -> Unit = { effectUsage ->
        GLog.d(TAG, 3) { "[onEffectUsageChanged] effectUsage is $effectUsage" }
        if (effectUsage.effect == AvEffect.AihdEffect) {
            // register observer
            removeObserver()
            this.effectUsage = effectUsage
            effectUsage.addValueObserver(AIHD_RESPONSE_RESULT, resultObserver)
            effectUsage.addValueObserver(AIHD_PROGRESS, progressObserver)
        } else {
            removeObserver()
        }
    }

    //region vmBus channel
    //region PublisherChannel
    private var statusChannel: PublisherChannel<AihdStatus>? = null
    /**
     * Carries the UI beans for cancel, success and failure.
     */
    internal var uiChannel: PublisherChannel<AihdUiBean>? = null
    private var bitmapChannel: PublisherChannel<Bitmap>? = null
    //endregion
    //region NotifierChannel
    private var touchableNotifier: NotifierChannel<Unit>? = null
    private var scrollableNotifier: NotifierChannel<Unit>? = null
    //endregion
    //endregion

    //region 初始化
    init {
        // The status key starts at STATUS_IDLE, so lastStatus has a value before any run; confirm
        // and cancel replies are registered separately in onResume.
        vmBus?.apply {
            /* 设置初始状态 */
            statusChannel = register("AihdVM/Status", AihdStatus.STATUS_IDLE)
            register("AihdVM/VmBean", actionRep)
            uiChannel = register("AihdVM/UiBean")
            bitmapChannel = register("AihdVM/EffectBitmap")
            touchableNotifier = subscribeR("PreviewVM/IsTouchable")
            scrollableNotifier = subscribeR("PreviewVM/IsScrollable")
            subscribeT("OperatingVM/EffectUsage", effectUsageCallback)
        }
    }
    //endregion

    private companion object {
        /**
         * The first two keys name the values observed on the effect usage; the next three are keys
         * inside the result map.
         */
        const val AIHD_RESPONSE_RESULT = "aihd_response_result"
        const val AIHD_PROGRESS = "aihd_progress"
        const val AIHD_RESULT_CODE = "aihd_result_code"
        const val AIHD_RESULT_MSG = "aihd_result_msg"
        const val AIHD_REFUSE_TYPE = "aihd_refuse_type"

        /**
         * success code
         */
        const val RESULT_SUCCESS = 0
        /**
         * It equals RESULT_SUCCESS, so a result with this code takes the success branch.
         */
        const val ERROR_CODE_NORMAL = 0
        const val ERROR_CODE_NETWORK = 1
        const val ERROR_CODE_SENSITIVE = 2
        const val ERROR_CODE_SERVER = 3
        const val ERROR_CODE_OTHER = 4
        const val ERROR_CODE_NO_NETWORK = 5
        const val ERROR_CODE_TIMEOUT = 6
        const val ERROR_CODE_BUSY = 7
        /**
         * The only error code checked by name in resultObserver; it fails the run without undoing
         * the record.
         */
        const val ERROR_CODE_CANCEL = 9

        private const val TAG = "AihdVM"
    }

}
