/*
 * Runs the geometry editing step (rotation, mirroring, ruler angle, crop ratio and clip rect) by
 * reading and republishing a TransformUIBean on the "TransformVM/UiState" bus topic. It also turns
 * the gesture animator's final pose into TransformRecords on the operating stack. Requests from
 * the UI arrive through the replier objects and are routed to the notify* methods. Confirm, cancel
 * and restore either act at once or leave a flag, a request code in processResult, or a listener
 * for mainTextureObserver and runOnRenderEnd to use once the pipeline produces the next texture or
 * finishes rendering. onCreate must register the topics before any reply can arrive, and the
 * restore, confirm and cancel topics are only live while actionTopicsReplier has switched them on.
 */
package com.oplus.gallery.photoeditor.editingvvm.transform

import android.graphics.RectF
import android.util.Size

import com.oplus.aiunit.vision.ImageQualityEffectEmptyLog
import com.oplus.aiunit.vision.ImageQualityEnhanceFilter
import com.oplus.aiunit.vision.ImageQualityEnhanceLogMessage
import com.oplus.aiunit.vision.MirrorOrientationLogMessage
import com.oplus.aiunit.vision.MirrorSameLog
import com.oplus.aiunit.vision.NotifyInitDataLog
import com.oplus.aiunit.vision.NotifyRatioEntryLog
import com.oplus.aiunit.vision.NotifyRotateOrientationLog
import com.oplus.aiunit.vision.PreviewAnimationWaitMessage
import com.oplus.aiunit.vision.ProcessTransformLog
import com.oplus.aiunit.vision.RatioEntrySameLog
import com.oplus.aiunit.vision.RevertGestureAnimatorLambda
import com.oplus.aiunit.vision.RotateOrientationLog
import com.oplus.aiunit.vision.RuleRotateAngleLog
import com.oplus.aiunit.vision.RuleRotateAngleSameLog
import com.oplus.aiunit.vision.RunBlockLambda
import com.oplus.aiunit.vision.StackEmptyTransformLogMessage
import com.oplus.aiunit.vision.TransformConfirmLogMessage
import com.oplus.aiunit.vision.TransformEffectFilter
import com.oplus.aiunit.vision.TransformEffectNameMatcher
import com.oplus.aiunit.vision.TransformPreviewFrameSink
import com.oplus.aiunit.vision.TransformRecordListLog
import com.oplus.aiunit.vision.TransformVmLogMessage
import com.oplus.aiunit.vision.TransformExitPageAction
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.item.isOlivePhoto
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.foundation.archv2.bus.PublisherChannel
import com.oplus.gallery.foundation.archv2.bus.ReplierChannel
import com.oplus.gallery.foundation.opengl.transform.Matrix
import com.oplus.gallery.foundation.ui.animator.GestureAnimator
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.toList
import com.oplus.gallery.framework.abilities.editing.effect.AvEffect
import com.oplus.gallery.framework.abilities.editing.misc.AvResolution
import com.oplus.gallery.framework.abilities.editing.sink.DefaultPreviewSink
import com.oplus.gallery.framework.abilities.editing.sink.IAvSink
import com.oplus.gallery.framework.abilities.editing.track.usage.IAvEffectUsage
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.common.Config
import com.oplus.gallery.photoeditor.editingvvm.EditingSubVM
import com.oplus.gallery.photoeditor.editingvvm.EditingVM
import com.oplus.gallery.photoeditor.editingvvm.SingleArgReplierChannel
import com.oplus.gallery.photoeditor.editingvvm.UnitReplierChannel
import com.oplus.gallery.photoeditor.editingvvm.get
import com.oplus.gallery.photoeditor.editingvvm.notifyOnce
import com.oplus.gallery.photoeditor.editingvvm.subscribeT
import com.oplus.gallery.photoeditor.editingvvm.unregisterDuplexT
import com.oplus.gallery.photoeditor.editingvvm.adjustment.AdjustRecord
import com.oplus.gallery.photoeditor.editingvvm.inputarguments.ParametricDataSource
import com.oplus.gallery.photoeditor.editingvvm.notification.RestoreDialogAction
import com.oplus.gallery.photoeditor.editingvvm.operating.EffectRequestData
import com.oplus.gallery.photoeditor.editingvvm.operating.ExitPageListener
import com.oplus.gallery.photoeditor.editingvvm.operating.FindRecordParams
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingResultListener
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingType
import com.oplus.gallery.photoeditor.editingvvm.operating.RecordFindType
import com.oplus.gallery.photoeditor.editingvvm.preview.PreviewAnimationState
import com.oplus.gallery.photoeditor.editingvvm.preview.PreviewRenderState
import com.oplus.gallery.photoeditor.gl.texure.EditingPipelineTexture
import com.oplus.gallery.photoeditor.gl.texure.Texture

import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import android.app.Activity

import com.oplus.gallery.foundation.ui.notification.NotificationAction

// 修改图片几何的ViewModel，包括：旋转、镜像、裁剪和拉直
class TransformVM(editingVM: EditingVM) : EditingSubVM(editingVM) {

    /**
     * Copy of the bean that notifyInitData starts the page with; notifyConfirm compares the
     * current UiState bean against it with != to tell whether the user changed rotate, mirror,
     * ruler angle or ratio.
     */
    var savedUiBean: TransformUIBean? = null

    // UiState话题对应的publisher
    var uiPublisher: PublisherChannel<TransformUIBean>? = null

    // 裁剪操作事件对应的publisher
    var cropPublisher: PublisherChannel<CropOperation>? = null

