/*
 * Keeps the photo editor's operation history and keeps the rendering session in step with it.
 * Other view models reach this class through named channels on vmBus; the channels are registered
 * in init and removed in onDestroy. Record steps, undo, redo, cancel and save arrive as replies or
 * action ids. Each one changes operatingStack and then changes effects through
 * editingVM.sessionProxy. The new button state is then published as an OperatingViewState. State
 * shared across these paths includes operatingStack, operatingMemo, parametricSource,
 * watermarkInfo and the isExiting and doneHandled guards. Effects from a parametric data source
 * are recovered once, triggered by whichever of that source or the session-created signal arrives.
 */
package com.oplus.gallery.photoeditor.editingvvm.operating

import android.graphics.Bitmap
import android.net.Uri
import com.oplus.aiunit.vision.CheckResultHandler
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.item.isOlivePhoto
import com.oplus.gallery.foundation.archv2.bus.NotifierChannel
import com.oplus.gallery.foundation.archv2.bus.PublisherChannel
import com.oplus.gallery.foundation.archv2.bus.ReplierChannel
import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.Cancellable
import com.oplus.gallery.foundation.util.ext.isNullOrEmpty
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.abilities.editing.IEditingAbility
import com.oplus.gallery.framework.abilities.editing.asset.IAvAsset
import com.oplus.gallery.framework.abilities.editing.effect.AvEffect
import com.oplus.gallery.framework.abilities.editing.misc.AvResolution
import com.oplus.gallery.framework.abilities.editing.session.IEditingSession
import com.oplus.gallery.framework.abilities.editing.sink.DefaultOutputSink
import com.oplus.gallery.framework.abilities.editing.sink.IAvSink
import com.oplus.gallery.framework.abilities.editing.sink.IOutputSink
import com.oplus.gallery.framework.abilities.editing.track.IAvTrack
import com.oplus.gallery.framework.abilities.editing.track.usage.IAvEffectUsage
import com.oplus.gallery.framework.abilities.watermark.file.PhoneInfo
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkInfo
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkPattern
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.common.Config
import com.oplus.gallery.photoeditor.editingvvm.BaseAlgoBootstrapConfig
import com.oplus.gallery.photoeditor.editingvvm.EditingSubVM
import com.oplus.gallery.photoeditor.editingvvm.EditingVM
import com.oplus.gallery.photoeditor.editingvvm.EffectPattern
import com.oplus.gallery.photoeditor.editingvvm.EmptyArgReplierChannel
import com.oplus.gallery.photoeditor.editingvvm.FilterManager
import com.oplus.gallery.photoeditor.editingvvm.SingleArgReplierChannel
import com.oplus.gallery.photoeditor.editingvvm.UnitReplierChannel
import com.oplus.gallery.photoeditor.editingvvm.get
import com.oplus.gallery.photoeditor.editingvvm.inputarguments.CancelOperation
import com.oplus.gallery.photoeditor.editingvvm.inputarguments.DataSource
import com.oplus.gallery.photoeditor.editingvvm.inputarguments.FinishOperation
import com.oplus.gallery.photoeditor.editingvvm.inputarguments.InputArgumentsVM
import com.oplus.gallery.photoeditor.editingvvm.inputarguments.ParametricDataSource
import com.oplus.gallery.photoeditor.editingvvm.notification.DiscardChangeConfirmDialogAction
import com.oplus.gallery.photoeditor.editingvvm.notification.OliveBecomeNormalDialogSaveAction
import com.oplus.gallery.photoeditor.editingvvm.notification.RecoverConfirmDialogAction
import com.oplus.gallery.photoeditor.editingvvm.notification.SaveDialogAction
import com.oplus.gallery.photoeditor.editingvvm.notifyOnce
import com.oplus.gallery.photoeditor.editingvvm.operating.stack.CommandFormat
import com.oplus.gallery.photoeditor.editingvvm.operating.stack.OperatingStack
import com.oplus.gallery.photoeditor.editingvvm.output.ContentEditFileProcessType
import com.oplus.gallery.photoeditor.editingvvm.output.SaveResult
import com.oplus.gallery.photoeditor.editingvvm.pagecontainer.isSpecificStrategy
import com.oplus.gallery.photoeditor.editingvvm.preview.LongPressEvent
import com.oplus.gallery.photoeditor.editingvvm.subscribeOnce
import com.oplus.gallery.photoeditor.editingvvm.subscribeR
import com.oplus.gallery.photoeditor.editingvvm.subscribeT
import com.oplus.gallery.photoeditor.editingvvm.unregisterDuplexT
import com.oplus.gallery.photoeditor.editingvvm.unregisterT
import com.oplus.gallery.photoeditor.editingvvm.watermark.WatermarkRecord
import com.oplus.gallery.photoeditor.gl.texure.Texture
import com.oplus.gallery.photoeditor.track.CommonEditorTracker
import com.oplus.gallery.photoeditor.track.FilterTracker
import com.oplus.gallery.photoeditor.util.isVisible
import com.oplus.gallery.photoeditor.util.setBackgroundEnable
import com.oplus.gallery.photoeditor.util.setEnable
import com.oplus.gallery.photoeditor.util.setVisible
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 操作管理虚拟机。
 */
@Suppress("LargeClass")
class OperatingVM(editingVM: EditingVM) : EditingSubVM(editingVM) {

    companion object {
        const val TAG = "OperatingVM"
        /**
         * Number of seconds getImageReplaceRecord waits for its GL-thread copy. When the wait runs
         * out, the record is built from whatever was captured by then, which may be null pixels
         * and size.
         */
        const val TIMEOUT_UPLOAD_TEXTURE = 30L

        // 塞给所有操作记录的固定Key
        const val ALL_OPERATING_RECORDS = "all_operating_records"

        /**
         * 内容编辑文件图像所用的轨道名
         */
        const val CONTENT_FILE_IMAGE_TRACK = "ContentFileImageTrack"
    }

    /**
     * Result of the standalone render done by getContentEditFileImageInfo. It is built only when
     * the sink delivers a non-null bitmap. onDestroy recycles the bitmap on the GL thread.
     */
    data class ContentFileBitmapInfo(val bitmap: Bitmap, val frame: IAvSink.Frame, val responseCode: Int)

    /**
     * 保存弹窗的操作信息
     */
    data class SaveDialogActionInfo(
        val needShowDialog: Boolean,
        val uiSaveMode: Int,
        val saveDialogActionType: SaveDialogActionType = SaveDialogActionType.NORMAL
    )

    // 操作界面状态（撤销、恢复、对比等按钮状态）
    private var operatingViewStateChannel: PublisherChannel<OperatingViewState>? = null

    // 发布操作记录
    private var operatingRecordChannel: PublisherChannel<OperatingRecordWithInvoker>? = null

    // 页面返回类型
    private var backTypeChannel: PublisherChannel<BackType>? = null

    // 切换效果到原图，当前效果
    private var compareTargetChannel: PublisherChannel<CompareTarget>? = null

    // 效果的使用信息
    private var effectUsageChannel: PublisherChannel<IAvEffectUsage>? = null

    // 保存状态
    private var saveStatusChannel: PublisherChannel<SaveStatus>? = null

    // 编辑图像包
    private var imagePackChannel: PublisherChannel<EditingImagePack>? = null

    // 恢复效果时的水印记录
    internal var watermarkRecordChannel: PublisherChannel<WatermarkRecord>? = null

    // 操作动画更新
    private var operatingAnimatorUpdateChannel: PublisherChannel<OperatingAnimatorUpdater>? = null

    // 是否有修改
    private var modifyStateChannel: PublisherChannel<Boolean>? = null

    // 操作备忘
    internal var operatingMemoChannel: PublisherChannel<OperatingMemo>? = null

    // 是否已经点击了完成按钮
    internal var doneHandled = false

    // 参数化数据源
    internal var parametricSource: ParametricDataSource? = null

    // 参数化数据源的一次性订阅，送达前销毁时取消
    private var parametricDataSourceSubscription: Cancellable? = null

    internal var checkResult: CheckResult? = null

    // 结果图的尺寸，用于生成 ImageReplaceRecord
    internal var imageWidth: Int? = null
    internal var imageHeight: Int? = null

    // 是否已开始恢复效果，确保效果只恢复一次
    var effectRecovering: Boolean = false

    // 当前的水印信息
    var watermarkInfo: WatermarkInfo? = null

    // 内容编辑文件的图像信息
    var contentFileBitmapInfo: ContentFileBitmapInfo? = null

    // 当前是否正在退出页面，用于防止快速点击保存和退出出现重复退出的问题
    var isExiting = false

    // 用来存会话对象
    var editingSession: IEditingSession? = null
    /**
     * Sink created by getContentEditFileImageInfo. onDestroy removes it from the session's sink
     * config before closing editingSession, and both references are then set to null.
     */
    var outputSink: IOutputSink? = null

    // 操作栈
    internal var operatingStack = OperatingStack()
    /**
     * Replaced as a whole by updateOperatingMemo, never changed in place. Its hasRecovery flag
     * feeds hasEditedContent and the recover-button rule in updateViewState.
     */
    internal var operatingMemo = OperatingMemo()
    /**
     * Cleared in onDestroy.
     */
    internal var isAlive = true

    // 页面退出类型
    internal var exitCode: Int = -1

    /**
     * Tracker page type of the sub page being left. savePageType sets it only when the type is
     * positive. exitCurrentPage reads it when leaving a sub page and then resets it to -1.
     */
    private var pageTypeForTrack = -1

    // 滤镜管理器
    val filterManager: FilterManager = FilterManager()

    // 进入编辑的时间，用于埋点
    internal var enterTimeMillis: Long = 0L

    // 转发编辑图像包
    private val editingImagePackRep = object : SingleArgReplierChannel<EditingImagePack, Unit>() {
        // imagePackChannel is registered as a duplex channel on the same key, so publishing here
        // makes the pack readable through vmBus get for other callers, as updateImagePackIfNeed
        // and processParameterRecords do.
        override fun onSingleReply(arg: EditingImagePack) {
            imagePackChannel?.publish(arg)
        }
    }

    // 切换对比目标
    private val compareTargetRep = object : SingleArgReplierChannel<CompareTarget, Unit>() {
        override fun onSingleReply(arg: CompareTarget) {
            notifyChangeCompareTarget(arg)
        }
    }

    /**
     * Lets other view models push a whole OperatingViewState. It is republished unchanged, and
     * updateViewState and updateRecoverBtnState later read it back as their starting point.
     */
    private val viewStateRep = object : SingleArgReplierChannel<OperatingViewState, Unit>() {
        override fun onSingleReply(arg: OperatingViewState) {
            operatingViewStateChannel?.publish(arg)
        }
    }

