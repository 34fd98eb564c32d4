/*
 * Starts passerby detection for the eliminate feature. It loads segment data and turns a failed
 * load or an unsupported image size into a passerby error state. Otherwise it submits a one-off AI
 * eliminate effect, whose session reports layers and counts to observers and its outcome to a
 * result handler.
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate

import androidx.collection.arrayMapOf
import com.oplus.gallery.framework.abilities.editing.effect.AvEffect
import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.EliminateState
import com.oplus.gallery.photoeditor.editingvvm.eliminate.passerby.PasserbyState

internal suspend fun EliminateVM.AiEliminateVMImpl.detectPasserbyTask(vm: EliminateVM, isPasserbyClick: Boolean) {
    // A null result means loading failed, and the cause is then read from lastState.
    val segmentInfo = loadSegmentData(false)
    if (segmentInfo == null) {
        // Only four eliminate errors carry over to a matching passerby state; any other state,
        // including a non-error one, becomes ERROR_UNKNOWN.
        val errorState = when (lastState) {
            EliminateState.ERROR_NETWORK_UNAVAILABLE -> PasserbyState.ERROR_NETWORK_UNAVAILABLE
            EliminateState.ERROR_LOW_MEMORY -> PasserbyState.ERROR_LOW_MEMORY
            EliminateState.ERROR_HIGH_TEMPERATURE -> PasserbyState.ERROR_HIGH_TEMPERATURE
            EliminateState.ERROR_CONTENT_NOT_SUPPORT -> PasserbyState.CONTENT_SENSITIVE
            else -> PasserbyState.ERROR_UNKNOWN
        }
        vm.postPasserbyState(state = errorState, showTip = true)
        return
    }
    // Segment data can load yet still mark the image size as unsupported, so this check is
    // separate from the null check.
    if (!segmentInfo.isSizeSupportSegment) {
        vm.postPasserbyState(state = PasserbyState.NOT_SUPPORT_IMAGE_SIZE, showTip = true)
        return
    }

    val sessionProxy = vm.editingVM.sessionProxy

    val segmentInfoMap = mutableMapOf<String, Any>(
        "segment_info_map_key_segment_info" to segmentInfo.segmentInfo,
        "segment_info_map_key_is_size_support" to segmentInfo.isSizeSupportSegment
    ).apply {
        // Mask and mask array are added only when present, so whoever reads this map must handle
        // the missing keys.
        segmentInfo.segmentMask?.let { put("segment_info_map_key_mask", it) }
        segmentInfo.segmentMaskArray?.let { put("segment_info_map_key_mask_array", it) }
    }
    val param = arrayMapOf<String, Any?>(
        "global_key_execute_command" to "cmd_passerby_detect",
        "store_key_photo_segment_info" to segmentInfoMap,
        "passerby_detect_time" to System.currentTimeMillis(),
    )
    // If no session is returned, nothing is observed or posted, so no passerby state follows from
    // this call.
    sessionProxy.addDisposableEffect(AvEffect.AiEliminateEffect, param)?.let { session ->
        val passerbyDetectStateObserver = PasserbyDetectObserver(this)
        val passerbyCountObserver = PasserbyCountObserver(this)
        session.addValueObserver("imme_key_passerby_layer", passerbyDetectStateObserver)
        session.addValueObserver("imme_key_passerby_count", passerbyCountObserver)
        // The result handler gets the same two observer instances registered above, along with the
        // session and the click flag.
        session.addResultListener(PasserbyResultHandler(this, session, isPasserbyClick, passerbyDetectStateObserver, passerbyCountObserver))
    }
}
