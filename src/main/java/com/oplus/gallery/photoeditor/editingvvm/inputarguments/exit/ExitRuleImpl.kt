/*
 * Turns flags fixed at construction into intent extras and exit decisions. fillIntentForType adds
 * extras or flags for each intent type, and the two getters choose how cancelling and finishing
 * end the editor.
 */
package com.oplus.gallery.photoeditor.editingvvm.inputarguments.exit

import android.content.Intent
import com.oplus.gallery.business_lib.model.config.PhotoEditorType
import com.oplus.gallery.business_lib.model.data.location.camera.CameraUtil
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.inputarguments.CancelOperation
import com.oplus.gallery.photoeditor.editingvvm.inputarguments.FinishOperation
import com.oplus.gallery.photoeditor.editingvvm.inputarguments.IntentType

class ExitRuleImpl(private val finishToShare : Boolean,
                   private val fromExtLockCamera : Boolean,
                   private val source : String?,
                   private val finishOnCancel : Boolean,
                   private val invoker: String?,
                   private val editSkill:String?,
                   private val chainFrom:String?,
                   private val isInternalSdcard : Boolean) : IExitRule {

    override fun fillIntentForType(intentType: IntentType, intent: Intent) {
        // For a result intent, invoker, edit skill and chain origin are each written only when
        // non-null, so an absent value adds no extra.
        if (intentType == IntentType.FOR_RESULT) {
            invoker?.let {
                intent.putExtra("invoker", it)
            }
            editSkill?.let {
                intent.putExtra("edit_skill", it)
            }
            chainFrom?.let {
                intent.putExtra("chain_from", it)
            }
        } else if (intentType == IntentType.FOR_LAUNCH_PHOTO_PAGE) {
            // Only an AI ID photo edit that did not start from the external lock camera opens the
            // photo page in a new task hidden from recents and tags its media source.
            if (PhotoEditorType.isAiIDPhotoEditor(editSkill) && !fromExtLockCamera) {
                GLog.d("InputArgumentsVM", "fillIntentForType: FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS|FLAG_ACTIVITY_NEW_TASK")
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS or Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.putExtra("media-from", "from_ai_id_photo")
            }
        } else if (intentType == IntentType.FOR_LAUNCH_SHARE) {
            intent.putExtra("isInternalSdcard", isInternalSdcard)
            intent.putExtra("shareSource", "edit_camera")
        }
    }

    /**
     * Because && short-circuits, checkIfNeedFinish runs only when finishOnCancel is true;
     * otherwise the result is CANCEL.
     */
    override fun getCancelOperation(checkIfNeedFinish: () -> Boolean): CancelOperation =
        if (finishOnCancel && checkIfNeedFinish()) CancelOperation.FINISH else CancelOperation.CANCEL

    /**
     * Precedence is share first, then a lock-camera launch that is not now unlocked, then
     * finishOnCancel. For example, finishToShare false, fromExtLockCamera false and finishOnCancel
     * false give TO_PHOTO_PAGE.
     */
    override fun getFinishOperation(): FinishOperation =
        if (finishToShare) {
            FinishOperation.TO_SHARE
        } else {
            if (fromExtLockCamera && !CameraUtil.isFromExtLockCameraAndUnlockNow(source)) {
                FinishOperation.FINISH
            } else {
                if (finishOnCancel) {
                    FinishOperation.FINISH
                } else {
                    FinishOperation.TO_PHOTO_PAGE
                }
            }
        }

}
