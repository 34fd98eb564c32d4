/*
 * Builds the log text for tearing down a slot's photo tips overlay, naming the slot number, its
 * view data and the entrance string that asked for it.
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection

import com.oplus.aiunit.vision.LogTextBuilderUtils
import com.oplus.gallery.photopager.PhotoSlot

/**
 * @return 卸载指定图片提示Tip回调的log信息
 */
internal class TearDownPhotoTipsLogMessage(
    val slot: PhotoSlot,
    val slotViewData: PhotoSlotLoadingProxy.SlotViewData,
    val entrance: String
) : () -> String? {
    override fun invoke(): String? {
        // Example: slot 4 with entrance "x" gives "[tearDownPhotoTipsOverlay] tearDown, slot=4,
        // viewData=…, entrance=x".
        return LogTextBuilderUtils.newLogBuilder("[tearDownPhotoTipsOverlay] tearDown, slot=")
            .append(slot.slot)
            .append(", viewData=")
            .append(slotViewData)
            .append(", entrance=")
            .append(entrance)
            .toString()
    }
}