    /**
     * notifyAction returns a Boolean, but this replier is typed Unit, so the value is dropped and
     * callers get no result.
     */
    private val actionRep = object : SingleArgReplierChannel<OperatingAction, Unit>() {
        override fun onSingleReply(arg: OperatingAction) {
            notifyAction(arg)
        }
    }

    /**
     * Opens a nested level in the operation stack when a sub page is entered. exitCurrentPage
     * later merges that level into the one below, or drops it, through stackPop.
     */
    private val enterSubRep = object : EmptyArgReplierChannel<Unit>() {
        override fun onEmptyReply() {
            notifyEnterSubPage()
        }
    }

    /**
     * The Int is passed straight to updateRecoverBtnState, where only 0 can make the recover
     * button visible.
     */
    private val updateRecoverBtnRep = object : SingleArgReplierChannel<Int, Unit>() {
        override fun onSingleReply(arg: Int) {
            updateRecoverBtnState(arg)
        }
    }

    /**
     * Returns to the caller the effect usage that notifyRecordStep resolves from the session. It
     * is null while the page is exiting.
     */
    private val recordStepRep = object : SingleArgReplierChannel<OperatingRecordAction, IAvEffectUsage?>() {
        override fun onSingleReply(arg: OperatingRecordAction): IAvEffectUsage? {
            return notifyRecordStep(arg)
        }
    }

    private val cancelEffectRep = object : UnitReplierChannel() {
        override fun onReply(vararg args: Any) {
            // Expects [record, render]. With fewer arguments, or a wrong type in either slot, it
            // returns without touching the session.
            if (args.size < 2) {
                return
            }
            val record: OperatingRecord = args[0] as? OperatingRecord ?: return
            val render: Boolean = args[1] as? Boolean ?: return
            notifyCancelEffect(record, render)
        }
    }

    private val cancelEffectAndPopRecordRep = object : UnitReplierChannel() {
        override fun onReply(vararg args: Any) {
            // Same argument rules as cancelEffectRep. The difference is that
            // notifyCancelEffectAndPopRecord also pops the record when it is on top of the stack.
            if (args.size < 2) {
                return
            }
            val record: OperatingRecord = args[0] as? OperatingRecord ?: return
            val render: Boolean = args[1] as? Boolean ?: return
            notifyCancelEffectAndPopRecord(record, render)
        }
    }

    // 撤销栈顶记录及其效果
    private val undoStackAndEffectRep = object : ReplierChannel<OperatingRecord?> {
        override fun onReply(vararg args: Any): OperatingRecord? {
            // Expects [callback, isRender]. The callback becomes undoAndApply's furtherAction,
            // which runs only after a record was actually undone. A missing or non-Boolean second
            // argument renders by default.
            if (args.size < 2) {
                return null
            }
            @Suppress("UNCHECKED_CAST")
            val noValidRecordCallback: (() -> Unit)? = args[0] as? (() -> Unit)
            val isRender: Boolean = args[1] as? Boolean ?: true
            return undoAndApply(noValidRecordCallback, isRender)
        }
    }

    // 按效果名查找栈中最后一条记录
    private val findRecordRep = object : SingleArgReplierChannel<String, OperatingRecord?>() {
        override fun onSingleReply(arg: String): OperatingRecord? {
            // Passes false as the first findLast argument. findRecordUntilNonParametricRep passes
            // true for the same name match.
            return operatingStack.findLast(false) { it.effectName == arg }
        }
    }

    // 查找栈顶记录
    private val findTopRecordRep = object : EmptyArgReplierChannel<OperatingRecord?>() {
        override fun onEmptyReply(): OperatingRecord? {
            return operatingStack.peek()
        }
    }

    private val findSpecificRecordsRep =
        object : SingleArgReplierChannel<FindRecordParams, List<OperatingRecord>>() {
            override fun onSingleReply(arg: FindRecordParams): List<OperatingRecord> {
                return findRecords(arg)
            }
        }

    // 按效果名查找记录，查找到非参数化记录为止
    private val findRecordUntilNonParametricRep = object : SingleArgReplierChannel<String, OperatingRecord?>() {
        override fun onSingleReply(arg: String): OperatingRecord? {
            return operatingStack.findLast(true) { it.effectName == arg }
        }
    }

    // 查找该效果名的所有记录
    private val findAllRecord = object : SingleArgReplierChannel<String, List<OperatingRecord>>() {
        override fun onSingleReply(arg: String): List<OperatingRecord> {
            // A null result from the stack is turned into an empty list, so callers never see
            // null.
            return operatingStack.findAllRecord { it.effectName == arg } ?: emptyList()
        }
    }

    // 收集参数化的效果，批量移除或添加
    private val processParameterRecordsRep = object : SingleArgReplierChannel<Boolean, Unit>() {
        override fun onSingleReply(arg: Boolean) {
            // true removes the collected parametric effects from the session and false adds them,
            // as processParameterRecords shows.
            processParameterRecords(arg)
        }
    }

    // 根据特定key来筛选操作记录
    private val findAllOperatingRecords = object : SingleArgReplierChannel<String, List<OperatingRecord>>() {
        override fun onSingleReply(arg: String): List<OperatingRecord> {
            // When the key equals ALL_OPERATING_RECORDS, the predicate accepts every record;
            // otherwise it matches by effect name. exitCurrentPage sends this key to collect every
            // record for tracking.
            return operatingStack.findAllRecord { arg == ALL_OPERATING_RECORDS || it.effectName == arg }
                ?: emptyList()
        }
    }

    private val findRecordsAfterNonparametric = object : SingleArgReplierChannel<String, List<OperatingRecord>>() {
        override fun onSingleReply(arg: String): List<OperatingRecord> {
            return operatingStack.findRecordsAfterNonparametric(arg) ?: emptyList()
        }
    }

    private val findImportRecord = object : SingleArgReplierChannel<String, List<OperatingRecord>>() {
        override fun onSingleReply(arg: String): List<OperatingRecord> {
            // The String argument is not used. The list always comes from findImportRecord on the
            // stack, with null mapped to empty.
            return operatingStack.findImportRecord() ?: emptyList()
        }
    }

    private val strategyIdObserver = fun(strategyId: Int) {
        // The strategy id itself is not read. updateViewState takes the strategy from
        // currentStrategy.
        onStrategyIdChanged(strategyId)
    }

    private val longPressObserver = fun(event: LongPressEvent) {
        onReceiveLongPress(event)
    }

    private val textureObserver: (Texture) -> Unit = {
        onTextureChanged(it)
    }

    // 数据源就绪后，加载内容编辑文件的图像
    private val dataSourceObserver: (DataSource) -> Unit = { dataSource: DataSource ->
        launch(Dispatchers.IO) {
            // Runs on the IO dispatcher. When the data source has a content-edit file, it starts a
            // standalone render. contentFileBitmapInfo is filled later, when the sink calls back,
            // and may stay null if no bitmap is produced.
            if (dataSource.hasContentEdit) {
                getContentEditFileImageInfo(dataSource.imageUri) { info ->
                    contentFileBitmapInfo = info
                }
            }
        }
    }

    // 保存结果：成功则退出编辑页，失败则提示
    private val saveResultObserver: (SaveResult) -> Unit = { result: SaveResult ->
        GLog.d(TAG, 3, "[saveResultObserver] resultDesc:" + result.resultDesc)
        saveStatusChannel?.publish(SaveStatus.SAVE_COMPLETE)
        when (result.resultCode) {
            // SAVE_COMPLETE is published before the code is checked, so the save guard in
            // notifyAction is released for every result. Code 0 exits as confirmed. Codes 1 to 3
            // each post a toast with a different string. Any other code only publishes the status.
            0 -> {
                exitCurrentPage(true)
            }

            1 -> {
                notifyPostFailAction(com.oplus.gallery.basebiz.R.string.common_collage_low_memory_to_save)
            }

            2 -> {
                notifyPostFailAction(com.oplus.gallery.basebiz.R.string.common_collage_too_large_to_save)
            }

            3 -> {
                notifyPostFailAction(com.oplus.gallery.basebiz.R.string.common_saving_failure)
            }
        }
    }

    // 恢复水印
    private val recoverWatermarkEffectObserver: (WatermarkInfo?) -> Unit = { watermarkInfo: WatermarkInfo? ->
        this.watermarkInfo = watermarkInfo
        checkAndRecoverEffect("recoverWatermarkEffectObserver")
    }

    // 水印信息更新后，修改会话中已添加的水印效果
    private val updateWatermarkEffectObserver: (WatermarkInfo?) -> Unit = { watermarkInfo: WatermarkInfo? ->
        this.watermarkInfo = watermarkInfo
        modifyWatermarkEffectsIfNeed(watermarkInfo)
    }

    private val undoEffectRep = object : UnitReplierChannel() {
        override fun onReply(vararg args: Any) {
            // Expects [record, isRender, isRemoved] and reads the indices without a size check.
            // The top is popped only when isRemoved is true and the top is this same record, so an
            // unrelated top stays. The effect is undone in either case.
            val removeRecord = args[0] as? OperatingRecord ?: return
            val isRender = args[1] as? Boolean ?: false
            val isRemoved = args[2] as? Boolean ?: false

            GLog.d(TAG, 3) {
                "[undoEffectRep] record = ${removeRecord.effectName}, isRender = $isRender"
            }

            if (isRemoved && operatingStack.peek() == removeRecord) {
                operatingStack.pop()
            }
            undoEffect(removeRecord, isRender)
        }
    }

    // 参数化数据源就绪后，记录数据源并尝试恢复效果
    private val parametricDataSourceObserver: (ParametricDataSource) -> Unit = { parametricDataSource: ParametricDataSource ->
        GLog.d(TAG, 3) { "[parametricDataSourceObserver] receive parametric data source" }
        parametricSource = parametricDataSource
        launch(Dispatchers.IO) {
            // recoverEffect runs only for a parametric source, but the view state is refreshed
            // either way. sessionCreatedObserver may call recoverEffect too, and the
            // effectRecovering guard lets only the first of the two calls do the work.
            if (parametricDataSource.isParametric) {
                recoverEffect(parametricDataSource)
            }
            updateViewState()
        }
    }

    // 会话建立后，根据参数化数据源恢复效果
    private val sessionCreatedObserver: (Boolean) -> Unit = { _: Boolean ->
        parametricSource?.let { parametricDataSource ->
            recoverEffect(parametricDataSource)
            // If the session signal comes before the parametric source, nothing is recovered here;
            // parametricDataSourceObserver handles it when the source arrives.
            GLog.d(TAG, 3) { "[sessionCreatedObserver] recover effect with parametric source" }
        } ?: GLog.d(TAG, 3) { "[sessionCreatedObserver] no parametric source" }
    }

