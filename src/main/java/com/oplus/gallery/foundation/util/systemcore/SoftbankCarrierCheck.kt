/*
 * True only when the lazily computed camera config string equals "SOFTBANK" exactly, case
 * included.
 */
package com.oplus.gallery.foundation.util.systemcore

object SoftbankCarrierCheck : () -> Boolean {

    override fun invoke(): Boolean = FeatureUtils.CameraFeatureConfig.CAMERA_CONFIG_LAZY.value == "SOFTBANK"
}
