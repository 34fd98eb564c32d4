/*
 * Starts an LnS render for a touched item. It first resolves the original media item. It then
 * wraps that item with the frame extractor as the render data supplier and asks the view model's
 * LnS operator to render. A size handler receives the touch point and the slot pose retriever.
 */
package com.oplus.gallery.photo_page.viewmodel.liftandshift

import android.graphics.PointF
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.item.toOriginalItem
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.ui.section.liftandshift.LnsSlotPoseRetriever

/**
 * 触发LnS渲染分割结果
 * @param viewModel 唤起LnS的调用者ViewModel
 * @param mediaItem 媒体项
 * @param viewFrameExtractor 封装好的抽帧实现类，来为LnS提供数据
 * @param touchPosition 触点坐标
 * @param slotPoseRetriever 获取Slot预览位姿的回调
 */
suspend fun notifyLnsFocusSlot(viewModel: PhotoLnSViewModel, mediaItem: MediaItem, viewFrameExtractor: LnsFrameExtractor, touchPosition: PointF, slotPoseRetriever: LnsSlotPoseRetriever) {
    val originItem = mediaItem.toOriginalItem()
    // Rendering works on the original item, not the one passed in, so without it the call only
    // logs a warning.
    if (originItem == null) {
        GLog.w(
            "PhotoLnSViewModel", "[notifyLnsFocusSlot] origin mediaItem is null!"
        )
        return
    }
    // 提供给LnS渲染数据的实现类
    val pairSupplier = MediaFrameExtractorPairSupplier(originItem, viewFrameExtractor)
    // The third argument is null, and a null result from doLns is only logged.
    viewModel.lnsOperator.doLns(
        LnSOperator.LnSActuatorType.RENDER, pairSupplier, null, LnSDetectSizeHandler(
            viewModel, touchPosition, slotPoseRetriever
        )
    ) ?: GLog.w("PhotoLnSViewModel", "[notifyLnsFocusSlot] origin mediaItem is null!")
}
