/*
 * Passes through the lazily computed first system flag, which may be null.
 */
package com.oplus.gallery.foundation.util.systemcore

object SystemFlagOneSupplier : () -> String? {

    override fun invoke(): String? = FeatureUtils.SystemFeatureConfig.SYSTEM_FLAG_ONE_LAZY.value
}
