/*
 * Exposes the lazily computed camera display config flag as a Boolean function object.
 */
package com.oplus.gallery.foundation.util.systemcore

object CameraDisplayConfigSupplier : () -> Boolean {

    override fun invoke(): Boolean = FeatureUtils.CameraFeatureConfig.DISPLAY_CONFIG_LAZY.value
}