    // 点击比例选择器事件对应的publisher
    var ratioSelectorPublisher: PublisherChannel<Boolean>? = null

    // 最近一次transform处理结果
    var processResult: TransformProcessResult? = null

    // the previewSink for getting new change texture
    var previewSink: DefaultPreviewSink? = null

    /**
     * Read from config once, on first access, and cached; notifyInitData only sends the origin
     * transform record request when this is true.
     */
    val oliveSaveSupported by lazy {
        ConfigAbilityWrapper.getBoolean("feature_is_support_save_olive", false)
    }

    /**
     * Receives beans that the UI sends back on the duplex "TransformVM/UiState" topic and
     * dispatches on their id; ids without a case, including the ones this class publishes itself
     * such as RECOVER_CLICKED, are only logged.
     */
    val uiBeanReplier = object : SingleArgReplierChannel<TransformUIBean, Unit>() {
        override fun onSingleReply(arg: TransformUIBean) {
            when (arg.id) {
                TransformBeanId.INIT_DATA -> notifyInitData()
                TransformBeanId.ROTATE_ORIENTATION -> notifyRotateOrientation(arg.rotateOrientation)
                TransformBeanId.MIRROR_ORIENTATION -> notifyMirrorOrientation(arg.mirrorOrientation)
                TransformBeanId.RULE_ROTATE_ANGLE -> notifyRuleRotateAngle(arg.ruleRotateAngle)
                TransformBeanId.RATIO_ENTRY -> notifyRatioEntry(arg.ratio)
                TransformBeanId.EXTRA_PROCESS -> {
                    // EXTRA_PROCESS from the UI means the page is entering, so the enter usage
                    // strips existing transform and vignette effects; see notifyExtraProcess.
                    notifyExtraProcess(TransformProcessUsage.TAG_TRANSFORM_PROCESS_OF_ENTER)
                }

                else -> GLog.d(TAG, 3) {
                    "[transformRep] do nothing. id: ${arg.id}"
                }
            }
        }
    }

    /**
     * Bound to "OperatingAction/Confirm" only between registerActionTopics and
     * unregisterActionTopics.
     */
    val confirmReplier = object : SingleArgReplierChannel<ExitPageListener, Unit>() {
        override fun onSingleReply(arg: ExitPageListener) {
            notifyConfirm(arg)
        }
    }

    /**
     * Bound to "OperatingAction/Cancel" under the same registration window as confirmReplier.
     */
    val cancelReplier = object : SingleArgReplierChannel<ExitPageListener, Unit>() {
        override fun onSingleReply(arg: ExitPageListener) {
            notifyCancel(arg)
        }
    }

    // 为true时，在下一次主纹理更新后执行还原
    var needDelayRestoreUnStackedTransformOpt = AtomicBoolean(false)

    /**
     * Expects args as (dialog action Int, OperatingResultListener). With fewer than two args
     * nothing happens, and a missing listener also drops the call. A non-Int first arg counts as
     * 0. For example, (0, l) restores at once, while (1, l) first shows the restore dialog.
     */
    val restoreReplier = object : ReplierChannel<Unit> {
        override fun onReply(vararg args: Any) {
            if (args.size <= 1) return
            val dialogAction = args[0] as? Int ?: 0
            val listener = args[1] as? OperatingResultListener ?: return
            // On the dialog path, confirming only sets needDelayRestoreUnStackedTransformOpt, so
            // notifyRestore runs from mainTextureObserver after the next main texture; declining
            // reports false.
            if (dialogAction == 0) notifyRestore(listener) else notifyRestoreDialogAction(
                positiveAction = {
                    listener.onResult(true)
                    needDelayRestoreUnStackedTransformOpt.set(true)
                },
                negativeAction = { listener.onResult(false) },
            )
        }
    }

    /**
     * args[0] is the SubPageState and args[1] an optional listener; a non-SubPageState first arg
     * ends the call, and states other than the three below are ignored.
     */
    val subPageStateReplier = object : UnitReplierChannel() {

        override fun onReply(vararg args: Any) {
            val state = args[0] as? SubPageState ?: return
            val listener = args[1] as? OperatingResultListener
            when (state) {
                SubPageState.ENTER -> {
                    GLog.d(TAG, 3) { "[subPageStateRep] ENTER" }
                    // ENTER goes through the normal confirm path and maps its exit result onto the
                    // listener. If nothing changed, notifyConfirm falls back to notifyCancel, so
                    // the listener can get false here.
                    notifyConfirm(object : ExitPageListener {
                        override fun onExitPage(isConfirm: Boolean, isDelayExit: Boolean) {
                            listener?.onResult(isConfirm)
                        }
                    })
                }

                SubPageState.CONFIRM_EXIT -> {
                    // Looked up fresh from the bus rather than through the lazy gestureAnimator;
                    // only the logging uses it.
                    val gestureAnimator = vmBus
                        ?.get<GestureAnimator>("PreviewVM/GestureAnimator")
                    GLog.d(TAG, 3) { "[subPageStateRep] CONFIRM_EXIT , ${gestureAnimator?.imageRect}, ${gestureAnimator?.displayRect}" }
                    // Republishes the current bean with UPDATE_CLIP_RECT so subscribers redraw the
                    // clip rect on confirmed exit.
                    notifyUpdateClipRect()
                }

                SubPageState.CANCEL_EXIT -> {
                    val textureCur = vmBus?.get<Texture>("Pipeline/MainTexture")
                    GLog.d(TAG, 3) { "[subPageStateRep] CANCEL_EXIT, textureCur = $textureCur" }
                    // 等下一次主纹理更新后再出栈并还原UI
                    pendingResultListener = listener
                    pendingPopAfterCancel.set(true)
                }

                else -> {}
            }
        }
    }