    private val animatorUpdateRep = object : SingleArgReplierChannel<OperatingAnimatorUpdater, Unit>() {
        override fun onSingleReply(arg: OperatingAnimatorUpdater) {
            // Forwards animator updates onto the duplex channel registered under the same key, so
            // publishers and readers share one value.
            operatingAnimatorUpdateChannel?.publish(arg)
        }
    }

    init {
        // registerDuplex pairs a publisher with a replier on one key, while register with a
        // replier only answers calls. parametricDataSourceSubscription and the session
        // subscription use subscribeOnce, so each delivers once. All of this, including
        // enterTimeMillis, is skipped when vmBus is null.
        vmBus?.apply {
            compareTargetChannel = registerDuplex("OperatingVM/CompareTarget", compareTargetRep)
            operatingViewStateChannel = registerDuplex("OperatingVM/OperatingViewState", viewStateRep)
            backTypeChannel = register("OperatingVM/BackType")
            watermarkRecordChannel = register("OperatingVM/WatermarkRecordRecoverEffect")
            effectUsageChannel = register("OperatingVM/EffectUsage")
            modifyStateChannel = register("OperatingVM/ModifyState")
            operatingRecordChannel = register("OperatingVM/Record")
            operatingMemoChannel = register("OperatingVM/OperatingMemo")
            saveStatusChannel = register("OperatingAction/SaveStatus")
            imagePackChannel = registerDuplex("OperatingVM/ImagePack", editingImagePackRep)
            operatingAnimatorUpdateChannel = registerDuplex("OperatingVM/OperatingAnimatorUpdate", animatorUpdateRep)
            register("OperatingVM/Action", actionRep)
            register("OperatingVM/EnterSub", enterSubRep)
            register("OperatingVM/RecordStep", recordStepRep)
            register("OperatingVM/CancelEffect", cancelEffectRep)
            register("OperatingVM/CancelEffectAndRecord", cancelEffectAndPopRecordRep)
            register("OperatingVM/UndoStackAndEffect", undoStackAndEffectRep)
            register("OperatingVM/UpdateRecoverBtn", updateRecoverBtnRep)
            register("OperatingVM/FindRecord", findRecordRep)
            register("OperatingVM/FindTopRecord", findTopRecordRep)
            register("OperatingVM/FindSpecificRecords", findSpecificRecordsRep)
            register("OperatingVM/FindRecordUntilNonParametric", findRecordUntilNonParametricRep)
            register("OperatingVM/FindALLRecord", findAllRecord)
            register("OperatingVM/CollectContentEdit", processParameterRecordsRep)
            register("OperatingVM/FindALLOperatingRecords", findAllOperatingRecords)
            register("OperatingVM/FindRecordsAfterNonparametric", findRecordsAfterNonparametric)
            register("OperatingVM/FindImportRecords", findImportRecord)
            register("Pipeline/EffectOnlyUndo", undoEffectRep)
            subscribeT("PreviewVM/CurrentTexture", textureObserver)
            subscribeT("InputArgumentsVM/DataSource", dataSourceObserver)
            subscribeT("PageManagementVM/StrategyID", strategyIdObserver)
            subscribeT("OutputVM/SaveResult", saveResultObserver)
            parametricDataSourceSubscription =
                subscribeOnce("InputArgumentsVM/ParametricDataSource", parametricDataSourceObserver)
            subscribeOnce("Pipeline/SessionCreated", sessionCreatedObserver)
            subscribeT("PreviewVM/LongPressState", longPressObserver)
            subscribeT("OperatingVM/RecoverWatermarkEffect", recoverWatermarkEffectObserver)
            subscribeT("OperatingVM/UpdateWatermarkEffect", updateWatermarkEffectObserver)
            enterTimeMillis = System.currentTimeMillis()
        }
    }

    /**
     * 检查并恢复效果
     *
     * @param invoker 调用方
     */
    internal fun checkAndRecoverEffect(invoker: String) {
        // Does nothing when parametricSource is still null. recoverEffect returns early after its
        // first run, so repeated watermark signals cannot recover twice.
        GLog.d(TAG, 3) { "[checkAndRecoverEffect] invoker = $invoker" }
        launch(Dispatchers.IO) {
            parametricSource?.let { recoverEffect(it) }
        }
    }

    internal fun clearStack() {
        // Empties the whole stack. The recover dialog calls it after removing the parametric
        // effects from the session, so stack and session agree.
        operatingStack.clear()
    }

    /**
     * 创建独立会话，渲染内容编辑文件的图像
     *
     * @param uri 文件地址
     * @param onResult 渲染结果回调
     */
    internal fun getContentEditFileImageInfo(uri: Uri, onResult: (ContentFileBitmapInfo?) -> Unit) {
        // Builds a separate editing session, apart from editingVM's own, to render one frame of
        // the content-edit file. The session and sink are kept in fields so onDestroy can release
        // them. If the application cast or the ability lookup fails, nothing renders and onResult
        // is never called.
        GLog.d(TAG, 5) { "[getContentEditFileImageInfo] start" }
        val startTime = System.currentTimeMillis()
        val application = app.applicationContext as? GalleryApplication
        // The ability is held only inside use while the session is created. From then on the
        // session is reached through editingSession.
        val session = application?.getAppAbility(IEditingAbility::class.java)?.use { ability ->
            ability.createSession(
                config = BaseAlgoBootstrapConfig(),
                onConfigure = { GLog.d(TAG, 3) { "[getContentEditFileImageInfo] session created" } }
            )
        }
        editingSession = session
        if (session != null) {
            // The track and the asset are both of VIDEO type; withRenderingOnce below adds the
            // asset as a clip on this track.
            val track = session.editor.addTrack(CONTENT_FILE_IMAGE_TRACK, IAvTrack.AvTrackType.VIDEO)
            val asset = session.editor.addAsset(uri, null, IAvAsset.AvAssetType.VIDEO)
            session.effectManager.supportedVideoEffects()
            val maxLength = Config.Loader.OUTPUT_PHOTO_MAX_LENGTH
            // The limit is square, OUTPUT_PHOTO_MAX_LENGTH on both sides, so the sink's output is
            // bounded by that value on each axis.
            val resolution = AvResolution(maxLength, maxLength)
            val sink = DefaultOutputSink(resolution) { bitmap: Bitmap?, frame: IAvSink.Frame, responseCode: Int ->
                GLog.d(TAG, 3) {
                    "[getContentEditFileImageInfo] cost ${System.currentTimeMillis() - startTime}ms"
                }
                // A null bitmap reaches onResult as null, and the frame and response code are then
                // lost.
                onResult(bitmap?.let { ContentFileBitmapInfo(it, frame, responseCode) })
            }
            // The clip is added and the sink is made the default OUTPUT sink inside one
            // withRenderingOnce block, keyed by the sink's description key.
            session.editor.withRenderingOnce(sink.sinkDescriptionKey) {
                it.addClip(track, asset)
                session.config?.sinkConfig?.addAsDefaultSink(IAvSink.AvSinkType.OUTPUT, sink)
            }
            outputSink = sink
        }
    }

    /**
     * 在 GL 线程读取内容编辑文件的图像，生成图像替换记录
     */
    internal fun getImageReplaceRecord(): ImageReplaceRecord {
        val startTime = System.currentTimeMillis()
        // The calling thread blocks on this latch until the GL task counts it down or
        // TIMEOUT_UPLOAD_TEXTURE seconds pass.
        val latch = CountDownLatch(1)
        var srcPixels: IntArray? = null
        var srcSize: IntArray? = null
        editingVM.submitOnGLIdle {
            contentFileBitmapInfo?.bitmap?.let { bitmap ->
                val pixels = IntArray(bitmap.width * bitmap.height)
                // Stride equals the width and the rectangle covers the whole bitmap, so the array
                // holds rows back to back with no padding.
                bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
                srcPixels = pixels
                srcSize = intArrayOf(bitmap.width, bitmap.height)
            }
            GLog.d(TAG, 3) { "[getImageReplaceRecord] cost ${System.currentTimeMillis() - startTime}ms" }
            // Counted down even when there is no bitmap, so the caller then continues at once with
            // null pixels and size.
            latch.countDown()
        }
        latch.await(TIMEOUT_UPLOAD_TEXTURE, TimeUnit.SECONDS)
        // imageWidth and imageHeight are passed as stored, null included. srcPixels and srcSize
        // stay null when no bitmap was loaded.
        return ImageReplaceRecord(imageWidth, imageHeight, srcPixels, srcSize)
    }

    /**
     * 决定保存的下一步：是否弹窗、保存模式与弹窗类型
     */
    internal fun getNextSaveStep(): SaveDialogActionInfo {
        // The checks run in a fixed order and the first match wins: sell mode, then the two
        // privacy-watermark strategies, then delete-origin-after-edit, then save-olive support,
        // then the stored setting combined with the file save type.
        if (ConfigAbilityWrapper.getBoolean("feature_is_sell_mode")) {
            return SaveDialogActionInfo(false, 1)
        }
        val strategyId = currentStrategy?.strategyID
        // Both privacy-watermark strategies ignore the stored save setting. A NORMAL file saves in
        // mode 1 with no dialog. A SPECIALIZED_TO_NORMAL file always shows a dialog in mode 2, and
        // its type depends on the save-olive flag.
        if (strategyId == R.id.strategy_privacy_watermark || strategyId == R.id.strategy_privacy_watermark_master) {
            return when (getFileSaveType()) {
                FileSaveType.NORMAL -> SaveDialogActionInfo(false, 1)
                FileSaveType.SPECIALIZED_TO_NORMAL -> SaveDialogActionInfo(
                    true,
                    2,
                    if (ConfigAbilityWrapper.getBoolean("feature_is_support_save_olive", false)) {
                        SaveDialogActionType.NORMAL
                    } else {
                        SaveDialogActionType.OLIVE_BECOME_NORMAL
                    }
                )
            }
        }
        // Stored save setting, 2 when unset. Only mode 2 asks for the dialog on the paths below.
        val uiSaveMode = ConfigAbilityWrapper.getInt("image_editor_save_status", 2)
        if (vmBus?.get<InputArgumentsVM.Exit>("InputArgumentsVM/Exit")?.isDeleteOriginPictureAfterEdited == true) {
            return SaveDialogActionInfo(false, 3)
        }
        if (ConfigAbilityWrapper.getBoolean("feature_is_support_save_olive", false)) {
            // With save-olive support the file type is not checked, so the OLIVE_BECOME_NORMAL
            // dialog is never chosen on this path.
            return SaveDialogActionInfo(uiSaveMode == 2, uiSaveMode)
        }
        // Example: stored mode 1 and a NORMAL file save at once in mode 1. A SPECIALIZED_TO_NORMAL
        // file still shows the OLIVE_BECOME_NORMAL dialog, keeping mode 1.
        val needShowDialog = uiSaveMode == 2
        return when (getFileSaveType()) {
            FileSaveType.NORMAL -> SaveDialogActionInfo(needShowDialog, uiSaveMode)
            FileSaveType.SPECIALIZED_TO_NORMAL ->
                SaveDialogActionInfo(true, uiSaveMode, SaveDialogActionType.OLIVE_BECOME_NORMAL)
        }
    }

