/*
 * Lazy log message that prints newTagFlags twice: first the raw value, which may be null, then
 * CameraMode's description of it.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.model.data.base.utils.Constants

class ParametricTagLog(val newTagFlags: Int?) : () -> String? {
    override fun invoke(): String {
        return LogTextBuilderUtils.newLogBuilder("isBecomeParametric, newTagFlags=").append(
            newTagFlags
        ).append(", newTagFlags=").append(Constants.CameraMode.getTagFlagDesc(newTagFlags)).toString()
    }
}
