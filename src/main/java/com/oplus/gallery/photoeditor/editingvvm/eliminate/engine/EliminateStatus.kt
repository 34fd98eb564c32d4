/*
 * Pairs an erase state with its layers, progress values and passer-by flag, which default to
 * empty, zero and false.
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate.engine

data class EliminateStatus(
    val eliminateState: EliminateState,
    // 分层信息
    val layerInfoList: List<LayerInfo> = listOf(),
    val completeProgress: Int = 0,
    val preCompleteEffectDuration: Int = 0,
    val isEliminateAllPasserby: Boolean = false
)