    /**
     * 根据水印信息创建“添加水印”记录
     */
    internal fun getWaterRecord(info: WatermarkInfo?): WatermarkRecord? {
        return if (info != null && info.hasWatermark()) {
            // A missing PhoneInfo on the bus is replaced by a default PhoneInfo(). The function
            // returns null when info is null or has no watermark.
            val phoneInfo = vmBus?.get<PhoneInfo>("InputArgumentsVM/PhoneInfo") ?: PhoneInfo()
            WatermarkRecord.createAddWatermarkRecord(info.copy(), phoneInfo)
        } else {
            null
        }
    }

    /**
     * 水印信息更新后，修改会话中已添加的水印效果
     */
    private fun modifyWatermarkEffectsIfNeed(info: WatermarkInfo?) {
        // Does nothing when the new info is null or has no watermark. Only an add-watermark effect
        // already in the session is changed, and the old effect is passed to
        // removeAbandonedRecords only after modifyEffect reports success.
        if (info != null && info.hasWatermark()) {
            val phoneInfo = vmBus?.get<PhoneInfo>("InputArgumentsVM/PhoneInfo") ?: PhoneInfo()
            val record = WatermarkRecord.createAddWatermarkRecord(info.copy(), phoneInfo)
            val (_, effect) = editingVM.sessionProxy.queryEffect {
                it is WatermarkRecord && it.isAddWatermarkRecord
            }
            if (effect != null && editingVM.sessionProxy.modifyEffect(effect, record)) {
                editingVM.sessionProxy.removeAbandonedRecords(arrayListOf(effect))
            }
        }
    }

    /**
     * 处理操作栏的按钮点击
     */
    private fun notifyAction(action: OperatingAction): Boolean {
        GLog.d(TAG, 3) { "[notifyAction] id = ${action.id}, strategy = ${currentStrategy?.strategyID}" }
        // Every branch ends with true, including the invalid-id branch.
        when (action.id) {
            R.id.editor_id_text_action_cancel -> {
                GLog.d(TAG, 5, "cancel")
                // Outside the first page level, the tracker page type is stored before leaving, so
                // exitCurrentPage can report the sub page.
                if (!isFirstPageLevel()) {
                    savePageType()
                }
                // The discard dialog appears only when there is edited content and the strategy
                // asks for it. Otherwise cancel goes straight to handleCancel.
                if (hasEditedContent() && currentStrategy?.showDialogWhenCancel == true) {
                    val dialogAction = DiscardChangeConfirmDialogAction(PostCancelActionCallback(this))
                    vmBus?.notifyOnce<Any>("NotificationVM/NotificationAction", dialogAction)
                    return true
                }
                handleCancel()
            }

            R.id.editor_id_text_action_done -> {
                // Ignores repeated taps. doneHandled is reset only when the confirm listener in
                // confirmBeforeExit reports shouldQuit as false.
                if (!doneHandled) {
                    doneHandled = true
                    savePageType()
                    // 完成前，检查变更项是否可接受
                    confirmBeforeExit { isConfirm -> exitCurrentPage(isConfirm) }
                }
            }

            R.id.editor_id_text_action_save -> {
                // While a save is under way, notifyToSave has published SAVE_BEGIN and
                // saveResultObserver has not yet published SAVE_COMPLETE. In that window, and
                // during an exit, further save taps only log.
                if (!isExiting && vmBus?.get<SaveStatus>("OperatingAction/SaveStatus") != SaveStatus.SAVE_BEGIN) {
                    confirmBeforeExit { isConfirm ->
                        if (isConfirm) {
                            val saveStep = getNextSaveStep()
                            // A save step that needs no dialog saves at once. The
                            // OLIVE_BECOME_NORMAL type takes the two-button olive dialog, and any
                            // other type takes the standard save dialog.
                            when {
                                !saveStep.needShowDialog -> notifyToSave(saveStep.uiSaveMode)
                                saveStep.saveDialogActionType == SaveDialogActionType.OLIVE_BECOME_NORMAL ->
                                    notifyPostOliveBecomeNormalSaveAction()

                                else -> notifyPostSaveAction()
                            }
                        }
                    }
                    return true
                }
                GLog.w(TAG, 5) { "[save] ignore, isExiting = $isExiting" }
            }

            R.id.editor_id_text_action_recover -> {
                val dialogAction = RecoverConfirmDialogAction(object : NotificationAction.IConfirmCallback {
                    override fun onNeutralButtonClicked() {
                        // processParameterRecords(true) first removes the parametric effects from
                        // the session. Then the stack is cleared and hasRecovery is set, which
                        // hides the recover button in updateViewState and counts as edited
                        // content.
                        processParameterRecords(true)
                        clearStack()
                        updateOperatingMemo(true)
                        updateViewState()
                    }
                })
                vmBus?.notifyOnce<Any>("NotificationVM/NotificationAction", dialogAction)
                // Set as soon as the dialog is posted, whatever button the user picks.
                exitCode = 3
            }

            R.id.editor_id_action_redo -> {
                // A responder subscribed on this key gets to run first. Its callback unsubscribes
                // it and only then redoes. Without a responder, the redo runs at once.
                val redoChannel: NotifierChannel<Unit>? = vmBus?.subscribeR("OperatingAction/Redo")
                if (redoChannel == null) {
                    performRedo()
                } else {
                    redoChannel.notify({
                        vmBus?.unsubscribe("OperatingAction/Redo", redoChannel)
                        performRedo()
                    })
                }
            }

            R.id.editor_id_action_undo -> {
                val undoChannel: NotifierChannel<Unit>? = vmBus?.subscribeR("OperatingAction/Undo")
                if (undoChannel == null) {
                    // Same steps as performUndo, taken directly when no responder is subscribed
                    // for undo.
                    undoAndApply({ updateViewState() }, true)
                } else {
                    undoChannel.notify({
                        vmBus?.unsubscribe("OperatingAction/Undo", undoChannel)
                        performUndo()
                    })
                }
            }

            R.id.editor_id_action_restore -> {
                val subPageRecords = findRecords(FindRecordParams(1))
                val restoreChannel: NotifierChannel<Unit>? = vmBus?.subscribeR("OperatingAction/Restore")
                GLog.w(TAG, "[restore] subPageRecords size: ${subPageRecords.size}, $restoreChannel")
                // The responder gets the count of matched records and a callback that unsubscribes
                // it and refreshes the view. With no responder, notify is not called, result stays
                // null, and nothing is restored.
                val result = restoreChannel?.notify(subPageRecords.size, {
                    vmBus?.unsubscribe("OperatingAction/Restore", restoreChannel)
                    updateViewState()
                })
                if (result == null) {
                    GLog.w(TAG, "[restore] No registered action")
                }
            }

            // Leaves the current level without confirming, so stackPop drops its records.
            R.id.action_finish_strategy -> exitCurrentPage(false)
            else -> {
                GLog.w(TAG, "notifyAction: id is invalid.")
            }
        }
        return true
    }

    private fun notifyCancelEffect(record: OperatingRecord, render: Boolean) {
        // Only the session effect is cancelled; the stack is not touched.
        editingVM.sessionProxy.cancelEffect(record, render)
    }

    private fun notifyCancelEffectAndPopRecord(record: OperatingRecord, render: Boolean) {
        editingVM.sessionProxy.cancelEffect(record, render)

        val peekRecord = operatingStack.peek()
        GLog.d(TAG, 5) { "[notifyCancelEffectAndPopRecord] record = $record, peekRecord = $peekRecord" }
        // The stack is popped only when the cancelled record is exactly the top. A different top
        // is left in place and only a warning is logged.
        if (peekRecord == record) {
            operatingStack.pop()
        } else if (peekRecord != null && peekRecord != record) {
            GLog.w(TAG, 5) { "[notifyCancelEffectAndPopRecord] top record is not the canceled record" }
        }
    }

    private fun notifyChangeCompareTarget(target: CompareTarget) {
        compareTargetChannel?.publish(target)
    }

    private fun notifyEnterSubPage() {
        // Opens a nested stack level for a sub page; see enterSubRep.
        operatingStack.stack()
    }

    private fun notifyPostFailAction(resId: Int) {
        vmBus?.notifyOnce<Any>("NotificationVM/NotificationAction", NotificationAction.ToastAction(resId))
    }

    internal fun notifyPostOliveBecomeNormalSaveAction() {
        // Each button first stores the chosen mode as the editor save status and then saves in
        // that mode, so the choice becomes the default read by getNextSaveStep.
        // rememberChoiceChecked is not read.
        val saveWith = { uiSaveMode: Int ->
            setEditorSaveStatus(uiSaveMode)
            notifyToSave(uiSaveMode)
        }
        // As in SaveDialogActionCallback: save as new is mode 1, overwrite the original is mode 0.
        val dialogAction = OliveBecomeNormalDialogSaveAction(object : SaveDialogAction.ISaveConfirmCallback {
            override fun onPositiveButtonClicked(rememberChoiceChecked: Boolean) = saveWith(1)

            override fun onNeutralButtonClicked(rememberChoiceChecked: Boolean) = saveWith(0)
        })
        vmBus?.notifyOnce<Any>("NotificationVM/NotificationAction", dialogAction)
    }

    internal fun notifyPostSaveAction() {
        // When the data source supports parametric saving, the dialog carries an extra message
        // string; otherwise it uses the default text.
        val supportParametric =
            vmBus?.get<ParametricDataSource>("InputArgumentsVM/ParametricDataSource")?.isSupportParametric ?: false
        val dialogAction = if (supportParametric) {
            SaveDialogAction(
                messageResId = R.string.picture3d_editor_support_project_save_dialog_msg,
                confirmCallback = SaveDialogActionCallback(this)
            )
        } else {
            SaveDialogAction(confirmCallback = SaveDialogActionCallback(this))
        }
        vmBus?.notifyOnce<Any>("NotificationVM/NotificationAction", dialogAction)
    }

