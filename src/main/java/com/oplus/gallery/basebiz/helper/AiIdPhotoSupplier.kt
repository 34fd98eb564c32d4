package com.oplus.gallery.basebiz.helper

/**
 * The AiIdPhotoSupplier is a function that returns whether AI ID photo is supported.
 * It is used to determine if the feature is available.
 * The result is obtained from the configuration ability wrapper.
 */
object AiIdPhotoSupplier : () -> Boolean {

    /**
     * The key is read on every call. Through SlotOverlayHelper.isAiIdPhotoSupported it is read
     * only once.
     */
    override fun invoke(): Boolean =
        ConfigAbilityWrapper.getBoolean("feature_is_support_ai_id_photo")
}
