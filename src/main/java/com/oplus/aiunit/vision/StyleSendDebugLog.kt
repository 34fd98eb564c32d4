package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.WatermarkMasterVM

/**
 * Debug log message for sending style data to camera.
 *
 * @param viewModel The VM instance.
 */
class StyleSendDebugLog(private val viewModel: WatermarkMasterVM, private val photoStyleId: String, private val videoStyleId: String) : () -> String? {
    /**
     * Looks up the group name on every call, so the text follows the current VM state.
     */
    override fun invoke(): String? {
        return "MasterStyleDebug:[sendStyleDataToCamera] styleTypeName:${viewModel.getWatermarkStyleGroupName(photoStyleId, videoStyleId)}"
    }
}