    /**
     * 应用或撤销一条操作记录的效果，必要时入栈
     */
    private fun notifyRecordStep(action: OperatingRecordAction): IAvEffectUsage? {
        // Once an exit has started, no record is applied or pushed and callers get null.
        if (isExiting) {
            GLog.w(TAG, 3, "notifyRecordStep: current is exiting, no need apply this record, return null.")
            return null
        }
        val newRecord = action.record
        // The record of the same effect name is looked up with the new record's own parametric
        // flag, so parametric records are matched the same way findRecordUntilNonParametricRep
        // matches them.
        val currentRecord = operatingStack.findLast(newRecord.isParametric()) { it.effectName == newRecord.effectName }
        if (action.type.applyEffect) {
            GLog.d(TAG, 3) {
                "[notifyRecordStep] currentRecord = $currentRecord, newRecord = $newRecord"
            }
            // An action type may apply the effect or undo it, but not both. A type with neither
            // flag can still push the record below.
            applyEffect(newRecord, currentRecord, action.render)
        } else if (action.type.undoEffect) {
            undoEffect(newRecord, action.render)
        }
        // The record is pushed only when it differs from the stored one. Repeating an equal
        // record, for example the same slider value sent twice, adds no new undo step.
        if (action.type.applyRecord && newRecord != currentRecord) {
            operatingStack.push(newRecord)
            publishRecord(newRecord, "notifyRecordStep")
            updateViewState()
        }
        val usage = vmBus?.get<IAvEffectUsage>("OperatingVM/EffectUsage")
        val effectUsage = editingVM.sessionProxy.getEffectUsage(newRecord)
        // Effect usage is published only when it is non-null and differs from the value already on
        // the bus, so repeated steps on one effect do not republish.
        if (usage != effectUsage && effectUsage != null) {
            effectUsageChannel?.publish(effectUsage)
        }
        return effectUsage
    }

    /**
     * 导出操作栈并通知保存文件
     *
     * @param uiSaveMode 保存模式
     */
    internal fun notifyToSave(uiSaveMode: Int) {
        val strategy = currentStrategy
        // With no strategy, the watermark is not removed and an error is logged. A watermark
        // restore is requested only on a level-0 page whose strategy hides the watermark.
        val shouldRemoveWatermark = if (strategy != null) {
            strategy.pageLevel == 0 && strategy.needHideWatermark
        } else {
            GLog.e("PreviewVM", "[shouldRemoveWatermark] can't not find strategy")
            false
        }
        if (shouldRemoveWatermark) {
            vmBus?.notifyOnce<Any>("WatermarkEditingVM/RestoreWatermarkIfNeed")
        }
        // Marks the save as started. notifyAction ignores further save taps until
        // saveResultObserver publishes SAVE_COMPLETE.
        saveStatusChannel?.publish(SaveStatus.SAVE_BEGIN)
        val dataSourceHasContentEdit = vmBus?.get<DataSource>("InputArgumentsVM/DataSource")?.hasContentEdit ?: false
        val supportParametric =
            vmBus?.get<ParametricDataSource>("InputArgumentsVM/ParametricDataSource")?.isSupportParametric ?: false
        val exportData = operatingStack.export(CommandFormat.JSON, supportParametric, isOlivePhotoEditing())
        val saveData: Any = exportData?.also {
            // hasContentEdit is set on the exported data when either the export or the input data
            // source already had content edits, so an existing edit file is kept in the saved
            // data.
            it.hasContentEdit = it.hasContentEdit || dataSourceHasContentEdit
        } ?: ""
        // UPDATE when the stack still has a top record, CLEAR when it is empty. OutputVM receives
        // the save data, this type and the save mode in that order.
        val processType = if (operatingStack.peek() != null) {
            ContentEditFileProcessType.UPDATE
        } else {
            ContentEditFileProcessType.CLEAR
        }
        vmBus?.notifyOnce<Any>("OutputVM/SaveFile", saveData, processType, uiSaveMode)
    }

    private fun onReceiveLongPress(event: LongPressEvent) {
        val viewState = vmBus?.get<OperatingViewState>("OperatingVM/OperatingViewState") ?: OperatingViewState()
        val compareVisible = viewState.compareBtnFlags.isVisible

        GLog.d(TAG, 3) {
            "[onReceiveLongPress] event = $event, compareVisible = $compareVisible"
        }

        // Long presses count only while the compare button is visible. Begin shows the earlier
        // effect and Finish switches back to the current one.
        if (compareVisible) {
            when (event) {
                is LongPressEvent.Finish ->
                    publishCompareTarget(CompareTarget.RecoverEffect)

                is LongPressEvent.Begin ->
                    publishCompareTarget(CompareTarget.PreEffect)
            }
        }
    }

    private fun onStrategyIdChanged(strategyId: Int) {
        updateViewState()
    }

    private fun onTextureChanged(texture: Texture) {
        updateViewState()
    }

    internal fun performUndo() {
        // The view refresh runs only when a record was actually undone.
        undoAndApply({ updateViewState() }, true)
    }

    /**
     * 收集参数化的效果（同名效果只取一个），批量从会话中移除或添加
     *
     * @param isRemove true 移除，false 添加
     */
    private fun processParameterRecords(isRemove: Boolean) {
        // Collects the parametric records of the current level and keeps the first one per effect
        // name. groupBy keeps first-seen order, so for [A1, B1, A2] the result is [A1, B1].
        val effects: MutableList<OperatingRecord>? = operatingStack.peekInStack { it.isParametric() }
            ?.groupBy { record -> record.effectName }
            ?.values
            ?.map { it.first() }
            ?.toMutableList()
        // 隐私水印时不处理水印记录
        val pattern = vmBus?.get<EditingImagePack>("OperatingVM/ImagePack")?.watermarkInfo?.params?.pattern
        // Under the privacy pattern, watermark records are left out, so the watermark effect stays
        // in the session whether the call removes or adds.
        if (pattern == WatermarkPattern.PATTERN_PRIVACY && effects != null) {
            effects.removeIf { it is WatermarkRecord }
        }
        // Records without an effect are dropped last. When nothing is found, effects is null and
        // the session is not touched.
        effects?.removeIf { !it.hasEffect }
        if (effects != null) {
            if (isRemove) {
                editingVM.sessionProxy.batchRemoveEffect(effects)
            } else {
                editingVM.sessionProxy.batchAddEffect(effects)
            }
        }
    }

    /**
     * 根据参数化数据源恢复效果，只会执行一次
     */
    internal fun recoverEffect(source: ParametricDataSource) {
        // Synchronised because it is called both from IO coroutines and from observers.
        // effectRecovering is set before the coroutine starts and never reset here, so later
        // calls, even with another source, only log.
        synchronized(this) {
            if (effectRecovering) {
                GLog.d(TAG, 3) { "[recoverEffect] effect is recovering" }
            } else {
                effectRecovering = true
                launch(Dispatchers.IO) {
                    GLog.d(TAG, 3) { "[recoverEffect] isParametric = ${source.isParametric}" }
                    // The watermark record goes out before updatePreviewAndStack runs, so
                    // watermark listeners see it first.
                    getWaterRecord(watermarkInfo)?.let { watermarkRecordChannel?.publish(it) }
                    updatePreviewAndStack()
                }
                if (operatingStack.isInitialState() && source.isParametric) {
                    // The recover button is offered only when the stack is still in its initial
                    // state and the source is parametric.
                    updateRecoverBtnState(0)
                }
            }
        }
    }

    internal fun setEditorSaveStatus(status: Int) {
        val application = app.applicationContext as? GalleryApplication
        // The ability is held only for the duration of use while the new save status is written to
        // settings.
        application?.getAppAbility(ISettingsAbility::class.java)?.use {
            it.setImageEditorSaveStatus(status)
        }
    }

    internal fun shouldUseSrc(): Boolean {
        // The session's tag flag, the current watermark info and the stack are passed to
        // filterManager, which decides.
        return filterManager.useSrcImage(editingVM.sessionProxy.getTagFlag(), watermarkInfo, operatingStack)
    }

    internal fun updatePreviewAndStack() {
        // Clears hasRecovery before the filter manager rebuilds. The first lambda refreshes the
        // view and returns the current watermark info. The second publishes the top record and
        // then runs CheckResultHandler with the value it receives.
        updateOperatingMemo(false)
        filterManager.updatePreviewAndStack(
            operatingStack,
            { updateViewState(); watermarkInfo },
            { publishRecord(null, "updatePreviewAndStack"); CheckResultHandler(this).invoke(it) }
        )
    }

    /**
     * 应用“添加水印”类的记录
     *
     * @param newRecord 操作记录
     * @param action 需要添加水印效果时，先执行的操作
     */
    private fun applyAddWatermarkRecord(newRecord: OperatingRecord, action: () -> Unit) {
        var needActionEffect = false
        // Only add-watermark records are handled; any other record leaves record as null and
        // nothing happens.
        val record = if (newRecord is WatermarkRecord && newRecord.isAddWatermarkRecord) {
            // The latest info is rebuilt from the bus, preferring UpdateWatermarkEffect and
            // falling back to RecoverWatermarkEffect, instead of using the info stored in the
            // record.
            val watermarkInfo = vmBus?.get<WatermarkInfo>("OperatingVM/UpdateWatermarkEffect")
                ?: vmBus?.get<WatermarkInfo>("OperatingVM/RecoverWatermarkEffect")
            GLog.d(TAG, 3) { "[applyAddWatermarkRecord] watermarkInfo = $watermarkInfo" }
            WatermarkRecord.createAddWatermarkRecord(watermarkInfo, newRecord.phoneInfo).also {
                if (watermarkInfo != null && watermarkInfo.hasWatermark()) {
                    needActionEffect = true
                }
                // The image pack takes the rebuilt record's info even when no watermark effect is
                // added.
                updateImagePackIfNeed(it)
            }
        } else {
            null
        }
        // The caller's action runs before addEffect, so a caller can remove the old effect first,
        // as undoEffect does.
        if (needActionEffect && record != null) {
            action()
            editingVM.sessionProxy.addEffect(record)
        }
    }

