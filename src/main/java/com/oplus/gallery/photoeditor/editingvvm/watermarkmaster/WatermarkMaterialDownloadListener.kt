/*
 * Turns material download callbacks for one style into per-style status and progress updates on
 * the view model. Start marks the style LOADING, progress passes the value on, success sets
 * DEFAULT, and failure resets it to READY_LOAD. Failure also shows a toast on the UI dispatcher,
 * unless the listener is silent or the view model is destroyed.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkmaster

import com.oplus.gallery.business_lib.template.editor.data.ItemStatus
import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.framework.abilities.download.ProcessResultCode
import com.oplus.gallery.framework.abilities.download.processor.ProcessResult
import com.oplus.gallery.framework.abilities.watermark.util.WatermarkMasterResourceEntity
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.notifyOnce
import com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.materia.MateriaDownloadListener
import com.oplus.gallery.standard_lib.app.UI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class WatermarkMaterialDownloadListener(
    styleId: String,
    resourceList: List<WatermarkMasterResourceEntity>,
    private val viewModel: WatermarkMasterVM,
    private val isSilent: Boolean
) : MateriaDownloadListener(styleId, resourceList) {
    override fun onFailure(result: ProcessResult) {
        GLog.e("WatermarkMasterVM", 3, "[onFailure] styleId: $styleId, result: $result")
        // Status is reset before the silent and destroyed check, so silent failures, and those
        // after destroy, still leave the item at READY_LOAD.
        viewModel.publishStyleItemStatus(styleId, ItemStatus.READY_LOAD)
        if (isSilent || viewModel.isDestroyed) {
            return
        }
        // 协程进行线程切换
        viewModel.launch(Dispatchers.UI) {
            // Wi-Fi-only and result-error codes get the check-network message, and every other
            // code gets the generic download-failure message.
            val toastResId = when (result.code) {
                ProcessResultCode.FAIL_DOWNLOAD_WIFI_ONLY, ProcessResultCode.FAIL_DOWNLOAD_RESULT_ERROR ->
                    R.string.picture_editor_toast_download_fail_and_check_network

                else -> R.string.picture_editor_toast_download_fail
            }
            // The call is null-safe on vmBus, so no toast is sent while the bus is null.
            viewModel.vmBus?.notifyOnce<Any>(
                "NotificationVM/NotificationAction",
                NotificationAction.ToastAction(toastResId)
            )
        }
    }

    override fun onProgress(progress: Int) {
        // Progress is logged only with network debugging on, but the progress update below runs on
        // every callback.
        if (GProperty.DEBUG_NETWORK) {
            GLog.d("WatermarkMasterVM", 3, "[onProgress] styleId: $styleId, progress: $progress")
        }
        viewModel.updateStyleItemProgress(styleId, progress)
    }

    override fun onStart() {
        GLog.d("WatermarkMasterVM", 3, "[onStart] styleId: $styleId")
        viewModel.publishStyleItemStatus(styleId, ItemStatus.LOADING)
    }

    override fun onSuccess() {
        GLog.d("WatermarkMasterVM", 3, "[onSuccess] styleId: $styleId")
        viewModel.publishStyleItemStatus(styleId, ItemStatus.DEFAULT)
    }
}
