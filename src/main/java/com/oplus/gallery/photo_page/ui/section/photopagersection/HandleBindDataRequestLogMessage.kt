/*
 * Builds the log text for a bind-data request whose slot is invalid, joining the item's position
 * and the requested slot index into one string.
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection

import com.oplus.aiunit.vision.LogTextBuilderUtils
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData

/**
 * @return 处理bindData请求的log信息
 */
internal class HandleBindDataRequestLogMessage(
    private val itemData: PhotoItemViewData,
    private val bindDataRequest: PhotoSlotLoadingProxy.BindDataRequest
) : () -> String? {
    /**
     * Example: position 5 and request slot 2 give "[handleBindDataRequest] invalid slot,
     * position=5, requestSlot=2".
     */
    override fun invoke(): String? {
        return LogTextBuilderUtils.newLogBuilder("[handleBindDataRequest] invalid slot, position=")
            .append(itemData.position)
            .append(", requestSlot=")
            .append(bindDataRequest.slotIndex)
            .toString()
    }
}