    /**
     * 把记录的效果应用到会话中。
     *
     * @param curRecord 新加入的record
     * @param cloneRecord 栈内查找到的同效果record
     * @param render 是否渲染
     */
    private fun applyEffect(curRecord: OperatingRecord, cloneRecord: OperatingRecord?, render: Boolean) {
        // A record with empty arguments is a removal. The matching older record's effect is
        // removed; with no older record, a watermark record removes whatever watermark effect the
        // session holds.
        if (curRecord.arguments.isEmpty()) {
            if (cloneRecord != null) {
                editingVM.sessionProxy.removeEffect(cloneRecord, isRender = render)
            } else if (curRecord is WatermarkRecord) {
                val (_, watermarkRecord) = editingVM.sessionProxy.queryEffect { it is WatermarkRecord }
                if (watermarkRecord is WatermarkRecord) {
                    editingVM.sessionProxy.removeEffect(watermarkRecord)
                }
            }
            return
        }

        if (cloneRecord != null && cloneRecord == curRecord) {
            // An equal record is changed in place. If modifyEffect fails, control falls through to
            // the insertion path at the end.
            if (editingVM.sessionProxy.modifyEffect(cloneRecord, curRecord, render)) {
                return
            }
        } else if (curRecord.isParametric()) {
            // Parametric record: change the older effect if there is one. If there is none, or the
            // change fails, insert next to the next-priority record found in the stack; fillEmpty
            // follows the data source's parametric support. Falls through only when both fail.
            val handled = if (cloneRecord == null || !editingVM.sessionProxy.modifyEffect(cloneRecord, curRecord, render)) {
                val dataSource = vmBus?.get<ParametricDataSource>("InputArgumentsVM/ParametricDataSource")
                val isSupportParametric = dataSource?.isSupportParametric ?: false
                val findPairInStack =
                    operatingStack.findNextPriorityRecord(curRecord, fillEmpty = isSupportParametric)
                findPairInStack != null && editingVM.sessionProxy.insertEffect(curRecord, findPairInStack, render)
            } else {
                true
            }
            if (handled) {
                return
            }
        } else if (curRecord.isModifiable) {
            if (cloneRecord != null) {
                // 两者的效果使用不同时添加新效果，否则直接修改
                val originalEffectUsage = editingVM.sessionProxy.getEffectUsage(cloneRecord)
                val newEffectUsage = editingVM.sessionProxy.getEffectUsage(curRecord)
                // Compares effect usages. A null original falls through. A differing non-null new
                // usage adds a separate effect, and otherwise the old effect is changed.
                val processHandled = if (originalEffectUsage == null) {
                    false
                } else if (newEffectUsage != null && newEffectUsage != originalEffectUsage) {
                    editingVM.sessionProxy.addEffect(curRecord, isRender = render)
                    true
                } else {
                    editingVM.sessionProxy.modifyEffect(cloneRecord, curRecord, render)
                }
                if (processHandled) {
                    return
                }
            }
        }
        // 查找会话中的“添加水印”效果及新效果应插入的位置
        val (dstEffectIndex, addWatermarkEffectUsage) = editingVM.sessionProxy.queryEffect {
            it is WatermarkRecord && it.isAddWatermarkRecord
        }
        GLog.d(TAG, "applyEffect index:$dstEffectIndex")
        val dataSource = vmBus?.get<ParametricDataSource>("InputArgumentsVM/ParametricDataSource")
        val isSupportParametric = dataSource?.isSupportParametric ?: false
        if (addWatermarkEffectUsage != null) {
            // A watermark-effect record changes the existing add-watermark effect instead of
            // adding a second one.
            if (curRecord.effectName == AvEffect.WatermarkEffect.name) {
                editingVM.sessionProxy.modifyEffect(addWatermarkEffectUsage, curRecord)
                return
            }
            // Other records are inserted next to the next-priority record from the stack, or at
            // the index the query returned for the watermark effect when that fails.
            val findPairInStack = operatingStack.findNextPriorityRecord(curRecord, 1, isSupportParametric)
            if (findPairInStack != null && editingVM.sessionProxy.insertEffect(curRecord, findPairInStack)) {
                return
            }
            editingVM.sessionProxy.insertEffect(curRecord, dstEffectIndex)
        } else {
            val findPairInStack = operatingStack.findNextPriorityRecord(curRecord, 1, isSupportParametric)
            GLog.d(TAG, 3) { "[applyEffect] curRecord = $curRecord, findPairInStack = $findPairInStack" }
            if (findPairInStack != null && editingVM.sessionProxy.insertEffect(curRecord, findPairInStack)) {
                return
            }
            // With no watermark effect in the session and no priority pair, the effect is appended
            // with the caller's render flag.
            editingVM.sessionProxy.addEffect(curRecord, isRender = render)
        }
    }

    /**
     * 本次编辑结束后的目标文件类型
     */
    private fun getFileSaveType(): FileSaveType {
        val isOliveEditing = isOlivePhotoEditing()
        // Example: editing an olive photo with one effect record in the first stack level gives
        // SPECIALIZED_TO_NORMAL. A non-olive photo, or no effect records, gives NORMAL.
        val hasEffectInFirstStack = operatingStack.anyInFirstStack { it.hasEffect }
        val type = if (isOliveEditing && hasEffectInFirstStack) {
            FileSaveType.SPECIALIZED_TO_NORMAL
        } else {
            FileSaveType.NORMAL
        }
        GLog.d(TAG, 5) {
            "[getFileSaveType] type = $type, isOliveEditing = $isOliveEditing, hasEffect = $hasEffectInFirstStack"
        }
        return type
    }

    /**
     * Confirmation before quitting
     *
     * @param callback
     */
    private fun confirmBeforeExit(callback: (isConfirm: Boolean) -> Unit) {
        // There are three outcomes. With no responder, or when notify returns null, the callback
        // gets true at once. Otherwise the listener unsubscribes, and shouldQuit false resets
        // doneHandled without calling back, so Done can be tapped again.
        val channel: NotifierChannel<Unit>? = vmBus?.subscribeR("OperatingAction/Confirm")
        if (channel == null) {
            callback(true)
        } else if (channel.notify(object : ExitPageListener {
                override fun onExitPage(isConfirm: Boolean, shouldQuit: Boolean) {
                    GLog.d(TAG, "[confirm] onExitPage: isConfirm = $isConfirm")
                    vmBus?.unsubscribe("OperatingAction/Confirm", channel)
                    if (!shouldQuit) {
                        doneHandled = false
                        return
                    }
                    callback(isConfirm)
                }
            }) == null
        ) {
            // 没有处理确认流程时，直接进行下一步
            callback(true)
        }
    }

    /**
     * Exit current page or jump to photoPage
     *
     * @param isConfirm
     */
    fun exitCurrentPage(isConfirm: Boolean) {
        GLog.w(TAG, 5, "exitCurrentPage: isConfirm = $isConfirm")
        // The guard makes repeated save or cancel taps leave only once. The sub-page branch clears
        // isExiting at the end; the first-level branch leaves it true, so later exits are ignored.
        if (isExiting) {
            GLog.w(TAG, 3, "<onCancel> current is exiting return!")
            return
        }
        isExiting = true

        val mediaItem = vmBus?.get<MediaItem>("InputArgumentsVM/MediaItem")
        // Collected through this class's own FindALLOperatingRecords channel before the stack
        // changes, so tracking sees every record.
        val allOperateRecord: List<OperatingRecord>? =
            vmBus?.notifyOnce("OperatingVM/FindALLOperatingRecords", ALL_OPERATING_RECORDS)

        // The first level ends editing. The back type is taken from the exit rule, a cancel sets
        // exitCode to 2, and the stack is not popped.
        if (isFirstPageLevel()) {
            // 入参要求返回大图页时，跳转到大图页
            val rule = vmBus?.get<InputArgumentsVM.Exit>("InputArgumentsVM/Exit")?.rule
            if (rule?.finishOperation == FinishOperation.TO_PHOTO_PAGE) {
                backTypeChannel?.publish(BackType.TO_PHOTO_PAGE)
            } else {
                backTypeChannel?.publish(BackType.LAST_PAGE)
            }

            if (!isConfirm) {
                exitCode = 2
            }

            // 1 for an olive photo and 0 otherwise, passed on to the tracker.
            val oliveInfo: Int = if (mediaItem != null && mediaItem.isOlivePhoto) 1 else 0
            CommonEditorTracker.trackExitFirstPage(mediaItem, allOperateRecord, exitCode, enterTimeMillis, oliveInfo)
            if (isConfirm) {
                // Filter usage is tracked only when the exit is confirmed.
                FilterTracker.trackFilterEvent(allOperateRecord)
            }
        } else {
            val strategy = currentStrategy
            if (strategy != null) {
                val lastPageType = strategy.pageLevel
                GLog.d(TAG, 3) { "[exitCurrentPage] pageLevel = $lastPageType" }
                // The strategy's effect pattern selects how the closing level merges into the one
                // below. Patterns not listed, and a null pattern, use PlusAssignToFirst.
                val combineStrategy: ICombineStrategy = when (currentStrategy?.effectPattern) {
                    EffectPattern.SINGLE_EFFECT -> {
                        PickLast()
                    }

                    EffectPattern.SINGLE_EFFECT_WITH_CONTEXT -> {
                        PlusAssignToFirst()
                    }

                    EffectPattern.MULTI_EFFECT, EffectPattern.MULTI_EFFECT_WITH_CONTEXT -> {
                        PlusAssignToLast()
                    }

                    else -> PlusAssignToFirst()
                }
                // Records dropped by the pop are removed from the session. They are rendered only
                // on a cancel (refresh is !isConfirm); on confirm they are removed without
                // rendering.
                operatingStack.stackPop(isConfirm, combineStrategy) { _, abandonedRecords ->
                    GLog.d(TAG, 3) { "[exitCurrentPage] pageLevel = $lastPageType, isConfirm = $isConfirm" }
                    applyRecordsToSession(abandonedRecords, !isConfirm)
                }
                if (lastPageType > 1) {
                    GLog.d(TAG, 3) { "[exitCurrentPage] exit from sub page of sub page" }
                } else {
                    // Only a level-1 page asks WatermarkEditingVM to restore the watermark, and a
                    // confirmed watermark strategy skips that request. Deeper levels only log.
                    if (isConfirm && (currentStrategy?.strategyID == R.id.strategy_watermark ||
                            currentStrategy?.strategyID == R.id.strategy_watermark_master)
                    ) {
                        GLog.d(TAG, 3) { "[exitCurrentPage] watermark confirmed, no need to restore" }
                    } else {
                        vmBus?.notifyOnce("WatermarkEditingVM/RestoreWatermarkIfNeed", true, isConfirm)
                    }
                }
            }

            backTypeChannel?.publish(BackType.LAST_PAGE)
            isExiting = false

            val pageType = pageTypeForTrack
            if (pageType > 0) {
                // The sub-page exit is tracked only when savePageType stored a positive type. The
                // value is reset afterwards so the next sub page starts clean.
                CommonEditorTracker.trackExitSecondPage(isConfirm, mediaItem, pageType)
            }
            pageTypeForTrack = -1
        }
    }

