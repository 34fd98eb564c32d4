package com.oplus.gallery.basebiz.helper

/**
 * The SuperTextSupplier is a function that determines whether Super Text V2 is supported.
 * It is used to check the availability of Super Text V2 feature.
 */
object SuperTextSupplier : () -> Boolean {

    /**
     * Reads the config flag on each call. The lazy isSuperTextV2Supported caches the first result.
     */
    override fun invoke(): Boolean =
        ConfigAbilityWrapper.getBoolean("feature_is_support_super_text_v2")
}
