/*
 * Listener that turns a resolved camera address into a watermark address bean, logs it, hands the
 * bean and formatted address to the callback, then pauses the camera details helper. The mode
 * picks only the log tag and whether the formatted address is logged; both branches convert, call
 * back and pause in the same order.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.model.data.location.camera.CameraAddressResolver
import com.oplus.gallery.business_lib.model.data.location.camera.CameraDetailsHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.ocs.camera.ipuapi.process.watermark.WatermarkLocationParser
import com.oplus.ocs.camera.ipuapi.process.watermark.entity.WatermarkAddressBean
import com.oplus.ocs.ipu.location.CameraAddress

internal class CameraAddressUpdateListener(
    private val callback: (WatermarkAddressBean, String?) -> Unit,
    private val mode: Int
) : CameraAddressResolver.CameraAddressResolvingListener {

    override fun onAddressAvailable(cameraAddress: CameraAddress, formattedAddress: String?) {
        // Mode 0 also logs the formatted address; any other value, negatives included, takes the
        // else branch.
        when (mode) {
            0 -> {
                val bean = WatermarkLocationParser.convertToWatermarkAddressBean(cameraAddress)
                GLog.d(
                    "WatermarkExtendUntil",
                    "[updateLocation] bean:${bean} address=${formattedAddress}"
                )
                callback(bean, formattedAddress)
                CameraDetailsHelper.pause()
            }
            else -> {
                val bean = WatermarkLocationParser.convertToWatermarkAddressBean(cameraAddress)
                GLog.d(
                    "WatermarkInfoEditorUtil",
                    "[updateLocation] bean:${bean}"
                )
                callback(bean, formattedAddress)
                CameraDetailsHelper.pause()
            }
        }
    }
}
