/*
 * Lazily builds a log line with the ratio selector switch value received by the ratio selector
 * click observer.
 */
package com.oplus.gallery.photoeditor.editingvvm.transform

import com.oplus.aiunit.vision.LogTextBuilderUtils

internal class RatioSelectorClickLogLambda(private val ratioSelectorSwitch: Boolean) : () -> String? {

    override fun invoke(): String? {
        return LogTextBuilderUtils.newLogBuilder("[ratioSelectorClickObserver] val: ")
            .append(ratioSelectorSwitch)
            .toString()
    }
}