    /**
     * Forwards a crop operation received on "OperatingVM/Crop" back out through the publisher of
     * the same duplex topic; nothing is sent until onCreate has set cropPublisher.
     */
    val cropReplier = object : SingleArgReplierChannel<CropOperation, Unit>() {
        override fun onSingleReply(arg: CropOperation) {
            GLog.d(TAG, 3) { "[CropRsp] jdoe.debug, val: $arg" }
            cropPublisher?.publish(arg)
        }
    }

    /**
     * Same forwarding as cropReplier, for the ratio selector click flag on
     * "OperatingVM/ClickRatioSelector".
     */
    val ratioSelectorReplier = object : SingleArgReplierChannel<Boolean, Unit>() {
        override fun onSingleReply(arg: Boolean) {
            ratioSelectorPublisher?.publish(arg)
        }
    }

    /**
     * true binds the restore, confirm and cancel action topics to this VM and false removes them;
     * onCreate and onDestroy do not touch these three topics.
     */
    val actionTopicsReplier = object : SingleArgReplierChannel<Boolean, Unit>() {
        override fun onSingleReply(arg: Boolean) {
            if (arg) registerActionTopics() else unregisterActionTopics()
        }
    }

    /**
     * Resolved once, on first access. Kotlin's lazy caches whatever the first read returns, null
     * included, so if the animator is not on the bus at that moment, emitRecord and notifyConfirm
     * stay no-ops for the life of this VM.
     */
    val gestureAnimator by lazy { vmBus?.get<GestureAnimator>("PreviewVM/GestureAnimator") }

    /**
     * 最近一次入栈的transform记录
     */
    var lastRecord: TransformRecord? = null

    /**
     * 根据当前变换组建TransformRecord并入栈
     */
    private fun emitRecord(onAllDone: (IAvEffectUsage?) -> Unit) {
        // Without an animator nothing is recorded and onAllDone is never called.
        gestureAnimator?.let { animator ->
            if (!recoverPending && processResult?.processTransform == true) {
                // If the last processing removed transform records for display and no restore is
                // pending, they are pushed back on the stack first, so the new record is saved on
                // top of them.
                processTransform(
                    TransformProcessUsage.TAG_TRANSFORM_PROCESS_OF_SAVE,
                    TransformProcessType.NONE,
                    TransformProcessType.ADD,
                )
            }
            val bean = (vmBus?.get<TransformUIBean>("TransformVM/UiState") ?: TransformUIBean())
            val surfaceSize = vmBus?.get<Size>("PreviewVM/SurfaceSize")
            // Missing values fall back to neutral defaults: an identity Matrix here, and scale 1
            // and viewport 0x0 below.
            val matrix = animator.finalImageTransform ?: Matrix()
            val finalClipRect = RectF(animator.finalClipRect)
            val imageRect = RectF(animator.imageRect)
            val displayRect = RectF(animator.displayRect)
            val compositeScale = animator.finalPose?.scale ?: 1f
            val targetSize = animator.imageTargetSize
            val canApplyLastParametric =
                vmBus?.get<ParametricDataSource>("InputArgumentsVM/ParametricDataSource")?.isSupportParametric
                    ?: false
            // 非参数化时，栈顶存在匹配的记录则该记录不可再修改
            val isLastRecordMatched: Boolean = if (canApplyLastParametric) {
                GLog.d(TAG, 3, ImageQualityEnhanceLogMessage)
                false
            } else {
                // In non-parametric mode, the record counts as matched when stack 1 has a last
                // record that passes ImageQualityEnhanceFilter. An empty or null result leaves the
                // new record modifiable.
                val lastEffect = vmBus?.notifyOnce<List<OperatingRecord>?>(
                    "OperatingVM/FindSpecificRecords", FindRecordParams(
                        stackIndex = 1,
                        findType = RecordFindType.FIND_LAST,
                        predicate = ImageQualityEnhanceFilter,
                    )
                )
                (!lastEffect.isNullOrEmpty()).also {
                    if (!it) GLog.w(TAG, 3, ImageQualityEffectEmptyLog)
                }
            }
            // Each target dimension is stored as a two-element array holding the same value twice;
            // if imageTargetSize is null, both arrays are null.
            val record = TransformRecord(
                axisAngleTransform = animator.finalPose.compositeRotate,
                rotate = bean.rotateOrientation,
                ruleAngle = bean.ruleRotateAngle,
                ratio = bean.ratio,
                matrix = matrix,
                clipRect = finalClipRect.toList(),
                imageRect = imageRect.toList(),
                displayRect = displayRect.toList(),
                poseScale = compositeScale,
                targetWidth = targetSize?.width?.let { width ->
                    intArrayOf(width, width)
                },
                targetHeight = targetSize?.height?.let { height ->
                    intArrayOf(height, height)
                },
                viewportWidth = surfaceSize?.width ?: 0,
                viewportHeight = surfaceSize?.height ?: 0,
                isHorizontalMirror = bean.mirrorOrientation.isHorizontalMirror,
            ).apply { if (isLastRecordMatched) this._isModifiable = false }
            // first, revert the gesture transform
            animator.revert(false, false)
            // then, record the transform action
            emitRecord(record, function = onAllDone)
            // Set only after a record was emitted; popTransformOptAndRestoreUI does nothing while
            // this is still null.
            lastRecord = record
        }
    }

