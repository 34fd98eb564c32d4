package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.model.data.base.utils.Constants

/**
 * Parametric camera mode change log builder.
 *
 * This lambda function generates a log message when checking whether the camera mode became parametric.
 *
 * @property oldTagFlags Previous tag flags value.
 */
class ParametricTagFlagsLog(private val oldTagFlags: Int?) : () -> String {
    override fun invoke(): String {
        // oldTagFlags may be null. It then prints as "null" and is passed to getTagFlagDesc as it
        // is.
        return "isBecomeParametric, oldTagFlags=$oldTagFlags, oldTagFlags=" +
            Constants.CameraMode.getTagFlagDesc(oldTagFlags)
    }

}
