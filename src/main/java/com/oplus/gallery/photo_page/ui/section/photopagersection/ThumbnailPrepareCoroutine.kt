/*
 * Puts a transition thumbnail into a slot inside one trace section: it marks the slot as preparing
 * its thumbnail, sets the drawable, and then updates the recommended size from that drawable.
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection

import android.graphics.drawable.Drawable
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData
import com.oplus.gallery.photopager.strategy.StateReply

/**
 * 将替代缩略图设置到 slot
 */
suspend fun PhotoSlotLoadingProxy.prepareThumbnailCoroutine(stateReply: StateReply, transitionThumbnail: Drawable,
    itemViewData: PhotoItemViewData) {
    GTrace.traceBegin("PhotoSlotLoadingProxy.shouldPrepareThumbnail.setAlternativeThumbnailToSlotIfNeed")
    // 设置状态为准备缩略图
    updateRenderingStatus(stateReply, PhotoSlotLoadingProxy.LoadingStage.PREPARE_THUMBNAIL)
    setSlotThumbnail(stateReply, transitionThumbnail)
    // Uses the same drawable that was just set, so the recommended size comes from the thumbnail
    // now in the slot.
    updateRecommendSize(stateReply, transitionThumbnail)
    GTrace.traceEnd()
    // Logged after traceEnd, so the log call falls outside the traced span.
    GLog.d("PhotoSlotLoadingProxy") { ThumbnailPrepareLogMessage(itemViewData).invoke() }
}