    /**
     * Works on the bean instance taken from the bus, changing its id and mirror field in place
     * before republishing it. An unchanged value publishes nothing, so repeated taps don't cause
     * redundant UI updates.
     */
    private fun notifyMirrorOrientation(mirrorOrientation: MirrorOrientation) {
        GLog.d(TAG, 3, MirrorOrientationLogMessage(mirrorOrientation))
        val bean = (vmBus?.get<TransformUIBean>("TransformVM/UiState") ?: TransformUIBean())
        if (bean.mirrorOrientation == mirrorOrientation) {
            GLog.w(TAG, 3, MirrorSameLog)
            return
        } else {
            bean.id = TransformBeanId.MIRROR_ORIENTATION
            bean.mirrorOrientation = mirrorOrientation
        }
        uiPublisher?.publish(bean)
    }

    /**
     * Same compare-then-publish pattern as notifyMirrorOrientation, for the ruler angle; an equal
     * Int publishes nothing.
     */
    private fun notifyRuleRotateAngle(ruleRotateAngle: Int) {
        GLog.d(TAG, 3, RuleRotateAngleLog(ruleRotateAngle))
        val bean = (vmBus?.get<TransformUIBean>("TransformVM/UiState") ?: TransformUIBean())
        if (bean.ruleRotateAngle == ruleRotateAngle) {
            GLog.w(TAG, 3, RuleRotateAngleSameLog)
            return
        } else {
            bean.id = TransformBeanId.RULE_ROTATE_ANGLE
            bean.ruleRotateAngle = ruleRotateAngle
        }
        uiPublisher?.publish(bean)
    }

    /**
     * Asks the notification VM to show a dialog with the revert title and hint strings and routes
     * its two buttons to the given lambdas; the Activity passed to the positive callback is not
     * used.
     */
    private fun notifyRestoreDialogAction(
        positiveAction: () -> Unit,
        negativeAction: () -> Unit,
    ) {
        vmBus?.notifyOnce<Unit>(
            "NotificationVM/NotificationAction",
            RestoreDialogAction(
                R.string.picture3d_editor_text_image_quality_enhance_dialog_title_revert_image,
                R.string.picture3d_editor_text_image_quality_enhance_dialog_hint_revert_image,
                object : NotificationAction.IConfirmCallback {
                    override fun onPositiveButtonClicked(activity: Activity) {
                        positiveAction()
                    }

                    override fun onNegativeButtonClicked() {
                        negativeAction()
                    }
                })
        )
    }

    /**
     * Same compare-then-publish pattern, for the crop ratio; equality is whatever Ratio's equals
     * defines.
     */
    private fun notifyRatioEntry(ratio: Ratio) {
        GLog.d(TAG, 3, NotifyRatioEntryLog(ratio))
        val bean = (vmBus?.get<TransformUIBean>("TransformVM/UiState") ?: TransformUIBean())
        if (bean.ratio == ratio) {
            GLog.w(TAG, 3, RatioEntrySameLog)
            return
        } else {
            bean.id = TransformBeanId.RATIO_ENTRY
            bean.ratio = ratio
        }
        uiPublisher?.publish(bean)
    }


    // 还原确认
    var recoverPending: Boolean = false
    /**
     * Publishes a new default bean tagged RECOVER_CLICKED rather than the current UiState bean. It
     * then sets recoverPending, which makes emitRecord skip re-adding records and makes
     * notifyConfirm treat a processed transform as a change. The listener is told true at once;
     * the delayed path from mainTextureObserver passes null.
     */
    fun notifyRestore(listener: OperatingResultListener?) {
        GLog.d(TAG, 3) { "[notifyRestore] click" }
        TransformUIBean().apply {
            id = TransformBeanId.RECOVER_CLICKED
            uiPublisher?.publish(this)
        }
        recoverPending = true
        listener?.onResult(true)
    }

    // 确认
    private fun notifyConfirm(listener: ExitPageListener) {
        gestureAnimator?.also { animator ->
            // 校验数据
            val bean = (vmBus?.get<TransformUIBean>("TransformVM/UiState") ?: TransformUIBean())
            // Any of these counts as a change: a moved transform, a moved clip rect, a pending
            // restore over processed transform records, or a bean differing from savedUiBean. For
            // example, rotating once and back leaves the bean equal to savedUiBean, but
            // isTransformChanged can still be true.
            val isChange = animator.isTransformChanged ||
                    animator.isClipRectChanged || (recoverPending && processResult?.processTransform == true) ||
                    bean != savedUiBean
            val modifyState = vmBus?.get<Boolean>("OperatingVM/ModifyState") ?: false
            // The exit action also runs when only the operating VM reports a modification; in that
            // case it receives isChange = false.
            val isEditingModify = modifyState || isChange
            GLog.d(TAG, 3, TransformConfirmLogMessage(
                isEditingModify,
                isChange,
                modifyState,
                animator,
                this,
                bean
            ))
            if (isEditingModify) {
                // 确认保存
                val action: () -> Unit = TransformExitPageAction(isChange, this, listener)
                // While the preview animation is running, saving is postponed until it stops; in
                // any other state, including null, the action runs at once.
                when (vmBus?.get<PreviewAnimationState>("PreviewVM/PreviewAnimationState")) {
                    is PreviewAnimationState.AnimationStart,
                    is PreviewAnimationState.AnimationUpdate -> {
                        GLog.i(TAG, 3, PreviewAnimationWaitMessage)
                        val runBlock = RunBlockLambda(action)
                        // 动画结束后再执行保存
                        var endObserver: ((PreviewAnimationState) -> Unit)? = null
                        // Runs the save once, on the first state that is neither AnimationStart
                        // nor AnimationUpdate, and removes itself first so later states don't run
                        // it again.
                        endObserver = { value: PreviewAnimationState ->
                            if (value !is PreviewAnimationState.AnimationStart &&
                                value !is PreviewAnimationState.AnimationUpdate
                            ) {
                                endObserver?.let {
                                    vmBus?.unsubscribe("PreviewVM/PreviewAnimationState", it)
                                }
                                runBlock()
                            }
                        }
                        // Subscribing before forceStop means the end state that forceStop triggers
                        // is seen by the observer.
                        vmBus?.subscribeT("PreviewVM/PreviewAnimationState", endObserver)
                        animator.removeClipRectMessages()
                        animator.forceStop()
                    }

                    else -> {
                        action()
                    }
                }
            } else {
                // 无修改时按取消处理
                notifyCancel(listener)
            }
        }
    }

