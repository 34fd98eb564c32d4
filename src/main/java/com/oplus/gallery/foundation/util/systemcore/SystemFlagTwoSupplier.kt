/*
 * Passes through the lazily computed second system flag as a non-null String.
 */
package com.oplus.gallery.foundation.util.systemcore

object SystemFlagTwoSupplier : () -> String {

    override fun invoke(): String = FeatureUtils.SystemFeatureConfig.SYSTEM_FLAG_TWO_LAZY.value
}
