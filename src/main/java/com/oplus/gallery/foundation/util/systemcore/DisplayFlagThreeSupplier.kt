/*
 * Exposes the lazily computed third display config flag as a Boolean function object.
 */
package com.oplus.gallery.foundation.util.systemcore

object DisplayFlagThreeSupplier : () -> Boolean {

    override fun invoke(): Boolean = FeatureUtils.DisplayFeatureConfig.DISPLAY_FLAG_THREE_LAZY.value
}