    /**
     * 取消后等待退出的页面回调
     */
    var exitListener: ExitPageListener? = null
    /**
     * Cancel re-adds the transform and vignette records that entering removed, so the pipeline
     * renders the committed geometry again. isUpdateView = false tells mainTextureObserver to exit
     * instead of publishing EXTRA_PROCESS.
     */
    fun notifyCancel(listener: ExitPageListener) {
        GLog.d(TAG, 3) { "[notifyCancel] cancel btn click" }
        // 取消时恢复transform效果，不更新视图
        val cancelResult = processTransform(
            TransformProcessUsage.TAG_TRANSFORM_PROCESS_OF_CANCEL,
            TransformProcessType.NONE,
            TransformProcessType.ADD,
        )
        processResult = cancelResult.also { it.isUpdateView = false }
        if (processResult?.processTransform == true) {
            exitListener = listener
            processResult?.apply {
                // The code returned by invalidate replaces the pipeline code from
                // processTransform; mainTextureObserver waits for a texture carrying it.
                val code = editingVM.sessionProxy.invalidate()
                requestCode = code
            }
            if (lastRequestCode == processResult?.requestCode) {
                // 请求码与上次主纹理相同，主纹理观察者不会再触发，需在此退出
                runOnRenderEnd(false, RevertGestureAnimatorLambda(this))
            }
        } else {
            // No records were re-added, so no new texture is expected; the animator is reverted
            // and the page exits unconfirmed right away.
            vmBus?.get<GestureAnimator>("PreviewVM/GestureAnimator")?.revert(true)
            listener.onExitPage(false)
        }

    }

    /**
     * Request code of the last EditingPipelineTexture that matched processResult; starts at -1 and
     * is compared in notifyCancel to spot a texture that has already arrived.
     */
    var lastRequestCode: Int = -1
    /**
     * Runs for every main texture. A texture matching processResult's code either publishes
     * EXTRA_PROCESS or exits, depending on isUpdateView. For example, after notifyCancel stores
     * code 42 with isUpdateView false, the texture with code 42 calls exitAfterInvalidate and sets
     * lastRequestCode to 42. Then the two deferred jobs below run on any texture, matching or not.
     */
    val mainTextureObserver: (Texture) -> Unit = { texture: Texture ->
        if (texture is EditingPipelineTexture) {
            if (texture.requestCode == processResult?.requestCode) {
                if (processResult?.isUpdateView == true) {
                    GLog.d(TAG, 3) { "[mainTextureUpdateObserver]: process EXTRA_PROCESS" }
                    (vmBus?.get<TransformUIBean>("TransformVM/UiState") ?: TransformUIBean()).apply {
                        id = TransformBeanId.EXTRA_PROCESS
                        extraProcessResult = processResult
                        uiPublisher?.publish(this)
                    }
                } else {
                    GLog.d(TAG, 3) { "[mainTextureUpdateObserver]: process exitAfterInvalidate" }
                    exitAfterInvalidate()
                }
                lastRequestCode = texture.requestCode
            }
        }
        GLog.d(TAG, 3) {
            "[mainTextureUpdateObserver]: " +
                    "size:" + "${texture.width},${texture.height}; " +
                    "textureCode: ${(texture as? EditingPipelineTexture)?.requestCode} ," +
                    "resultCode: ${processResult?.requestCode}" }
        // 还原工作在下一次图产出时进行
        if (needDelayRestoreUnStackedTransformOpt.getAndSet(false)) {
            notifyRestore(null)
        }
        // 取消后的出栈与UI还原在下一次图产出时进行
        if (pendingPopAfterCancel.getAndSet(false)) {
            // The stored listener is cleared before use so a later pop doesn't report to it again.
            popTransformOptAndRestoreUI(pendingResultListener.also { pendingResultListener = null })
        }
    }

    /**
     * Set by SubPageState.CANCEL_EXIT and consumed by mainTextureObserver on the next main
     * texture, together with pendingResultListener.
     */
    val pendingPopAfterCancel = AtomicBoolean(false)
    var pendingResultListener: OperatingResultListener? = null
    /**
     * Only acts when this VM has emitted a record. It then reprocesses stack 1 with the
     * STACK_3_TO_2 usage and reports true; with no record, the listener is never called.
     */
    private fun popTransformOptAndRestoreUI(listener: OperatingResultListener?) {
        GLog.d(TAG, 3, TransformVmLogMessage(this))
        if (lastRecord != null) {
            notifyExtraProcess(TransformProcessUsage.TAG_TRANSFORM_PROCESS_OF_STACK_3_TO_2)
            listener?.onResult(true)
        }
    }

    /**
     * Used once the cancel texture has arrived: the gesture revert and exit happen only after the
     * preview reports RenderEnd.
     */
    private fun exitAfterInvalidate() {
        runOnRenderEnd(false, RevertGestureAnimatorLambda(this))
    }

