/*
 * Maps named open-ability method strings to photo-page edit functions and reports the outcome as
 * an apiproxy_biz_code in a Bundle. matchMethod builds a function guard from the focused item's
 * size and image support. openAIGCFunctionPage then updates the guard's privacy config, runs its
 * check, and may post a menu click on the UI thread. Code 0 opens the function's own action, 206
 * opens the close action with a base-editor marker, and any other code is only returned. Methods
 * are annotated for worker-thread callers.
 */
package com.oplus.gallery.business.open

import android.os.Bundle
import android.util.Size

import androidx.annotation.WorkerThread

import com.oplus.gallery.business.open.guard.AIDeblurFuncGuard
import com.oplus.gallery.business.open.guard.AIDereflectFuncGuard
import com.oplus.gallery.business.open.guard.AIEliminateFuncGuard
import com.oplus.gallery.business.open.guard.AIGCFuncGuard
import com.oplus.gallery.business.open.guard.GroupPhotoFuncGuard
import com.oplus.gallery.business.open.guard.ImageQualityEnhanceFuncGuard
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.runOnUiThread
import com.oplus.gallery.photo_page.R
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.getFocusItemViewData
import com.oplus.gallery.photo_page.viewmodel.dataloading.isGif

internal object PhotoPageOpenAbilityCaller {

    private const val TAG = "PhotoPageOpenAbilityCaller"

    /**
     * Returns null for a null or unknown method. Otherwise it returns the Bundle from
     * openAIGCFunctionPage. openGroupPhoto passes a null subMethod, while closeEyesRepair and
     * faceResolution pass their own names.
     */
    @WorkerThread
    internal fun matchMethod(method: String?, photoVM: PhotoViewModel): Bundle? {
        var rtn: Bundle? = null
        when (method) {
            "openGroupPhoto" -> {
                rtn = openGroupPhotoPage(photoVM, null)
            }
            "autoEliminatePasserby" -> {
                rtn = openAIEliminatePage(photoVM, null)
            }
            "openAIGCEliminate" -> {
                rtn = openAIEliminatePage(photoVM, "openAIGCEliminate")
            }
            "closeEyesRepair" -> {
                rtn = openGroupPhotoPage(photoVM, "closeEyesRepair")
            }
            "faceResolution" -> {
                rtn = openGroupPhotoPage(photoVM, "faceResolution")
            }
            "imageEnhance" -> {
                GLog.d(TAG) { "[matchMethod] enter image quality enhance." }
                // The baseEditor value only reaches the menu when the guard returns 206, where it
                // is stored as open_ability_base_editor.
                val funcGuard = ImageQualityEnhanceFuncGuard(getFocusItemSize(photoVM), isFocusItemSupported(photoVM))
                rtn = openAIGCFunctionPage(
                    photoVM,
                    R.id.action_image_quality_enhance,
                    R.id.action_edit,
                    funcGuard,
                    baseEditor = 4
                )
            }
            "imageDebluring" -> {
                GLog.d(TAG, 3) { "[matchMethod] enter AI deblur." }
                val funcGuard = AIDeblurFuncGuard(getFocusItemSize(photoVM), isFocusItemSupported(photoVM))
                rtn = openAIGCFunctionPage(
                    photoVM,
                    R.id.action_ai_repair_deblur,
                    R.id.action_edit,
                    funcGuard,
                    baseEditor = 2
                )
            }
            "imageDereflective" -> {
                GLog.d(TAG) { "[matchMethod] enter AI dereflection." }
                val funcGuard = AIDereflectFuncGuard(getFocusItemSize(photoVM), isFocusItemSupported(photoVM))
                rtn = openAIGCFunctionPage(
                    photoVM,
                    R.id.action_ai_repair_dereflection,
                    R.id.action_edit,
                    funcGuard,
                    baseEditor = 3
                )
            }
            else -> {
                GLog.w(TAG, 3, "[matchMethod] no matched method for [$method], null return be rtn.")
            }
        }
        return rtn
    }

