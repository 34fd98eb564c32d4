/*
 * Builds a log line for EXIF migration when invoked. The line shows the target tag flags both as a
 * raw integer and as the description the camera-mode constants give for those flags.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.model.data.base.utils.Constants

class MigrateExifTagMessage(private val targetFileTagFlags: Int) : () -> String? {
    override fun invoke(): String? {
        return LogMessageBuilder.newLogBuilder("migrateExifData, targetTagFlags=")
            .append(targetFileTagFlags)
            .append(", desc=")
            .append(Constants.CameraMode.getTagFlagDesc(targetFileTagFlags))
            .toString()
    }
}
