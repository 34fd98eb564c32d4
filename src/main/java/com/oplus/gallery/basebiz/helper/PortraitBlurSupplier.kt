package com.oplus.gallery.basebiz.helper

/**
 * The [PortraitBlurSupplier] is a function that returns whether the portrait blur feature is supported.
 * It is used to determine if the feature is available.
 * The result is obtained from the configuration ability wrapper.
 */
object PortraitBlurSupplier : () -> Boolean {
    /**
     * SlotOverlayHelper reads this only for items whose format carries the portrait blur bit. The
     * result is cached there after the first read.
     */
    override fun invoke(): Boolean =
        ConfigAbilityWrapper.getBoolean("feature_is_support_portraitblur")
}