    /**
     * Runs block after the next PreviewRenderState.RenderEnd, on the main dispatcher. The observer
     * ignores every state until isWaitingRenderEnd is true, so a RenderEnd from before the wait
     * began does not trigger block.
     */
    fun runOnRenderEnd(
        needEmitRecord: Boolean,
        block: () -> Unit,
    ) {
        launch(Dispatchers.Main) {
            var isWaitingRenderEnd = false
            var previewRenderObserver: ((PreviewRenderState) -> Unit)? = null
            previewRenderObserver = { state: PreviewRenderState ->
                if (isWaitingRenderEnd) {
                    if (state is PreviewRenderState.RenderEnd) {
                        GLog.i(TAG, 3) { "[runOnRenderEnd] previewRenderObserver: RenderEnd" }
                        isWaitingRenderEnd = false
                        previewRenderObserver?.let {
                            vmBus?.unsubscribe("PreviewVM/PreviewRenderState", it)
                        }
                        block()
                    }
                }
            }
            // Subscribed before emitRecord so a render caused by the emitted record can be
            // observed.
            vmBus?.subscribeT("PreviewVM/PreviewRenderState", previewRenderObserver)
            if (needEmitRecord) {
                // With no gesture animator, emitRecord records nothing, so the observer is removed
                // up front.
                if (gestureAnimator == null) {
                    previewRenderObserver?.let {
                        vmBus?.unsubscribe("PreviewVM/PreviewRenderState", it)
                    }
                }
                emitRecord {
                    GLog.i(TAG, 3) {
                        "[runOnRenderEnd] emitRecord usage requestCode: ${it?.requestCode}"
                    }
                    // A null usage means no effect was applied and no render will follow, so the
                    // observer is dropped and block runs immediately; otherwise the wait for
                    // RenderEnd starts.
                    if (it == null) {
                        previewRenderObserver?.let { observer ->
                            vmBus?.unsubscribe("PreviewVM/PreviewRenderState", observer)
                        }
                        block()
                    } else {
                        isWaitingRenderEnd = true
                    }
                }
            } else {
                isWaitingRenderEnd = true
            }
        }

    }

    /**
     * Strips effects from the displayed image and hooks a preview sink to catch the resulting
     * frame. Without parametric support, only STACK_3_TO_2 does anything: it undoes the last
     * transform record of stack 1 and stores a result with request code -1. With parametric
     * support, ENTER and STACK_3_TO_2 remove both vignette and transform through processTransform.
     */
    fun notifyExtraProcess(usage: TransformProcessUsage) {
        GLog.d(TAG, 3) { "[notifyExtraProcess] usage:$usage" }
        val canApplyLastParametric =
            vmBus?.get<ParametricDataSource>("InputArgumentsVM/ParametricDataSource")?.isSupportParametric
                ?: false
        if (!canApplyLastParametric) {
            GLog.d(TAG, 3) { "[notifyExtraProcess] not supportParametric" }
            if (usage == TransformProcessUsage.TAG_TRANSFORM_PROCESS_OF_STACK_3_TO_2) {
                val record = vmBus?.notifyOnce<List<OperatingRecord>?>(
                    "OperatingVM/FindSpecificRecords", FindRecordParams(
                        stackIndex = 1,
                        findType = RecordFindType.FIND_LAST,
                        predicate = TransformEffectFilter,
                    )
                )
                // An empty stack yields processTransform = false, so the attachPreviewSink call
                // below registers nothing.
                processResult = if (record.isNullOrEmpty()) {
                    GLog.w(TAG, 3, StackEmptyTransformLogMessage)
                    TransformProcessResult(
                        processVignette = false,
                        processTransform = false,
                        operatingRecord = null,
                        requestCode = -1
                    )
                } else {
                    record.forEach {
                        // 先撤销
                        undoRecord(it, false, true)
                    }
                    TransformProcessResult(
                        processVignette = false,
                        processTransform = true,
                        operatingRecord = record.first() as TransformRecord,
                        requestCode = -1
                    )
                }
                attachPreviewSink()
            }
        } else {
            when (usage) {
                TransformProcessUsage.TAG_TRANSFORM_PROCESS_OF_STACK_3_TO_2,
                TransformProcessUsage.TAG_TRANSFORM_PROCESS_OF_ENTER -> {
                    processResult = processTransform(usage, TransformProcessType.REMOVE, TransformProcessType.REMOVE)
                    attachPreviewSink()
                }

                else -> {
                    GLog.w(TAG, 3) {
                        "[notifyExtraProcess] wtf unknown usage!"
                    }
                }
            }
        }
    }


