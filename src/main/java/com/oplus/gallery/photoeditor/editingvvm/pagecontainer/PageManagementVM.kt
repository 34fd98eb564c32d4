/*
 * Switches the photo editor between pages, each page being a strategy identified by a resource id.
 * It listens on a view-model bus for menu selections and for the edit type from input arguments. A
 * menu selection runs a chain of suspend checks: watermark removal, component support, algorithm
 * detection, a per-strategy support checker, then HDR and Olive loss warnings. Each check sends a
 * request over a bus channel and suspends until the callback inside the request resumes it, and
 * the id is published on "PageManagementVM/StrategyID" only if every check passes. An input edit
 * type instead maps straight to an id and publishes it together with the status bar state and the
 * strategy type. Publishers are registered in init, subscriptions are made in onCreate, and both
 * are released in onDestroy along with the last support checker.
 */
package com.oplus.gallery.photoeditor.editingvvm.pagecontainer

import com.oplus.aiunit.vision.writeAutoMosaicConfigCoroutine
import android.util.Size
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business_lib.model.config.PhotoEditorType
import com.oplus.gallery.foundation.archv2.bus.NotifierChannel
import com.oplus.gallery.foundation.archv2.bus.PublisherChannel
import com.oplus.gallery.foundation.ui.animator.GestureAnimator
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.EditingSubVM
import com.oplus.gallery.photoeditor.editingvvm.EditingVM
import com.oplus.gallery.photoeditor.editingvvm.SingleArgReplierChannel
import com.oplus.gallery.photoeditor.editingvvm.get
import com.oplus.gallery.photoeditor.editingvvm.notifyOnce
import com.oplus.gallery.photoeditor.editingvvm.subscribeR
import com.oplus.gallery.photoeditor.editingvvm.subscribeT
import com.oplus.gallery.photoeditor.editingvvm.unregisterDuplexT
import com.oplus.gallery.photoeditor.editingvvm.unregisterT
import com.oplus.gallery.photoeditor.editingvvm.unsubscribeR
import com.oplus.gallery.photoeditor.editingvvm.aigraffiti.AIGraffitiSupportCheckStrategy
import com.oplus.gallery.photoeditor.editingvvm.component.ComponentCheckArg
import com.oplus.gallery.photoeditor.editingvvm.component.ComponentVM
import com.oplus.gallery.photoeditor.editingvvm.component.TransformSupportCheckStrategy
import com.oplus.gallery.photoeditor.editingvvm.component.aideblur.AIDeBlurCheckStrategy
import com.oplus.gallery.photoeditor.editingvvm.component.aidereflection.AIDeReflectionStrategy
import com.oplus.gallery.photoeditor.editingvvm.component.aihd.AihdSupportCheckStrategy
import com.oplus.gallery.photoeditor.editingvvm.component.beauty.BeautySupportCheckStrategy
import com.oplus.gallery.photoeditor.editingvvm.component.eliminate.ai.AIEliminateSupportCheckStrategy
import com.oplus.gallery.photoeditor.editingvvm.component.imagequalityenhance.ImageQualityEnhanceSupportCheckStrategy
import com.oplus.gallery.photoeditor.editingvvm.component.repair.RepairSupportCheckStrategy
import com.oplus.gallery.photoeditor.editingvvm.detect.DetectingArg
import com.oplus.gallery.photoeditor.editingvvm.detect.DetectingResult
import com.oplus.gallery.photoeditor.editingvvm.hdr.HdrCheckArg
import com.oplus.gallery.photoeditor.editingvvm.olive.OliveSupportCheckStrategy
import com.oplus.gallery.photoeditor.editingvvm.olive.edit.vm.OliveVideoEditVM
import com.oplus.gallery.photoeditor.editingvvm.watermark.RemoveWatermarkArg
import com.oplus.gallery.standard_lib.app.UI
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PageManagementVM(editingVM: EditingVM) : EditingSubVM(editingVM) {
    /**
     * Kept in a field so that onDestroy can unsubscribe the same listener instance that onCreate
     * subscribed.
     */
    private val strategyIdListener: (Int) -> Unit = { id ->
        onStrategySelected(id)
    }
    private val editTypeListener: (String) -> Unit = { type ->
        enterEditor(type)
    }
    /**
     * Last checker built by checkSupportabilityExceptComponent; it is destroyed when replaced or
     * when this VM is destroyed.
     */
    private var strategy: ComponentVM.ISupportCheckStrategy? = null
    /**
     * Request channels are obtained in onCreate and stay null when vmBus is null.
     */
    private var detectByAlgoChannel: NotifierChannel<Unit>? = null
    private var checkSupportabilityChannel: NotifierChannel<Unit>? = null
    private var warnHdrLossChannel: NotifierChannel<Unit>? = null
    private var warnOliveLossChannel: NotifierChannel<Unit>? = null
    private var removeWatermarkChannel: NotifierChannel<Unit>? = null

    private var strategyIdPublisher: PublisherChannel<Int>? = null
    /**
     * Lets other VMs request a strategy id over the bus; the reply republishes the argument on
     * strategyIdPublisher without running the checks in onStrategySelected.
     */
    private val strategyIdReplier = object : SingleArgReplierChannel<Int, Unit>() {
        override fun onSingleReply(arg: Int) {
            strategyIdPublisher?.let {
                it.publish(arg)
            }
        }
    }
    /**
     * Every enterEditor call publishes a value, and it is true only when the super text page is
     * entered.
     */
    private var statusBarStatePublisher: PublisherChannel<Boolean>? = null
    /**
     * Read by isSpecificStrategy; only enterEditor publishes here, and a menu selection does not.
     */
    private var strategyTypePublisher: PublisherChannel<StrategyType>? = null

    /**
     * Publishers are registered at construction, before onCreate subscribes the listeners that
     * publish on them.
     */
    init {
        vmBus?.let {
            strategyIdPublisher = it.registerDuplex("PageManagementVM/StrategyID", strategyIdReplier)
            statusBarStatePublisher = it.register("PageManagementVM/StatusBarState")
            strategyTypePublisher = it.register("PageManagementVM/StrategyType")
        }
    }

    override fun onCreate() {
        super.onCreate()
        vmBus?.let {
            it.subscribeT("MenuVM/SelectedStrategyID", strategyIdListener)
            it.subscribeT("InputArgumentsVM/EditType", editTypeListener)
            detectByAlgoChannel = it.subscribeR("DetectingVM/DetectByStrategy")
            checkSupportabilityChannel = it.subscribeR("ComponentVM/CheckSupportability")
            warnHdrLossChannel = it.subscribeR("HdrVM/SupportCheck")
            warnOliveLossChannel = it.subscribeR("OliveVideoEditVM/SupportCheck")
            removeWatermarkChannel = it.subscribeR("WatermarkEditingVM/RemoveWatermarkBeforeEnterSubpage")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        vmBus?.let {
            it.unsubscribe("MenuVM/SelectedStrategyID", strategyIdListener)
            it.unsubscribe("InputArgumentsVM/EditType", editTypeListener)
            it.unsubscribeR("ComponentVM/CheckSupportability", checkSupportabilityChannel)
            it.unsubscribeR("HdrVM/SupportCheck", warnHdrLossChannel)
            it.unsubscribeR("OliveVideoEditVM/SupportCheck", warnOliveLossChannel)
            it.unsubscribeR("WatermarkEditingVM/RemoveWatermarkBeforeEnterSubpage", removeWatermarkChannel)
            it.unsubscribeR("DetectingVM/DetectByStrategy", detectByAlgoChannel)

            // The duplex id channel is released together with its replier and its publisher,
            // matching registerDuplex in init.
            it.unregisterDuplexT(
                "PageManagementVM/StrategyID",
                strategyIdReplier,
                strategyIdPublisher
            )
            it.unregisterT("PageManagementVM/StatusBarState", statusBarStatePublisher)
            it.unregisterT("PageManagementVM/StrategyType", strategyTypePublisher)
        }
        strategy?.destroy()
        strategy = null
    }

    /**
     * Runs on the UI dispatcher. Each check suspends until its bus handler answers, and a false
     * answer ends the coroutine with nothing published. For example, choosing the beauty id runs
     * the watermark and component checks, gets a detection result, and builds
     * BeautySupportCheckStrategy from it. It then runs the HDR and Olive warnings, and if the HDR
     * handler answers false, the id is never published.
     */
    private fun onStrategySelected(newId: Int) {
        GLog.d(TAG, 3) { "onStrategySelected newId=$newId" }
        launch(Dispatchers.UI) {
            // Every check may stop the switch; the new strategy is published only when all of them pass.
            if (!removeWatermarkBeforeLaunching(newId)) return@launch
            if (!checkComponentSupportability(newId)) return@launch
            // Detection returns a nullable result rather than a pass flag, so it cannot stop the
            // chain by itself; it only feeds the beauty and repair checkers.
            val detectingResult = detectByAlgo(newId)
            if (!checkSupportabilityExceptComponent(newId, detectingResult)) return@launch
            if (!warnHDRLossAfterEditing(newId)) return@launch
            if (!warnOliveLossAfterEditing(newId)) return@launch

            notifyToNewStrategyID(newId)
        }
    }

    /**
     * Maps an edit type tag to a page id without any of the support checks used by
     * onStrategySelected; any unknown tag falls through to the general editing page.
     */
    private fun enterEditor(editType: String) {
        val vm = editingVM
        val newId = when (editType) {
            PhotoEditorType.PORTRAIT_BLUR.tag -> {
                R.id.strategy_specific_portrait_blur
            }
            PhotoEditorType.SUPER_TEXT.tag -> {
                R.id.strategy_specific_super_text
            }
            PhotoEditorType.AI_REPAIR_DEBLUR.tag -> {
                R.id.strategy_specific_ai_deblur
            }
            PhotoEditorType.AI_REPAIR_DEREFLECTION.tag -> {
                R.id.strategy_specific_ai_dereflection
            }
            PhotoEditorType.PASSERBY_ELIMINATE.tag -> {
                R.id.strategy_specific_passerby_eliminate
            }
            PhotoEditorType.AI_ELIMINATE.tag -> {
                R.id.strategy_specific_ai_eliminate
            }
            PhotoEditorType.IMAGE_QUALITY_ENHANCE.tag -> {
                R.id.strategy_specific_image_quality_enhance
            }
            PhotoEditorType.PRIVACY_WATERMARK.tag -> {
                // Chooses between the two watermark pages using a device config flag that is read
                // at call time.
                if (ConfigAbilityWrapper.getBoolean("feature_is_support_watermark_master")) {
                    R.id.strategy_privacy_watermark_master
                } else {
                    R.id.strategy_privacy_watermark
                }
            }
            PhotoEditorType.WATERMARK_CAMERA.tag -> {
                R.id.strategy_watermark_camera
            }
            else -> {
                R.id.strategy_editing_page
            }
        }
        // For example, tag SUPER_TEXT gives strategy_specific_super_text, so true is published;
        // every other tag publishes false.
        val isEnterSuperText = newId == R.id.strategy_specific_super_text
        statusBarStatePublisher?.publish(isEnterSuperText)
        // The id and the strategy type are published only when vmBus is present.
        vmBus?.let {
            strategyIdPublisher?.publish(newId)
            // Only the general editing page loads the menu, fetches remote model info and writes
            // the auto mosaic config; specific pages only publish their type.
            if (newId == R.id.strategy_editing_page) {
                strategyTypePublisher?.publish(StrategyType.EDITING_PAGE)
                it.notifyOnce<Any>("MenuVM/LoadMenu", newId)
                it.notifyOnce<Any>("ComponentVM/FetchRemoteModelInfo", TAG)
                // The config write is launched on the IO dispatcher in the editing VM's scope, so
                // enterEditor returns without waiting for it.
                vm.launch(Dispatchers.IO) {
                    vm.writeAutoMosaicConfigCoroutine()
                }
            } else {
                strategyTypePublisher?.publish(StrategyType.SPECIFIC_PAGE)
                GLog.d(TAG, 3) { "enterEditor newId=$newId" }
            }
        }
    }

    /**
     * Asks the watermark handler to act before the switch. The callback it receives can only
     * resume with true, so this check passes once the handler calls it. The resumeOnce flag turns
     * any repeated call into a no-op, because resuming a continuation twice throws.
     */
    internal suspend fun removeWatermarkBeforeLaunching(newStrategyID: Int): Boolean =
        suspendCoroutine { cont ->
            var resumeOnce = false
            val resumeAction = {
                if (!resumeOnce) {
                    resumeOnce = true
                    cont.resume(true)
                }
                Unit
            }
            removeWatermarkChannel?.notify(RemoveWatermarkArg(newStrategyID, resumeAction))
        }

    /**
     * Resumes with the handler's pass flag; as in the other checks, only the first callback
     * counts.
     */
    internal suspend fun checkComponentSupportability(newStrategyID: Int): Boolean =
        suspendCoroutine { cont ->
            var resumeOnce = false
            checkSupportabilityChannel?.notify(
                ComponentCheckArg(newStrategyID) { pass ->
                    if (!resumeOnce) {
                        resumeOnce = true
                        cont.resume(pass)
                    }
                    Unit
                },
            )
        }

    /**
     * Resumes with whatever result the detecting handler reports, which may be null.
     */
    internal suspend fun detectByAlgo(newStrategyID: Int): DetectingResult? =
        suspendCoroutine { cont ->
            var resumeOnce = false
            detectByAlgoChannel?.notify(
                DetectingArg(newStrategyID) { result ->
                    if (!resumeOnce) {
                        resumeOnce = true
                        cont.resume(result)
                    }
                    Unit
                },
            )
        }

    /**
     * Unlike the other checks, this one chooses the checker from the new id and runs it here
     * instead of sending a bus request.
     */
    internal suspend fun checkSupportabilityExceptComponent(
        newStrategyID: Int,
        detectingResult: DetectingResult?,
    ): Boolean = suspendCoroutine { cont ->
        var resumeOnce = false
        val resumeAction: (Boolean) -> Unit = { pass ->
            if (!resumeOnce) {
                resumeOnce = true
                cont.resume(pass)
            }
        }
        // Ids with no checker here, such as the editing page, pass at once. Size-based checkers
        // read previewSize at this moment, and the beauty and repair checkers use the earlier
        // detection result.
        val checker: ComponentVM.ISupportCheckStrategy? = when (newStrategyID) {
            R.id.strategy_ai_eliminate -> {
                AIEliminateSupportCheckStrategy(previewSize) { vmBus }
            }
            R.id.strategy_ai_deblur -> {
                AIDeBlurCheckStrategy(previewSize)
            }
            R.id.strategy_ai_dereflection -> {
                AIDeReflectionStrategy(previewSize)
            }
            R.id.strategy_beauty -> {
                BeautySupportCheckStrategy(detectingResult)
            }
            R.id.strategy_image_quality_enhance -> {
                ImageQualityEnhanceSupportCheckStrategy(previewSize)
            }
            R.id.strategy_olive -> {
                OliveSupportCheckStrategy(vmBus)
            }
            R.id.strategy_aihd -> {
                AihdSupportCheckStrategy(previewSize)
            }
            R.id.strategy_repair -> {
                RepairSupportCheckStrategy(detectingResult)
            }
            R.id.strategy_ai_graffiti -> {
                AIGraffitiSupportCheckStrategy(previewSize)
            }
            R.id.strategy_transform -> {
                TransformSupportCheckStrategy()
            }
            else -> null
        }
        if (checker != null) {
            // The previous checker is destroyed before the new one replaces it, so a switch never
            // leaves two checkers alive.
            strategy?.destroy()
            strategy = checker
            checker.checkSupportability(app, resumeAction) { vmBus }
        } else {
            resumeAction(true)
        }
    }

    /**
     * Sends the one-time EnterSub notice and then publishes the id; enterEditor publishes ids
     * without sending this notice.
     */
    internal fun notifyToNewStrategyID(newId: Int) {
        vmBus?.let {
            it.notifyOnce<Any>("OperatingVM/EnterSub")
        }
        strategyIdPublisher?.publish(newId)
    }

    /**
     * Resumes with the HDR handler's answer; false keeps the current page.
     */
    internal suspend fun warnHDRLossAfterEditing(newStrategyID: Int): Boolean =
        suspendCoroutine { cont ->
            var resumeOnce = false
            warnHdrLossChannel?.notify(
                HdrCheckArg(newStrategyID) { pass ->
                    if (!resumeOnce) {
                        resumeOnce = true
                        cont.resume(pass)
                    }
                    Unit
                },
            )
        }

    /**
     * Follows the same pattern for Olive content, using the argument type nested in
     * OliveVideoEditVM.
     */
    internal suspend fun warnOliveLossAfterEditing(newStrategyID: Int): Boolean =
        suspendCoroutine { cont ->
            var resumeOnce = false
            warnOliveLossChannel?.notify(
                OliveVideoEditVM.OliveCheckArg(newStrategyID) { pass ->
                    if (!resumeOnce) {
                        resumeOnce = true
                        cont.resume(pass)
                    }
                    Unit
                },
            )
        }

    /**
     * Size of the image held by the preview gesture animator, with fractions cut off by toInt. For
     * example, a 4000.7 by 3000.2 image gives 4000 by 3000, and the result is 0 by 0 when there is
     * no bus or no animator.
     */
    private val previewSize: Size
        get() {
            var frameWidth = 0
            var frameHeight = 0
            vmBus?.let {
                it.get<GestureAnimator>("PreviewVM/GestureAnimator")?.let { animator ->
                    frameWidth = animator.imageWidth.toInt()
                    frameHeight = animator.imageHeight.toInt()
                }
            }
            return Size(frameWidth, frameHeight)
        }

    companion object {
        const val TAG = "PageManagementVM"
    }
}