    /**
     * 按参数查找操作记录。
     *
     * @param params
     * @return
     */
    fun findRecords(params: FindRecordParams): List<OperatingRecord> {
        val stack = operatingStack
        // For the FIND_LAST types, a stackIndex of -1 searches without an index and any other
        // value searches that level; at most one record is returned. FIND_ALL needs an explicit
        // index, so -1 returns empty. FIND_FIRST always returns empty.
        return when (params.findType) {
            RecordFindType.FIND_LAST, RecordFindType.FIND_LAST_UNTIL_NON_PARAMETRIC -> {
                val isParameter = params.findType == RecordFindType.FIND_LAST_UNTIL_NON_PARAMETRIC
                val record = if (params.stackIndex == -1) {
                    stack.findLast(isParameter, params.predicate)
                } else {
                    stack.findLast(params.stackIndex, isParameter, params.predicate)
                }
                record?.let { listOf(it) } ?: emptyList()
            }

            RecordFindType.FIND_FIRST -> {
                emptyList()
            }

            RecordFindType.FIND_ALL -> {
                if (params.stackIndex == -1) {
                    emptyList()
                } else {
                    stack.findAllRecord(stackIndex = params.stackIndex, predicate = params.predicate)
                }
            }
        }
    }

    /**
     * 是否有编辑内容，用于决定是否弹窗及保存按钮是否可用
     */
    internal fun hasEditedContent(): Boolean {
        // On a sub page, content counts only when undo is possible and the top record has an
        // effect. On the first level, undo alone or a recovery in operatingMemo is enough.
        val isFirstPageLevel = isFirstPageLevel()
        if (!isFirstPageLevel) {
            if (!operatingStack.canUndo()) {
                return false
            }
            val record = operatingStack.peek() ?: return false
            if (!record.hasEffect) {
                return false
            }
        } else if (!operatingStack.canUndo() && !operatingMemo.hasRecovery) {
            return false
        }
        return true
    }

    /**
     * Check if it is the first level page.
     *
     * @return - True if at the first level page.
     */
    private fun isFirstPageLevel(): Boolean {
        // With no strategy, the page is treated as not first level, so callers take the sub-page
        // path.
        val curStrategy = currentStrategy ?: return false
        return curStrategy.pageLevel == 0
    }

    /**
     * 是否正在编辑实况照片
     *
     * @return 是否正在编辑实况照片
     */
    private fun isOlivePhotoEditing(): Boolean {
        val mediaItem = vmBus?.get<MediaItem>("InputArgumentsVM/MediaItem")
        // The olive feature flag must be on. Then either the media item is olive or the session's
        // tag flag matches the fixed constant.
        return ConfigAbilityWrapper.getBoolean("feature_is_support_olive") &&
            ((mediaItem != null && mediaItem.isOlivePhoto) || editingVM.sessionProxy.matchesTagFlag(8388608))
    }

    /**
     * 发布用于对比的目标。
     *
     * @param target 对比的目标
     */
    private fun publishCompareTarget(target: CompareTarget) {
        compareTargetChannel?.publish(target)
    }

    /**
     * 处理取消，结束编辑或退出当前页面。
     */
    internal fun handleCancel() {
        val exit = vmBus?.get<InputArgumentsVM.Exit>("InputArgumentsVM/Exit")
        val strategyId = currentStrategy?.strategyID
        val menuAutoSelect = vmBus?.get<Int>("InputArgumentsVM/MenuAutoSelect")
        // The rule decides the cancel operation. The lambda reports whether the current strategy
        // is the one auto-selected from the menu, and a null strategy counts as false.
        val action = exit?.rule?.getCancelOperation { strategyId != null && strategyId == menuAutoSelect }
        if (action == CancelOperation.FINISH) {
            // FINISH leaves through the back type alone and skips exitCurrentPage, so the stack is
            // not popped and no tracking is done.
            backTypeChannel?.publish(BackType.FINISH_PAGE)
            return
        }

        val channel: NotifierChannel<Unit>? = vmBus?.subscribeR("OperatingAction/Cancel")
        if (channel == null) {
            exitCurrentPage(false)
        } else {
            // Unlike confirmBeforeExit, shouldQuit is not read here; the listener always
            // unsubscribes and exits with the reported confirm flag.
            channel.notify(object : ExitPageListener {
                override fun onExitPage(isConfirm: Boolean, shouldQuit: Boolean) {
                    GLog.d(TAG, "[cancel] onExitPage: isConfirm = $isConfirm")
                    vmBus?.unsubscribe("OperatingAction/Cancel", channel)
                    exitCurrentPage(isConfirm)
                }
            })
        }
    }

    /**
     * 执行重做。
     */
    internal fun performRedo() {
        // Does nothing when there is no record to redo. The redone record is applied with
        // rendering against its same-name match, then published, and the view is refreshed.
        operatingStack.redo()?.let {
            val cloneRecord =
                operatingStack.findLast(it.isParametric()) { record -> record.effectName == it.effectName }
            GLog.d(TAG, 3) {
                "[performRedo] cloneRecord = $cloneRecord, record = $it"
            }
            applyEffect(it, cloneRecord, true)
            updateImagePackIfNeed(it)
            publishRecord(it, "performRedo")
            updateViewState()
        }
    }

    /**
     * 发送 OperatingRecordWithInvoker 类型的 OperatingRecord（记录栈栈顶的记录）。
     *
     * @param newRecord 当前还没加入队列的记录
     * @param invokerKey 调用方标识
     */
    internal fun publishRecord(newRecord: OperatingRecord? = null, invokerKey: String) {
        val actionRecord: OperatingRecord =
            newRecord ?: (operatingStack.findLast(false) { true } ?: NullRecord.INSTANCE)
        val record = OperatingRecordWithInvoker(actionRecord, invokerKey)
        operatingRecordChannel?.publish(record)
    }

    /**
     * 处理出栈时被丢弃的记录。
     *
     * @param abandonedRecords
     * @param refresh
     */
    internal fun applyRecordsToSession(abandonedRecords: List<OperatingRecord>?, refresh: Boolean) {
        if (abandonedRecords.isNullOrEmpty()) {
            GLog.d(TAG, 3) { "[applyRecordsToSession] records is empty" }
            return
        }
        // With refresh, every removal runs inside one renderOnce block with rendering on. Without
        // it, the effects are removed without rendering.
        val action: (Boolean) -> Unit = { isRender ->
            abandonedRecords?.forEach { editingVM.sessionProxy.removeEffect(it, isRender = isRender) }
        }
        if (refresh) {
            editingVM.sessionProxy.renderOnce { action(true) }
        } else {
            action(false)
        }
    }

    /**
     * 记录当前页面的类型，供后续埋点上报。
     */
    private fun savePageType() {
        // -1 when there is no strategy. A type that is not positive leaves the previously stored
        // value in place.
        val lastPageId = currentStrategy?.run { strategyID } ?: -1

        val pageType = CommonEditorTracker.getPageType(lastPageId)
        if (pageType > 0) {
            pageTypeForTrack = pageType
        }
    }

    /**
     * 对于本次操作的备忘，比如是否有恢复功能。
     *
     * @param hasRecovery 是否有恢复功能
     */
    internal fun updateOperatingMemo(hasRecovery: Boolean) {
        // The copy replaces the field and is then published, so subscribers and later reads of
        // operatingMemo agree.
        operatingMemo = operatingMemo.copy(hasRecovery = hasRecovery)
        GLog.d(TAG, "[setAndPublishOperatingMemo] operatingMemo = $operatingMemo")
        operatingMemoChannel?.publish(operatingMemo)
    }

    /**
     * 移除一个操作记录的效果。
     *
     * @param record 需要被移除的操作记录
     * @param render 是否对移除后的图片进行渲染
     */
    private fun undoEffect(record: OperatingRecord, render: Boolean) {
        // A record that cannot be modified has its effect removed directly.
        if (!record.isModifiable) {
            editingVM.sessionProxy.removeEffect(record, isRender = render)
            return
        }

        // 水印效果不按参数化查找
        val isWatermark = record.effectName == AvEffect.WatermarkEffect.name
        // undoEffect runs after the record has been undone, so this finds the same-name record
        // that is now current. Watermarks are always looked up without the parametric flag.
        val undoRecord = operatingStack.findLast(if (isWatermark) false else record.isParametric()) {
            it.effectName == record.effectName
        }
        if (undoRecord != null) {
            // When the current record is itself a removal (empty arguments), the undone effect is
            // removed from the session as well.
            if (undoRecord.arguments.isEmpty()) {
                editingVM.sessionProxy.removeEffect(record, isRender = render)
                updateImagePackIfNeed(undoRecord)
                return
            }
            val effectUsage = editingVM.sessionProxy.getEffectUsage(record)
            val dstEffectUsage = editingVM.sessionProxy.getEffectUsage(undoRecord)
            // When the current record's usage differs from the undone record's and is still in the
            // clip, only the undone effect is removed. Otherwise the undone effect is changed back
            // to the current record's values. A null usage falls through.
            val undo = if (effectUsage != null) {
                if (dstEffectUsage != null && dstEffectUsage != effectUsage &&
                    editingVM.sessionProxy.isEffectInClip(dstEffectUsage)
                ) {
                    editingVM.sessionProxy.removeEffect(record, isRender = render)
                } else {
                    // 效果使用相同时直接修改
                    editingVM.sessionProxy.modifyEffect(record, undoRecord, render)
                }
            } else {
                false
            }
            if (undo) {
                updateImagePackIfNeed(undoRecord)
                return
            }
        }
        // An undone removal re-adds the current record's effect when it has arguments. Otherwise
        // the watermark may be rebuilt from the latest info.
        if (record.arguments.isEmpty()) {
            val dstRecord = undoRecord?.takeIf { it.arguments.isNotEmpty() }
            if (dstRecord != null) {
                editingVM.sessionProxy.addEffect(dstRecord, isRender = render)
                updateImagePackIfNeed(dstRecord)
                return
            }
            applyAddWatermarkRecord(record) {}
        } else {
            var hasRemoveEffect = false
            // The undone effect is removed without rendering just before a rebuilt watermark is
            // added, so one render covers both. With no watermark added, it is removed with the
            // caller's render flag.
            applyAddWatermarkRecord(record) {
                editingVM.sessionProxy.removeEffect(record, isRender = false)
                hasRemoveEffect = true
            }
            if (!hasRemoveEffect) {
                editingVM.sessionProxy.removeEffect(record, isRender = render)
            }
        }
    }

    /**
     * 撤销一个操作记录并移除其效果，之后发布栈顶记录。
     */
    private fun undoAndApply(furtherAction: (() -> Unit)?, isRender: Boolean): OperatingRecord? {
        // Returns null and does nothing when there is nothing to undo. Otherwise the effect is
        // reversed, the new top is published and the follow-up runs, in that order.
        val record = operatingStack.undo()
        record?.let {
            undoEffect(it, isRender)
            publishRecord(invokerKey = "performUndo")
            furtherAction?.invoke()
        }
        return record
    }

