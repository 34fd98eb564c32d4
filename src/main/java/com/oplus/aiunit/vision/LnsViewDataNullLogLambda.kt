package com.oplus.aiunit.vision

/**
 * Log message lambda for lnsBitmap or viewDataId null
 */
object LnsViewDataNullLogLambda : () -> String? {
    /**
     * A fixed message, so one shared object serves every call.
     */
    override operator fun invoke() = "[notifyLnsViewDataToShow] lnsBitmap or viewDataId is null"
}
