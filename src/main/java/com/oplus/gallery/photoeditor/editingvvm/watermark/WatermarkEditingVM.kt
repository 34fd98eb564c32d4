/*
 * Keeps the watermark effect in step with the editing session when the user moves into and out of
 * sub-pages, and when the user toggles the Hassel watermark. Bus requests arrive through replier
 * channels registered in onCreate. prepareWatermarkForSubpage either takes out the current
 * add-watermark record and stashes it in subpageRecord, or adds a remove-watermark record.
 * addWatermarkIfNeed later re-adds the stashed record, or builds a new one. Both steps publish the
 * record on WatermarkRecordForSubpage, tagged "enterSubpage" or "exitSubPage", so the removal must
 * come before the restore.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermark

import com.oplus.aiunit.vision.AddWatermarkEntryFilter
import com.oplus.aiunit.vision.RemoveWatermarkAction
import com.oplus.aiunit.vision.RemoveWatermarkWaiter
import com.oplus.aiunit.vision.WatermarkAlreadyAddedLog
import com.oplus.aiunit.vision.WatermarkApplyAction
import com.oplus.aiunit.vision.WatermarkEntryFilter
import com.oplus.aiunit.vision.WatermarkLogMessage
import com.oplus.aiunit.vision.WatermarkRecordFilter
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.foundation.archv2.bus.PublisherChannel
import com.oplus.gallery.foundation.codec.supertext.SuperTextCodecFactory
import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.editing.effect.AvEffect
import com.oplus.gallery.framework.abilities.editing.sink.emptySink
import com.oplus.gallery.framework.abilities.watermark.file.PhoneInfo
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkParams
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkPattern
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.EditingSubVM
import com.oplus.gallery.photoeditor.editingvvm.EditingVM
import com.oplus.gallery.photoeditor.editingvvm.EmptyArgReplierChannel
import com.oplus.gallery.photoeditor.editingvvm.SingleArgReplierChannel
import com.oplus.gallery.photoeditor.editingvvm.UnitReplierChannel
import com.oplus.gallery.photoeditor.editingvvm.get
import com.oplus.gallery.photoeditor.editingvvm.notifyOnce
import com.oplus.gallery.photoeditor.editingvvm.subscribeT
import com.oplus.gallery.photoeditor.editingvvm.unregisterT
import com.oplus.gallery.photoeditor.editingvvm.inputarguments.HasselWatermarkStatus
import com.oplus.gallery.photoeditor.editingvvm.operating.EditingImagePack
import com.oplus.gallery.photoeditor.editingvvm.operating.EffectRequestData
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecordWithInvoker
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class WatermarkEditingVM(editingVM: EditingVM) : EditingSubVM(editingVM) {
    companion object {
        const val TAG = "WatermarkEditingVM"
    }

    /**
     * Stays null until onCreate registers it, and every publish goes through ?., so records
     * produced before then are not published.
     */
    private var subpagePublisher: PublisherChannel<OperatingRecordWithInvoker>? = null

    /**
     * The caller's arg.onFinish is invoked either here, through waitRemoveWatermarkIfNeed, or by a
     * RemoveWatermarkWaiter when the work is handed off.
     */
    private val removeBeforeSubpageChannel = object : SingleArgReplierChannel<RemoveWatermarkArg, Unit>() {
        override fun onSingleReply(arg: RemoveWatermarkArg) {
            waitRemoveWatermarkIfNeed(arg)
        }
    }

    private val operateHasselChannel = object : EmptyArgReplierChannel<Unit>() {
        override fun onEmptyReply() = operateHasselWatermark()
    }

    /**
     * Replies with prepareWatermarkForSubpage's result using subPageEnv = true, so the record is
     * added or removed through the single-effect session calls.
     */
    private val removeWatermarkChannel = object : EmptyArgReplierChannel<Boolean>() {
        override fun onEmptyReply() = prepareWatermarkForSubpage()
    }

    /**
     * Both arguments are optional and positional, and each defaults to true. For example,
     * reply(false) gives userMust = false and cacheRenderRequired = true. A non-Boolean argument
     * makes the cast throw.
     */
    private val restoreWatermarkChannel = object : UnitReplierChannel() {
        override fun onReply(vararg args: Any) {
            var userMust = true
            if (args.isNotEmpty()) {
                userMust = args[0] as Boolean
            }
            var cacheRenderRequired = true
            if (args.size > 1) {
                cacheRenderRequired = args[1] as Boolean
            }
            addWatermarkIfNeed(userMust, cacheRenderRequired)
        }
    }

    /**
     * Holds the add-watermark record that prepareWatermarkForSubpage took out of the session, so
     * that addWatermarkIfNeed can put the same object back. addWatermarkIfNeed clears it on every
     * path.
     */
    private var subpageRecord: OperatingRecord? = null

    // 收到水印效果的请求后，在主线程刷新菜单项
    private val effectRequestListener: (EffectRequestData) -> Unit = { data ->
        if (data.effectName == AvEffect.WatermarkEffect.name) {
            // The menu refresh is posted to the main dispatcher, whatever thread delivered the
            // effect request.
            launch(Dispatchers.Main) {
                vmBus?.notifyOnce<Any>("MenuVM/UpdateMenuItem")
            }
        }
    }

    /**
     * The image pack's watermark info takes priority. Without it, the status comes from the input
     * arguments, and missing values count as false. If neither source exists, the reply is (false,
     * false).
     */
    private val hasselStatusChannel = object : EmptyArgReplierChannel<HasselWatermarkStatus>() {
        override fun onEmptyReply(): HasselWatermarkStatus {
            val imagePack = vmBus?.get<EditingImagePack>("OperatingVM/ImagePack")
            val watermarkInfo = imagePack?.watermarkInfo
            return if (watermarkInfo == null) {
                val status = vmBus?.get<HasselWatermarkStatus>("InputArgumentsVM/HasselWatermarkStatus")
                HasselWatermarkStatus(status?.hasHasselWatermark == true, status?.isHasselWatermarkEditable == true)
            } else {
                HasselWatermarkStatus(watermarkInfo.hasHasselbladWatermark(), watermarkInfo.hasselWatermarkEditable())
            }
        }
    }

    /**
     * Does nothing unless the image pack's watermark info reports a watermark. userMust becomes
     * isRender, so passing false adds the effect without rendering it.
     */
    private fun addWatermarkIfNeed(userMust: Boolean, cacheRenderRequired: Boolean) {
        vmBus?.get<EditingImagePack>("OperatingVM/ImagePack")?.let { imagePack ->
            imagePack.watermarkInfo?.let { watermarkInfo ->
                if (watermarkInfo.hasWatermark()) {
                    val phoneInfo = vmBus?.get<PhoneInfo>("InputArgumentsVM/PhoneInfo") ?: PhoneInfo()
                    // If the session already holds a watermark entry, the stashed record is
                    // dropped and the method returns early, so no second add record is created.
                    if (editingVM.sessionProxy.queryEffect(WatermarkEntryFilter).second != null) {
                        subpageRecord = null
                        GLog.d(TAG, 3, WatermarkAlreadyAddedLog)
                        return
                    }
                    // The cast on the next line holds for a stashed record, because
                    // prepareWatermarkForSubpage only stashes records that pass its
                    // WatermarkRecord check.
                    val record = subpageRecord ?: WatermarkRecord.createAddWatermarkRecord(watermarkInfo.copy(), phoneInfo)
                    if (!cacheRenderRequired) {
                        (record as WatermarkRecord).forNotUseCache()
                    }
                    editingVM.sessionProxy.addEffect(record, isRender = userMust)
                    subpagePublisher?.publish(OperatingRecordWithInvoker(record, "exitSubPage"))
                }
            }
        }
        // Also reached when there is no pack, no info or no watermark, so a stale stash never
        // survives a restore attempt.
        subpageRecord = null
    }

    /**
     * Adds or removes the Hassel watermark depending on whether the image already has one. When
     * the info is missing or cannot be edited, it shows a toast that explains why.
     */
    private fun operateHasselWatermark() {
        // While the listener is unsubscribed, effect requests issued below do not trigger the menu
        // refresh. The direct remove branch resubscribes at its end.
        vmBus?.unsubscribe<EffectRequestData>("Pipeline/EffectRequest", effectRequestListener)
        val imagePack = vmBus?.get<EditingImagePack>("OperatingVM/ImagePack")
        val info = imagePack?.watermarkInfo
        if (imagePack != null && info != null && info.hasselWatermarkEditable()) {
            val phoneInfo = vmBus?.get<PhoneInfo>("InputArgumentsVM/PhoneInfo") ?: PhoneInfo()
            GLog.w(TAG, 3, WatermarkLogMessage(info))
            if (info.hasHasselbladWatermark()) {
                // 如果图片含有哈苏水印，增加或去掉哈苏水印
                var handled: Boolean = false
                // When an add entry exists, the removal is deferred until rendering ends. The
                // record carries a copy of the info with params and customInfo cleared.
                if (editingVM.sessionProxy.queryEffect(AddWatermarkEntryFilter).second != null) {
                    handled = true
                    emitOnRenderEnd(
                        WatermarkRecord("cmd_add",
                            watermarkInfo = info.copy(params = null, customInfo = null),
                            phoneInfo = phoneInfo, null, false),
                        block = RemoveWatermarkAction(imagePack, info, this))
                }
                if (!handled) {
                    // 仅在还没有去水印记录时处理
                    val rightRedo = editingVM.sessionProxy.queryEffect(WatermarkRecordFilter).first < 0
                    if (rightRedo) {
                        // 增加一条去水印的记录
                        val record = WatermarkRecord.createRemoveWatermarkRecord(
                            watermarkInfo = info.copy(), phoneInfo = phoneInfo,
                            capture = imagePack.captureBitmap)
                        editingVM.sessionProxy.addEffect(record)
                        // 增加一条只做记录的加水印记录
                        emitRecord(WatermarkRecord("cmd_add",
                            watermarkInfo = info.copy(params = null, customInfo = null),
                            phoneInfo = phoneInfo, null, false), OperatingType.ONLY_RECORD)
                        // Later reads of the pack, such as hasselStatusChannel, see info without
                        // params or customInfo.
                        imagePack.watermarkInfo = info.copy(params = null, customInfo = null)
                        vmBus?.notifyOnce<Any>("MenuVM/UpdateMenuItem")
                        resubscribeEffectRequest()
                    }
                }
            } else {
                // 添加哈苏水印时使用边框样式
                val params = info.params?.copy(pattern = WatermarkPattern.PATTERN_FRAME)
                    ?: WatermarkParams(WatermarkPattern.PATTERN_FRAME)
                // Keeps any existing params and only forces the frame pattern; with no params, a
                // frame-only WatermarkParams is used.
                val copyOfInfo = info.copy(params = params)
                // The add record is emitted once rendering ends, with a WatermarkApplyAction built
                // from the same frame-pattern copy.
                emitOnRenderEnd(WatermarkRecord.createAddWatermarkRecord(copyOfInfo, phoneInfo, false),
                    block = WatermarkApplyAction(imagePack, copyOfInfo, this))
            }
        } else {
            // 不能编辑哈苏水印时，按图片情况提示原因
            var resId = R.string.picture_editor_text_watermark_hasselblad_limit_toast
            vmBus?.get<MediaItem>("InputArgumentsVM/MediaItem")?.let {
                if ((it.tagFlags and 4) != 4) {
                    val filePath = it.getFilePath()
                    val superTextCodec = SuperTextCodecFactory.create(filePath)
                    if (superTextCodec.isExtendedFile()) {
                        resId = R.string.picture_editor_text_watermark_super_text_limit_toast
                    }
                } else {
                    resId = R.string.picture_editor_text_watermark_unknown_params_limit_toast
                }
            }
            vmBus?.notifyOnce("NotificationVM/NotificationAction",
                NotificationAction.ToastAction(resId))
        }
    }

    /**
     * A null strategy counts as page level 0. Any level above 0 means the user is already inside a
     * sub-page, so the method finishes at once.
     */
    private fun waitRemoveWatermarkIfNeed(arg: RemoveWatermarkArg) {
        // 在局部页面里面继续进入其他子页面不做多余操作
        if ((currentStrategy?.pageLevel ?: 0) > 0) {
            arg.onFinish.invoke()
            return
        }
        val strategyID = arg.strategyID
        var delegateNext = false
        vmBus?.get<EditingImagePack>("OperatingVM/ImagePack")
            ?.let { imagePack ->
                imagePack.watermarkInfo?.let { watermarkInfo ->
                    if (watermarkInfo.hasWatermark()) {
                        // The two watermark strategies are handled here, synchronously. Any other
                        // strategy hands the wait to RemoveWatermarkWaiter on the main dispatcher
                        // and leaves onFinish to it.
                        if (strategyID == R.id.strategy_watermark) {
                            prepareWatermarkForSubpage(true)
                        } else if (strategyID == R.id.strategy_watermark_master) {
                            prepareWatermarkForSubpage(false)
                        } else {
                            vmBus?.let { bus ->
                                launch(Dispatchers.Main) {
                                    RemoveWatermarkWaiter(this@WatermarkEditingVM, bus, arg, arg.strategyID).waitRemoveWatermark()
                                }
                            }
                            delegateNext = true
                        }
                    }
                }
            }
        // Every path that is not handed off, including a missing pack or no watermark, calls
        // onFinish exactly once.
        if (!delegateNext) {
            arg.onFinish.invoke()
        }
    }

    /**
     * Returns true when there is no image pack, when the add record was taken out, or when a
     * remove record was added. Returns false when there is no watermark, or when a remove record
     * already exists.
     */
    fun prepareWatermarkForSubpage(subPageEnv: Boolean = true): Boolean {
        subpageRecord = null
        vmBus?.get<EditingImagePack>("OperatingVM/ImagePack")?.let { imagePack ->
            val watermarkInfo = imagePack.watermarkInfo
            if (watermarkInfo != null && watermarkInfo.hasWatermark()) {
                // 判断当前是否已经有水印正向的record
                val validAddedRecord = editingVM.sessionProxy.queryEffect { it.key is WatermarkRecord && (it.key as WatermarkRecord).isAddWatermarkRecord }.second
                if (validAddedRecord != null) {
                    // A true subPageEnv removes through removeEffect; otherwise a batch removal
                    // with an empty sink is used.
                    if (subPageEnv) {
                        editingVM.sessionProxy.removeEffect(validAddedRecord)
                    } else {
                        editingVM.sessionProxy.batchRemoveEffect(arrayListOf(validAddedRecord), sink = emptySink())
                    }
                    subpageRecord = validAddedRecord
                    subpagePublisher?.publish(OperatingRecordWithInvoker(validAddedRecord, "enterSubpage"))
                } else {
                    // 已经存在去水印记录时不再重复添加
                    val undoPointer =
                        editingVM.sessionProxy.queryEffect { it.key is WatermarkRecord && !(it.key as WatermarkRecord).isAddWatermarkRecord }.first
                    // A negative index means no remove record exists yet. Otherwise the method
                    // returns false without stashing anything.
                    if (undoPointer < 0) {
                        val phoneInfo = vmBus?.get<PhoneInfo>("InputArgumentsVM/PhoneInfo") ?: PhoneInfo()
                        val removeRecord = WatermarkRecord.createRemoveWatermarkRecord(
                            watermarkInfo = watermarkInfo.copy(), phoneInfo = phoneInfo,
                            capture = imagePack.captureBitmap)
                        if (subPageEnv) {
                            editingVM.sessionProxy.addEffect(removeRecord)
                        } else {
                            editingVM.sessionProxy.batchAddEffect(arrayListOf(removeRecord), emptySink())
                        }
                        subpagePublisher?.publish(OperatingRecordWithInvoker(removeRecord, "enterSubpage"))
                    } else {
                        GLog.w(TAG, 3) { "removeWatermarkIfNeed: invalid index = $undoPointer" }
                        return false
                    }
                }
            } else {
                GLog.w(TAG, 3) { "removeWatermarkIfNeed: no watermark" }
                return false
            }
        }
        return true
    }

    /**
     * Unsubscribing first keeps the listener from being registered twice when this is called
     * repeatedly.
     */
    fun resubscribeEffectRequest() {
        // 在主线程重新订阅效果请求
        launch(Dispatchers.Main) {
            vmBus?.unsubscribe<EffectRequestData>("Pipeline/EffectRequest", effectRequestListener)
            vmBus?.subscribeT("Pipeline/EffectRequest", effectRequestListener)
        }
    }

    override fun onCreate() {
        super.onCreate()
        vmBus?.apply {
            register("WatermarkEditingVM/RemoveWatermarkIfNeed", removeWatermarkChannel)
            register("WatermarkEditingVM/RestoreWatermarkIfNeed", restoreWatermarkChannel)
            register("WatermarkEditingVM/RemoveWatermarkBeforeEnterSubpage", removeBeforeSubpageChannel)
            register("WatermarkEditingVM/OperateHasselWatermark", operateHasselChannel)
            register("WatermarkEditingVM/GetCurrentHasselWatermarkStatus", hasselStatusChannel)
            // The publisher is created by registering only a key, and addWatermarkIfNeed and
            // prepareWatermarkForSubpage use it.
            subpagePublisher = register("WatermarkEditingVM/WatermarkRecordForSubpage")
        }
    }

    /**
     * Also unsubscribes effectRequestListener, which resubscribeEffectRequest may have subscribed
     * after creation.
     */
    override fun onDestroy() {
        super.onDestroy()
        vmBus?.apply {
            unregister("WatermarkEditingVM/RemoveWatermarkIfNeed", removeWatermarkChannel)
            unregister("WatermarkEditingVM/RestoreWatermarkIfNeed", restoreWatermarkChannel)
            unregister("WatermarkEditingVM/RemoveWatermarkBeforeEnterSubpage", removeBeforeSubpageChannel)
            unregister("WatermarkEditingVM/OperateHasselWatermark", operateHasselChannel)
            unregister("WatermarkEditingVM/GetCurrentHasselWatermarkStatus", hasselStatusChannel)
            unregisterT("WatermarkEditingVM/WatermarkRecordForSubpage", subpagePublisher)
            unsubscribe<EffectRequestData>("Pipeline/EffectRequest", effectRequestListener)
        }
    }
}
