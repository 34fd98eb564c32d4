/*
 * Fills a UI bean for the init step, reusing the one on vmBus when present, then publishes it on
 * the UI bean channel and refreshes UI state.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.get
import com.oplus.gallery.photoeditor.editingvvm.watermark.PrivacyDataStatus
import com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.WatermarkMasterUIBean
import com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.WatermarkMasterUiBeanId
import com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.WatermarkMasterVM

/**
 * Initializes the watermark master UI data and publishes it.
 * In privacy mode a missing privacy data status is first published as [PrivacyDataStatus.LOADING].
 */
suspend fun WatermarkMasterVM.watermarkMasterInitCoroutine() {
    // Loading goes out only when the bus holds no status, so an existing status is kept.
    if (isPrivacyMode()) {
        val privacyDataStatus = vmBus?.get<PrivacyDataStatus>("WatermarkMasterVM/PrivacyWatermarkDataStatus")
        if (privacyDataStatus == null) {
            privacyDataStatusChannel?.publish(PrivacyDataStatus.LOADING)
        }
    }
    val existingBean = vmBus?.get<WatermarkMasterUIBean>("WatermarkMasterVM/UiBean")
    val bean = existingBean ?: WatermarkMasterUIBean()
    bean.id = WatermarkMasterUiBeanId.INIT_DATA

    val watermarkMasterInfoList = loadRestrictStyleListViewDataSync()
    // A null and an empty style list both give false.
    bean.needShowRestrictType = watermarkMasterInfoList != null && !watermarkMasterInfoList.isEmpty()

    if (!isPrivacyMode()) {
        // Reads needShowRestrictType, so it must run after that flag is set.
        val wmTypeListViewData = getWatermarkTypeListViewData(bean.needShowRestrictType)
        bean.watermarkTypeListViewData = wmTypeListViewData
    }
    val params = currentWatermarkInfo?.aiWatermarkMasterParams
    // Null when there is no current info or no params.
    bean.watermarkStyleId = params?.styleId

    val privacyWatermarkViewData = privacyWatermarkViewData
    bean.privacyWatermarkListViewData = privacyWatermarkViewData

    // Published before updateUIState runs.
    uiBeanChannelSourceVmCtx?.publish(bean)
    updateUIState()
}
