/*
 * When invoked, builds a log message saying corrupted watermark data was reset, ending with the
 * device name from the struct converted through asWatermarkDevice().
 */
package com.oplus.gallery.photoeditor.editingvvm.watermark.utils

import com.oplus.aiunit.vision.LogTextBuilderUtils

class DeviceNameCorruptionLog(private val deviceStruct: WatermarkReadUtil.WatermarkDeviceStruct) :
    () -> String? {
    override fun invoke(): String? {
        return LogTextBuilderUtils.newLogBuilder("[getDevice] The watermark data has been corrupted,so initialize it." +
            " Disordered device name is ")
            .append(deviceStruct.asWatermarkDevice().deviceName)
            .toString()
    }
}
