/*
 * Lazily builds the log line recording whether the enhance entry check passed after the start
 * button was clicked.
 */
package com.oplus.gallery.photoeditor.editingvvm.transform

import com.oplus.aiunit.vision.LogTextBuilderUtils

internal class ImageQualityEnhanceEntryLogLambda(private val support: Boolean) : () -> String? {
    override fun invoke(): String? = LogTextBuilderUtils.newLogBuilder("onStartBtnClicked, imageQualityEnhanceEntryCheck = ")
        .append(support)
        .toString()
}
