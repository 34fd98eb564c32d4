/*
 * Supplies a debug message for a device info update, listing the device name, Hassel flag,
 * sub-watermark type and the item's tag flags. The text is built only when invoked.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem

class DeviceInfoLogMessage(
    private val deviceName: String,
    private val isHasselPhoto: Boolean,
    private val subWatermarkType: Int,
    private val item: MediaItem
) : () -> String? {
    override fun invoke(): String = "[updateDeviceInfo]" +
            " deviceName = " + deviceName +
            " ,isHasselPhoto = " + isHasselPhoto +
            " ,subWatermarkType = " + subWatermarkType +
            " ,tagFlags:" + item.tagFlags
}
