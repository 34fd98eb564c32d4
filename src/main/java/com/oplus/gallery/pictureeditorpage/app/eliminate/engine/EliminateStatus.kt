package com.oplus.gallery.pictureeditorpage.app.eliminate.engine

import android.graphics.Bitmap
import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.EliminateState
import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.LayerInfo

/**
 * 消除状态
 */
data class EliminateStatus(
    val eliminateState: EliminateState,
    val requester: IEliminateRequester? = null,
    val result: Bitmap? = null,
    val layerInfoList: List<LayerInfo> = emptyList(),
    val completeProgress: Int = 0,
    val isOnlyPreComplete: Boolean = false,
    val textMask: Bitmap? = null,
    val eliminatedLayerIds: List<Int> = emptyList(),
    val preCompleteEffectDuration: Int = 0
)
