/*
 * Builds log text for watermark data that was found corrupted and is being reinitialized,
 * appending the stored device name.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.watermark.file.WatermarkDevice

class WatermarkDeviceLog(private val watermarkDevice: WatermarkDevice) : () -> String {
    override fun invoke(): String {
        return VisionUtils.newLogBuilder("[getDevice] The watermark data has been corrupted,so initialize it. Disordered device name is ")
            .append(watermarkDevice.deviceName)
            .toString()
    }
}