    /**
     * Registers a one-shot preview sink at a square PREVIEW_PHOTO_MAX_LENGTH resolution, but only
     * when processResult says transform records were processed. The stored previewSink is replaced
     * on each successful call.
     */
    fun attachPreviewSink() {
        processResult?.takeIf { it.processTransform }?.let {
            // For each frame: triggers the HDR render, wraps the frame into an
            // EditingPipelineTexture, and puts it on processResult with isUpdateView = true. It
            // then publishes the bean as EXTRA_PROCESS so the UI can show the image without the
            // stripped transform.
            val callback: (IAvSink.Frame) -> Unit = {
                vmBus?.notifyOnce<Boolean>("HdrVM/Render", true)
                notifyHdrProcess(it)
                val texture = EditingPipelineTexture(
                    it.textureId,
                    it.textureWidth,
                    it.textureHeight,
                    it.requestCode,
                    it.frameStatusCallback
                )
                (vmBus?.get<TransformUIBean>("TransformVM/UiState") ?: TransformUIBean()).apply {
                    id = TransformBeanId.EXTRA_PROCESS
                    processResult?.updateTexture = texture
                    processResult?.isUpdateView = true
                    extraProcessResult = processResult
                    uiPublisher?.publish(this)
                }
            }
            // Width and height of the sink are both the preview max length, giving a square bound.
            val maxLength = Config.Loader.PREVIEW_PHOTO_MAX_LENGTH
            val resolution = AvResolution(maxLength, maxLength)
            val sinkCallback =
                TransformPreviewFrameSink(callback, this)
            val previewSink = DefaultPreviewSink(
                resolution,
                sinkCallback,
            )
            editingVM.sessionProxy.addAsOnceFrameSink(
                IAvSink.AvSinkType.PREVIEW,
                previewSink,
            )
            this.previewSink = previewSink
        }
    }

    /**
     * Without parametric support, returns a default result and touches no records. Otherwise it
     * first handles the vignette on the latest adjust record (found until the first non-parametric
     * one), then the transform records, and finally picks the request code the caller should wait
     * for.
     */
    fun processTransform(
        processUsage: TransformProcessUsage,
        processVignette: TransformProcessType,
        processTransform: TransformProcessType,
    ): TransformProcessResult {
        val canApplyLastParametric =
            vmBus?.get<ParametricDataSource>("InputArgumentsVM/ParametricDataSource")?.isSupportParametric
                ?: false
        if (!canApplyLastParametric) {
            GLog.d(TAG, 3) { "processTransformUsage: not supportParametric" }
            return TransformProcessResult()
        }
        GLog.d(TAG, 3) {
            "[processTransformUsage] usage:$processUsage"
        }
        // 处理光晕
        val record = vmBus?.notifyOnce<OperatingRecord>(
                "OperatingVM/FindRecordUntilNonParametric", AvEffect.AdjustEffect.name)
        // REMOVE emits the modified copy only when removeVignette reports a change. ADD always
        // emits and always reports true, whatever addVignette returns. NONE leaves everything
        // alone and reports false.
        val processVignetteHdr = if (record != null) {
            val adjustRecord = AdjustRecord.copyRecord(record.arguments)
            when (processVignette) {
                TransformProcessType.NONE -> {
                    false
                }
                TransformProcessType.REMOVE -> {
                    adjustRecord.removeVignette().also {
                        if (it) emitRecord(adjustRecord, OperatingType.ONLY_EFFECT)
                    }
                }
                TransformProcessType.ADD -> {
                    adjustRecord.addVignette(record.arguments).also {
                        emitRecord(adjustRecord, OperatingType.ONLY_EFFECT)
                    }
                    true
                }
            }
        } else {
            false
        }
        // STACK_3_TO_2 searches stack 1 and every other usage searches stack 0, stopping at the
        // first non-parametric record.
        val transformRecord = vmBus?.notifyOnce<List<OperatingRecord>?>(
            "OperatingVM/FindSpecificRecords",
            FindRecordParams(
            stackIndex = if (TransformProcessUsage.TAG_TRANSFORM_PROCESS_OF_STACK_3_TO_2 == processUsage) 1 else 0,
            findType = RecordFindType.FIND_LAST_UNTIL_NON_PARAMETRIC,
            predicate = TransformEffectNameMatcher,
        ))
        val (isTransformed, transformRes) = when {
            transformRecord.isNullOrEmpty() -> {
                GLog.w(TAG, "processTransform: Operating stack has not any transform record yet.")
                Pair(false, null)
            }
            else -> {
                when (processTransform) {
                    TransformProcessType.NONE -> {
                        Pair(false, null)
                    }
                    TransformProcessType.REMOVE -> {
                        GLog.d(TAG, 3, ProcessTransformLog(transformRecord))
                        // REMOVE walks the found list in the order it was returned and pops each
                        // record.
                        transformRecord.forEach {
                            cancelEffectAndPopRecord(it, false)
                        }
                        Pair(true, transformRecord.first() as TransformRecord)
                    }
                    TransformProcessType.ADD -> {
                        GLog.d(TAG, 3, TransformRecordListLog(transformRecord))
                        // ADD re-emits the list in the reverse of that order, without a record
                        // step; both branches report the first list element as the result record.
                        transformRecord.reversed().forEach {
                            emitRecord(it, recordStep = false)
                        }
                        Pair(true, transformRecord.first() as TransformRecord)
                    }
                }
            }
        }
        // When neither vignette nor transform changed, the code is -1 and, even for cancel, the
        // watermark restore is skipped. For example, cancel with isTransformed = true asks for a
        // watermark restore and then returns the current pipeline effect request code.
        val requestCode = when {
            !processVignetteHdr && !isTransformed -> -1
            processUsage == TransformProcessUsage.TAG_TRANSFORM_PROCESS_OF_CANCEL -> {
                vmBus?.notifyOnce<Boolean>("WatermarkEditingVM/RestoreWatermarkIfNeed", false)
                vmBus?.get<EffectRequestData>("Pipeline/EffectRequest")?.requestCode ?: -1
            }
            else -> vmBus?.get<EffectRequestData>("Pipeline/EffectRequest")?.requestCode ?: -1
        }
        return TransformProcessResult(
            processVignette = processVignetteHdr,
            processTransform = isTransformed,
            operatingRecord = transformRes,
            requestCode = requestCode,
        )
    }

