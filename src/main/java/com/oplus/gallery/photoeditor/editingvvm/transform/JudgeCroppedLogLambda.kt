/*
 * Lazily builds a log line for judgeAndNotifyImageCropped with its forceHide and cropped values,
 * both fixed at construction.
 */
package com.oplus.gallery.photoeditor.editingvvm.transform

import com.oplus.aiunit.vision.LogTextBuilderUtils

internal class JudgeCroppedLogLambda(private val forceHide: Boolean, private val cropped: Boolean) : () -> String? {
    override fun invoke(): String? {
        return LogTextBuilderUtils.newLogBuilder("judgeAndNotifyImageCropped, forceHide=")
            .append(forceHide)
            .append(", cropped=").append(cropped)
            .toString()
    }
}