    /**
     * 由传入的记录决定是否更新 EditingImagePack。
     *
     * @param record 需要参考的操作记录，来决定是否更新到 EditingImagePack
     */
    private fun updateImagePackIfNeed(record: OperatingRecord) {
        if (record is WatermarkRecord) {
            // Changes the pack already on the bus in place, without publishing, so subscribers are
            // not notified of the new watermark info.
            vmBus?.get<EditingImagePack>("OperatingVM/ImagePack")?.apply {
                watermarkInfo = record.watermarkInfo
                GLog.d(TAG, "[updateImagePackIfNeed] ${record.watermarkInfo?.params}")
            }
        }
    }

    /**
     * 更新恢复按钮的可见性与背景状态。
     *
     * @param btnState 为 0 时才可能显示恢复按钮
     */
    private fun updateRecoverBtnState(btnState: Int) {
        val viewState = vmBus?.get<OperatingViewState>("OperatingVM/OperatingViewState") ?: OperatingViewState()
        val supportParametric =
            vmBus?.get<ParametricDataSource>("InputArgumentsVM/ParametricDataSource")?.isSupportParametric ?: false
        // The background is enabled only on the editing-page strategy.
        val isEnable =
            currentStrategy?.strategyID == R.id.strategy_editing_page
        val bus = vmBus
        // Visible only with parametric support, a bus that is not on a specific strategy, and
        // btnState 0. For example, recoverEffect passes 0 and any other value hides the button.
        val isVisibleRecovery =
            supportParametric && bus != null && !bus.isSpecificStrategy && btnState == 0
        val recoverFlags =
            viewState.recoverFlags.setVisible(isVisibleRecovery).setBackgroundEnable(isEnable)

        val newState = viewState.copy(
            recoverFlags = recoverFlags
        )
        operatingViewStateChannel?.publish(newState)
    }

    /**
     * 根据当前策略更新部分界面控件的状态（相应区域的显示/隐藏等）
     */
    internal fun updateViewState() {
        // Starts from the state last published on the bus, or a default one. Without a strategy it
        // only logs and publishes nothing.
        val viewState = vmBus?.get<OperatingViewState>("OperatingVM/OperatingViewState") ?: run {
            GLog.d(TAG, "[updateViewState] can't find operatingViewState")
            OperatingViewState()
        }
        val strategy = currentStrategy ?: run {
            GLog.e(TAG, "[updateViewState] error, can't get currentStrategy")
            return
        }
        // Undo and redo require an undoable strategy. Both buttons are shown together when either
        // can act, and each is enabled on its own.
        val canUndo = strategy.isUndoable && operatingStack.canUndo()
        val canRedo = strategy.isUndoable && operatingStack.canRedo()

        // 撤销重做区域控制联动
        val undoRedoVis = (strategy.isUndoable && (canRedo || canUndo))
        val undoFlags: Int = viewState.undoBtnFlags.setEnable(canUndo).setVisible(undoRedoVis)
        val redoFlags: Int = viewState.redoBtnFlags.setEnable(canRedo).setVisible(undoRedoVis)
        val isEnable =
            currentStrategy?.strategyID == R.id.strategy_editing_page

        // 没有编辑内容时保存按钮不可用
        val saveFlags: Int = viewState.saveBtnFlags.setEnable(hasEditedContent()).setBackgroundEnable(isEnable)
        val cancelFlags: Int = viewState.cancelFlags.setBackgroundEnable(isEnable)

        val isFirstPage = isFirstPageLevel()
        val strategyNameRes = currentStrategy?.strategyNameRes ?: 0

        // 支持参数化且在一级页面时，检查是否需要显示恢复按钮
        val parametricSource = vmBus?.get<ParametricDataSource>("InputArgumentsVM/ParametricDataSource")
        val isSupportParametric =
            vmBus?.get<ParametricDataSource>("InputArgumentsVM/ParametricDataSource")?.isSupportParametric ?: false

        // The recover button needs all of these: parametric support, the first page, a bus not on
        // a specific strategy, an initial stack, no recovery recorded yet, and a parametric
        // source. Example: after the recover dialog sets hasRecovery, it disappears.
        val canRecover = if (isSupportParametric && isFirstPage) {
            val bus = vmBus
            bus != null && !bus.isSpecificStrategy &&
                operatingStack.isInitialState() && !operatingMemo.hasRecovery &&
                parametricSource != null && parametricSource.isParametric
        } else {
            false
        }

        val recoverFlags: Int = viewState.recoverFlags.setVisible(canRecover).setBackgroundEnable(isEnable)

        // On the first level any undo shows compare. On a sub page the top record must also have
        // an effect.
        val isShowCompareBtn = strategy.isComparable && if (isFirstPageLevel()) {
            operatingStack.canUndo()
        } else {
            operatingStack.canUndo() && operatingStack.peek()?.hasEffect == true
        }

        // 可以恢复时也显示对比按钮
        val visibleCanRecover = if (isShowCompareBtn) true else canRecover
        val compareFlags: Int = viewState.compareBtnFlags.setVisible(visibleCanRecover)
        val restoreChangeWithAnimator = strategy.restoreChangeWithAnimator

        // Save and recover swap places: save is hidden whenever recover is shown.
        val visibleSaveFlags: Int = saveFlags.setVisible(!canRecover)
        val newViewState = viewState.copy(
            cancelFlags = cancelFlags,
            redoBtnFlags = redoFlags,
            undoBtnFlags = undoFlags,
            saveBtnFlags = visibleSaveFlags,
            recoverFlags = recoverFlags,
            compareBtnFlags = compareFlags,
            operatingBarType = if (isFirstPage) 1 else 0,
            doneBtnText = strategy.doneBtnNameRes,
            titleText = strategyNameRes,
            titleTextFlags = viewState.titleTextFlags.setVisible(strategy.titleVisible),
            restoreChangeWithAnimator = restoreChangeWithAnimator
        )
        // Publishes when the state changed, and also whenever there is edited content, so the
        // modify flag is sent again on each refresh while edits exist.
        if (viewState != newViewState || hasEditedContent()) {
            operatingViewStateChannel?.publish(newViewState)
            // 通知是否有修改
            val modifyState = hasEditedContent()
            modifyStateChannel?.publish(modifyState)
        }
    }

    override fun onDestroy() {
        // The sink is removed before its session is closed, and the session is closed through the
        // editing ability. The bitmap is recycled through submitOnGLIdle, the same path
        // getImageReplaceRecord uses to read it.
        super.onDestroy()
        isAlive = false
        outputSink?.let {
            editingSession?.config?.sinkConfig?.removeSink(IAvSink.AvSinkType.OUTPUT, it)
            outputSink = null
        }

        editingSession?.let {
            val sessionId = it.sessionId
            val application = app.applicationContext as? GalleryApplication
            application?.getAppAbility(IEditingAbility::class.java)?.use {
                it.closeSession(sessionId)
            }
            editingSession = null
        }

        filterManager.release()
        editingVM.submitOnGLIdle {
            contentFileBitmapInfo?.bitmap?.recycle()
            contentFileBitmapInfo = null
        }
        vmBus?.apply {
            unregisterDuplexT("OperatingVM/CompareTarget", compareTargetRep, compareTargetChannel)
            unregisterDuplexT("OperatingVM/OperatingViewState", viewStateRep, operatingViewStateChannel)
            unregisterDuplexT("OperatingVM/ImagePack", editingImagePackRep, imagePackChannel)
            unregisterDuplexT("OperatingVM/OperatingAnimatorUpdate", animatorUpdateRep, operatingAnimatorUpdateChannel)
            unregisterT("OperatingVM/BackType", backTypeChannel)
            unregisterT("OperatingVM/WatermarkRecordRecoverEffect", watermarkRecordChannel)
            unregisterT("OperatingVM/EffectUsage", effectUsageChannel)
            unregisterT("OperatingVM/ModifyState", modifyStateChannel)
            unregisterT("OperatingVM/Record", operatingRecordChannel)
            unregisterT("OperatingVM/OperatingMemo", operatingMemoChannel)
            unregisterT("OperatingAction/SaveStatus", saveStatusChannel)
            unregister("OperatingVM/Action", actionRep)
            unregister("OperatingVM/EnterSub", enterSubRep)
            unregister("OperatingVM/RecordStep", recordStepRep)
            unregister("OperatingVM/CancelEffect", cancelEffectRep)
            unregister("OperatingVM/CancelEffectAndRecord", cancelEffectAndPopRecordRep)
            unregister("OperatingVM/UndoStackAndEffect", undoStackAndEffectRep)
            unregister("OperatingVM/UpdateRecoverBtn", updateRecoverBtnRep)
            unregister("OperatingVM/FindRecord", findRecordRep)
            unregister("OperatingVM/FindTopRecord", findTopRecordRep)
            unregister("OperatingVM/FindSpecificRecords", findSpecificRecordsRep)
            unregister("OperatingVM/FindRecordUntilNonParametric", findRecordUntilNonParametricRep)
            unregister("OperatingVM/FindALLRecord", findAllRecord)
            unregister("OperatingVM/CollectContentEdit", processParameterRecordsRep)
            unregister("OperatingVM/FindALLOperatingRecords", findAllOperatingRecords)
            unregister("OperatingVM/FindRecordsAfterNonparametric", findRecordsAfterNonparametric)
            unregister("OperatingVM/FindImportRecords", findImportRecord)
            unregister("Pipeline/EffectOnlyUndo", undoEffectRep)
            // The one-shot session subscription is removed directly, whether or not it was
            // delivered.
            unsubscribe("Pipeline/SessionCreated", sessionCreatedObserver)
            // Once delivered, the subscription has already removed itself.
            if (parametricSource == null) {
                // parametricSource is set only by the parametric observer, so null means it never
                // fired and the pending subscription still has to be cancelled.
                parametricDataSourceSubscription?.cancel()
            }
            unsubscribe("OutputVM/SaveResult", saveResultObserver)
            unsubscribe("PageManagementVM/StrategyID", strategyIdObserver)
            unsubscribe("PreviewVM/CurrentTexture", textureObserver)
            unsubscribe("InputArgumentsVM/DataSource", dataSourceObserver)
            unsubscribe("PreviewVM/LongPressState", longPressObserver)
            unsubscribe("OperatingVM/RecoverWatermarkEffect", recoverWatermarkEffectObserver)
            unsubscribe("OperatingVM/UpdateWatermarkEffect", updateWatermarkEffectObserver)
        }
    }
}