    /**
     * Opens the UiState, crop and ratio duplex topics, registers the action-topic switch and
     * sub-page state repliers, and starts watching main textures; the three action topics are left
     * to actionTopicsReplier.
     */
    override fun onCreate() {
        super.onCreate()
        vmBus?.apply {
            uiPublisher = registerDuplex("TransformVM/UiState", uiBeanReplier)
            cropPublisher = registerDuplex("OperatingVM/Crop", cropReplier)
            ratioSelectorPublisher =
                registerDuplex("OperatingVM/ClickRatioSelector", ratioSelectorReplier)
            register("TransformVM/ActionTopics", actionTopicsReplier)
            register("TransformVM/SubPageState", subPageStateReplier)
            subscribeT("Pipeline/MainTexture", mainTextureObserver)
        }
    }

    /**
     * Releases the same set of topics that onCreate registered.
     */
    override fun onDestroy() {
        super.onDestroy()
        vmBus?.apply {
            unregisterDuplexT("TransformVM/UiState", uiBeanReplier, uiPublisher)
            unregisterDuplexT("OperatingVM/Crop", cropReplier, cropPublisher)
            unregisterDuplexT(
                "OperatingVM/ClickRatioSelector",
                ratioSelectorReplier,
                ratioSelectorPublisher
            )
            unregister("TransformVM/ActionTopics", actionTopicsReplier)
            unregister("TransformVM/SubPageState", subPageStateReplier)
            unsubscribe("Pipeline/MainTexture", mainTextureObserver)
        }
    }

    /**
     * Seeds the page from the last transform record found until the first non-parametric one, or
     * from a default bean without parametric support. savedUiBean is copied before any publish
     * changes the id. The same bean instance is published up to three times, with its id switched
     * each time, and INIT_DATA always comes last.
     */
    private fun notifyInitData() {
        val canApplyLastParametric =
            vmBus?.get<ParametricDataSource>("InputArgumentsVM/ParametricDataSource")?.isSupportParametric
                ?: false
        val uiBean = if (canApplyLastParametric) {
            vmBus?.notifyOnce<OperatingRecord?>(
                "OperatingVM/FindRecordUntilNonParametric",
                AvEffect.TransformEffect.name
            )?.asTransformRecord()?.asTransformUIBean() ?: TransformUIBean()
        } else {
            TransformUIBean()
        }
        savedUiBean = uiBean.copy()
        GLog.d(TAG, 3, NotifyInitDataLog(canApplyLastParametric, uiBean))
        if (uiBean.rotateOrientation != RotateOrientation.ROTATE_TOP) {
            uiBean.id = TransformBeanId.ROTATE_ORIENTATION
            uiPublisher?.publish(uiBean)
        }
        if (uiBean.mirrorOrientation != MirrorOrientation.MIRROR_NONE) {
            uiBean.id = TransformBeanId.MIRROR_ORIENTATION
            uiPublisher?.publish(uiBean)
        }
        // 最后发送INIT_DATA
        uiBean.id = TransformBeanId.INIT_DATA
        uiPublisher?.publish(uiBean)
        // For a non-olive media item, the return leaves notifyInitData early. If no media item is
        // on the bus, the origin transform record request is still sent.
        if (oliveSaveSupported) {
            vmBus?.get<MediaItem>("InputArgumentsVM/MediaItem")?.let {
                if (!it.isOlivePhoto) return
            }
            vmBus?.notifyOnce<Unit>("TransformVM/OriginTransformRecord", true)
        }
    }

    /**
     * Same compare-then-publish pattern, for the 90-degree rotate orientation.
     */
    private fun notifyRotateOrientation(rotateOrientation: RotateOrientation) {
        GLog.d(TAG, 3, RotateOrientationLog(rotateOrientation))
        val bean = (vmBus?.get<TransformUIBean>("TransformVM/UiState") ?: TransformUIBean())
        if (bean.rotateOrientation == rotateOrientation) {
            GLog.w(TAG, 3, NotifyRotateOrientationLog)
            return
        } else {
            bean.id = TransformBeanId.ROTATE_ORIENTATION
            bean.rotateOrientation = rotateOrientation
        }
        uiPublisher?.publish(bean)
    }

    /**
     * Reuses the current UiState bean so the clip rect update carries the current rotate, mirror
     * and ratio values.
     */
    private fun notifyUpdateClipRect() {
        (vmBus?.get<TransformUIBean>("TransformVM/UiState") ?: TransformUIBean()).apply {
            id = TransformBeanId.UPDATE_CLIP_RECT
            uiPublisher?.publish(this)
        }
    }

    /**
     * Called when actionTopicsReplier receives true; registering twice without an unregister in
     * between is not guarded here.
     */
    private fun registerActionTopics() {
        GLog.d(TAG, 5, "registerActionTopics")
        vmBus?.apply {
            register("OperatingAction/Restore", restoreReplier)
            register("OperatingAction/Confirm", confirmReplier)
            register("OperatingAction/Cancel", cancelReplier)
        }
    }

    /**
     * Called when actionTopicsReplier receives false; removes the same three repliers that
     * registerActionTopics added.
     */
    private fun unregisterActionTopics() {
        GLog.d(TAG, 5, "unregisterActionTopics")
        vmBus?.apply {
            unregister("OperatingAction/Restore", restoreReplier)
            unregister("OperatingAction/Confirm", confirmReplier)
            unregister("OperatingAction/Cancel", cancelReplier)
        }
    }

    companion object {
        const val TAG: String = "TransformVM"
        const val FLOAT_FACTOR = 0.001f
        /**
         * Same value as the -1 literals that mark a missing request code throughout this class.
         */
        const val INVALID_REQUEST_CODE = -1
    }
}