    @WorkerThread
    private fun openAIEliminatePage(photoVM: PhotoViewModel, eliminateAutoExecType: String?): Bundle {
        GLog.d(TAG, 3) { "[enterAIEliminate] autoExecType=$eliminateAutoExecType" }
        // autoEliminatePasserby arrives with a null type and opens the passerby action. Only the
        // exact string openAIGCEliminate selects action_ai_eliminate.
        val funcGuard = AIEliminateFuncGuard(getFocusItemSize(photoVM), isFocusItemSupported(photoVM), eliminateAutoExecType)
        return if (eliminateAutoExecType == "openAIGCEliminate") {
            openAIGCFunctionPage(photoVM, R.id.action_ai_eliminate, R.id.action_edit, funcGuard)
        } else {
            openAIGCFunctionPage(photoVM, R.id.action_passerby_eliminate, R.id.action_edit, funcGuard)
        }
    }

    @WorkerThread
    private fun openGroupPhotoPage(photoVM: PhotoViewModel, subMethod: String?): Bundle {
        GLog.d(TAG, 3) { "[enterGroupPhotoPage] autoExecType=$subMethod" }
        val funcGuard = GroupPhotoFuncGuard(photoVM, subMethod)
        // The bundle stays null for openGroupPhoto, so a successful open sends no extras. Group
        // photo uses the same action id for both open and close, and base editor 0.
        val bundle = subMethod?.let {
            Bundle().apply { putString("open_ability_group_photo", subMethod) }
        }
        return openAIGCFunctionPage(photoVM, R.id.action_group_photo, R.id.action_group_photo, funcGuard, bundle, 0)
    }

    private fun openAIGCFunctionPage(
        photoVM: PhotoViewModel,
        openAbilityActionId: Int,
        closeActionId: Int,
        funcGuard: AIGCFuncGuard,
        bundle: Bundle? = null,
        baseEditor: Int = 1
    ): Bundle {
        // The config is updated first, so the check() below runs after this update.
        funcGuard.updateAIConfig("is_agree_ai_unit_privacy")
        GLog.d(TAG, 3) {
            "[enterAIGCFunctionPage] IS_AGREE_AI_UNIT_PRIVACY config has updated."
        }
        val checkCode = funcGuard.check()
        // Only the check code decides which branch runs. The returned Bundle always carries that
        // code under apiproxy_biz_code.
        return if (checkCode == 0) {
            // The click is posted through runOnUiThread because callers run on a worker thread.
            runOnUiThread {
                photoVM.menuControl.notifyMenuItemClicked(openAbilityActionId, false, bundle)
            }
            GLog.d(TAG, 3) {
                "[enterAIGCFunctionPage] 000 call successfully. bundle=$bundle"
            }
            Bundle().apply { putInt("apiproxy_biz_code", 0) }
        } else if (checkCode == 206) {
            // 206: the plug-in download has to be checked before the function page can open
            val bundleTmp = bundle ?: Bundle()
            // This may be the bundle passed in, so it is changed in place. Example:
            // closeEyesRepair with a 206 result sends open_ability_group_photo=closeEyesRepair and
            // open_ability_base_editor=0.
            bundleTmp.putInt("open_ability_base_editor", baseEditor)
            runOnUiThread {
                photoVM.menuControl.notifyMenuItemClicked(closeActionId, false, bundleTmp)
            }
            GLog.d(TAG, 3) {
                "[enterAIGCFunctionPage] 206 jump to plug-download-checking page. bundle=$bundleTmp"
            }
            Bundle().apply { putInt("apiproxy_biz_code", 206) }
        } else {
            GLog.w(TAG, 3) {
                "[enterAIGCFunctionPage] enter failed. code=$checkCode."
            }
            // Any other code triggers no menu action and is handed back unchanged.
            Bundle().apply { putInt("apiproxy_biz_code", checkCode) }
        }
    }

    private fun getFocusItemSize(photoVM: PhotoViewModel): Size {
        // Falls back to Size(0, 0) when there is no focused item.
        return getFocusItemViewData(photoVM.dataLoading)?.run {
            Size(width, height)
        } ?: Size(0, 0)
    }

    private fun isFocusItemSupported(photoVM: PhotoViewModel): Boolean {
        return getFocusItemViewData(photoVM.dataLoading)?.let { focusItem ->
            val mimeCheck = focusItem.isImage() && !focusItem.isGif
            GLog.d(TAG, 3) { "[isMimeSupported] mimeCheck result: $mimeCheck" }
            // This return exits the whole function from inside let. The result is false only when
            // there is no focused item, or when the item is not an image or is a GIF.
            return mimeCheck
        } ?: false
    }
}
