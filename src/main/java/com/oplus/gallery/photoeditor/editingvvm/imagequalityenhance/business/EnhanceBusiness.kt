/*
 * Runs an image quality enhancement session for the editor by posting events on the view bus and
 * reacting to enhancement callbacks. execute first runs a support check, then shows a first-use
 * guide dialog if the config flag asks for it, and posts the EnhanceExecute event through
 * executeUnchecked only after that. The callbacks map enhancement progress onto capsule view
 * states. The section lifecycle hooks let subclasses react, and onSectionDestroy releases the
 * support check strategy.
 */
package com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.business

import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.foundation.archv2.ISectionBus
import com.oplus.gallery.foundation.archv2.bus.IViewBus
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.EditingFragment
import com.oplus.gallery.photoeditor.editingvvm.EditingVM
import com.oplus.gallery.photoeditor.editingvvm.notifyOnce
import com.oplus.gallery.photoeditor.editingvvm.component.imagequalityenhance.ImageQualityEnhanceSupportCheckStrategy
import com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.ImageQualityEnhanceIntroductionDialogBuilder
import com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.capsuleview.ICapsuleViewController
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Base class that subclasses extend. The empty callbacks and section hooks do nothing here until a
 * subclass overrides them.
 */
abstract class EnhanceBusiness(
    val sectionBus: ISectionBus<EditingFragment, EditingVM>,
    val capsuleViewCtl: ICapsuleViewController
) : IEnhanceBusiness, IEnhanceCallback {
    /**
     * Every event this class sends goes through this bus, which starts as the section bus's view
     * bus.
     */
    var vBus: IViewBus = sectionBus.viewBus

    /**
     * Kept only so that onSectionDestroy can destroy the strategy created by the latest execute
     * call.
     */
    private var supportCheckStrategy: ImageQualityEnhanceSupportCheckStrategy? = null

    /**
     * True from the moment the first-use guide is shown until its dismiss listener runs.
     * Subclasses read it to avoid starting enhancement while the guide is open.
     */
    var isFirstGuideDialogShowing = false
        internal set

    /**
     * Atomic flag so that getAndSet lets only one retry dialog be posted until a button on it
     * resets the flag.
     */
    val retryDialogShowing = AtomicBoolean(false)

    override fun execute() {
        GLog.d(TAG) { "execute." }
        // With no host context, execute does nothing: no support check runs and no event is
        // posted.
        sectionBus.hostInstance.context?.let {
            supportCheckStrategy = ImageQualityEnhanceSupportCheckStrategy().apply {
                // The first callback gets the support result. The second forwards any notification
                // action the strategy produces to NotificationVM.
                checkSupportability(it, { supported ->
                    if (!supported) {
                        GLog.e(TAG) { "execute, supportCheck failed!" }
                        return@checkSupportability
                    }
                    // showGuideDialog calls requireContext, which throws when the host has no
                    // context, so the context is checked again here.
                    if (sectionBus.hostInstance.context != null) {
                        val firstUsing = ConfigAbilityWrapper.getBoolean(
                            "first_using_image_quality_enhance", true, true
                        )
                        GLog.d(TAG, 3) { "[showGuideDialogIfNeed] firstUsing:$firstUsing" }
                        if (firstUsing) {
                            // 增加首次使用弹窗
                            isFirstGuideDialogShowing = true
                            // Enhancement starts only when the guide is dismissed, because
                            // executeUnchecked is passed as the dismiss action.
                            showGuideDialog { executeUnchecked() }
                        } else {
                            executeUnchecked()
                        }
                    }
                }, { action ->
                    vBus.notifyOnce<Any>("NotificationVM/NotificationAction", action)
                })
            }
        }
    }

    /**
     * - 不进行支持性校验
     * - 不进行首次使用引导
     * - 仅触发EnhanceExecute事件
     */
    override fun executeUnchecked() {
        GLog.d(TAG) { "executeUnchecked." }
        // The event carries true as its payload; ImageQualityEnhanceVM handles it.
        vBus.notifyOnce<Any>("ImageQualityEnhanceVM/EnhanceExecute", true)
    }

    override fun onEnhanceStart() {
        // Switches the capsule into its enhancing-progress state.
        capsuleViewCtl.onEnhanceEvent(ICapsuleViewController.EnhanceEvent.ENHANCE_PROGRESS_ENHANCING)
    }

    override fun onEnhanceFail() {

    }

    override fun onEnhanceCancel() {
        capsuleViewCtl.onEnhanceEvent(ICapsuleViewController.EnhanceEvent.ENHANCE_IDLE)
    }

    override fun onRetry() {

    }

    /**
     * 需要中断增强
     *
     * @param isExitCurrentPage true为退出编辑器页面，false为未退出编辑器页面
     */
    override fun cancel(isExitCurrentPage: Boolean) {
        GLog.d(TAG) {
            "cancel  isExitCurrentPage:$isExitCurrentPage"
        }
        // The exit flag is forwarded unchanged as the interrupt payload.
        vBus.notifyOnce<Any>("ImageQualityEnhanceVM/EnhanceInterrupt", isExitCurrentPage)
    }

    override fun onEnhanceRecordOptSuccess() {
        // Hides the capsule once the enhancement record operation succeeds.
        capsuleViewCtl.onEnhanceEvent(ICapsuleViewController.EnhanceEvent.ENHANCE_HIDE)
    }

    override fun onFailedDialogNextAction() {

    }

    override fun onRestore() {

    }

    override fun onEnhanceSuccess() {

    }

    open fun onSectionCreate() {

    }

    open fun onSectionStart() {

    }

    open fun onSectionDestroy() {
        // Safe call, because the strategy stays null if execute never ran or found no context.
        supportCheckStrategy?.destroy()
    }

    @Suppress("MaxLineLength")
    override fun onShowGuideDialogDirectlyAction() {
        // Passes no dismiss action, so closing this guide only clears isFirstGuideDialogShowing
        // and does not start enhancement.
        showGuideDialog(null)
    }

    private fun showGuideDialog(onDismiss: (() -> Unit)?) {
        ImageQualityEnhanceIntroductionDialogBuilder(sectionBus.hostInstance.requireContext()).apply {
            setOnDismissListener {
                GLog.d(TAG) { "[showGuideDialog] onDismiss" }
                isFirstGuideDialogShowing = false
                // An exception from the dismiss action is logged, not propagated. The flag above
                // is already cleared either way.
                runCatching {
                    onDismiss?.invoke()
                }.onFailure {
                    GLog.e(TAG) { "[showGuideDialog] onDismiss, Error" }
                }
            }
        }.show()
    }

    companion object {
        const val TAG = "EnhanceBusiness"
    }
}
