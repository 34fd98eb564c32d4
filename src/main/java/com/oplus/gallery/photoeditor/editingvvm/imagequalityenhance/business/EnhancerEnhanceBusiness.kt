/*
 * Editor-entry variant of the enhancement business. It locks preview touch and scroll when the
 * section is created and starts enhancement on section start if the status is IDLE. On failure it
 * offers a retry dialog whose buttons either call execute again or exit the editor through a
 * cancel operating action. retryDialogShowing keeps duplicate retry dialogs from being posted
 * while one is open.
 */
package com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.business

import android.app.Activity
import com.oplus.gallery.foundation.archv2.ISectionBus
import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.EditingFragment
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.EditingVM
import com.oplus.gallery.photoeditor.editingvvm.get
import com.oplus.gallery.photoeditor.editingvvm.notifyOnce
import com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.ImageQualityEnhanceStatus
import com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.capsuleview.ICapsuleViewController
import com.oplus.gallery.photoeditor.editingvvm.notification.RetryDialogAction
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingAction

/**
 * Subclass that fills in the section hooks and the retry and failure callbacks left empty in the
 * base class.
 */
class EnhancerEnhanceBusiness(
    sectionBus: ISectionBus<EditingFragment, EditingVM>,
    capsuleViewCtl: ICapsuleViewController
) : EnhanceBusiness(sectionBus, capsuleViewCtl) {

    override fun onSectionCreate() {
        super.onSectionCreate()
        // Disables both touch and scrolling on the preview for this section.
        vBus.notifyOnce<Any>("PreviewVM/IsTouchable", false)
        vBus.notifyOnce<Any>("PreviewVM/IsScrollable", false)
    }

    override fun onSectionStart() {
        super.onSectionStart()
        GLog.d(TAG) { "onSectionStart." }
        val status = vBus.get<ImageQualityEnhanceStatus>("ImageQualityEnhanceVM/EnhanceStatus")
        GLog.d(TAG) { "onSectionStart, status:$status" }
        // Starts only from IDLE, so a section restart does not relaunch an enhancement already in
        // progress. It also skips while the first-use guide is open, since that guide's dismissal
        // already triggers executeUnchecked.
        if (status == ImageQualityEnhanceStatus.IDLE && !isFirstGuideDialogShowing) {
            execute()
        }
    }

    /**
     * The base implementation has already posted ENHANCE_IDLE to the capsule, and this posts it a
     * second time.
     */
    override fun onEnhanceCancel() {
        GLog.d(TAG) { "onEnhanceCancel." }
        super.onEnhanceCancel()
        capsuleViewCtl.onEnhanceEvent(ICapsuleViewController.EnhanceEvent.ENHANCE_IDLE)
    }

    override fun onRetry() {
        super.onRetry()
        GLog.d(TAG) { "onRetry." }
        // The capsule returns to idle before the retry dialog is posted.
        capsuleViewCtl.onEnhanceEvent(ICapsuleViewController.EnhanceEvent.ENHANCE_IDLE)

        // 先cancel状态变成IDLE，再弹窗
        val onExitRetry = this::execute // 重新增强

        val onExitCancel = this::doExit // 退出编辑器
        // getAndSet returns the old value. If a dialog is already showing (true), no new action is
        // built. If not (false), the flag becomes true and one dialog is posted.
        if (!retryDialogShowing.getAndSet(true)) {
            val action: NotificationAction =
                RetryDialogAction(R.string.picture3d_editor_text_image_quality_enhance_fail, object : NotificationAction.IConfirmCallback {
                    override fun onPositiveButtonClicked(activity: Activity) {
                        // The flag is reset before acting, so a later failure can show the dialog
                        // again.
                        retryDialogShowing.set(false)
                        // Retry calls execute, so the support check and the first-use config check
                        // run again.
                        onExitRetry.invoke()
                    }

                    override fun onNegativeButtonClicked() {
                        retryDialogShowing.set(false)
                        onExitCancel.invoke()
                    }
                })
            vBus.notifyOnce<Any>("NotificationVM/NotificationAction", action)
        }
    }

    override fun onFailedDialogNextAction() {
        super.onFailedDialogNextAction()
        GLog.d(TAG) { "onFailedDialogNextAction." }
        // After the failure dialog, the only next step taken here is leaving the editor.
        doExit()
    }

    fun doExit() {
        // 提交关闭操作的Action
        GLog.d(TAG) { "doExit." }
        // Exits by posting the cancel action id to OperatingVM, not by closing the page directly.
        vBus.notifyOnce<Any>("OperatingVM/Action", OperatingAction(R.id.editor_id_text_action_cancel))
    }

    companion object {
        private const val TAG = "EnhancerEnhanceBusiness"
    }
}
