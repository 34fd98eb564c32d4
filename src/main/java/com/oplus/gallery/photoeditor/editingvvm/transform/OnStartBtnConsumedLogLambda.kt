/*
 * Lazily builds a log line stating whether the ENTER notification sent after the start button was
 * consumed.
 */
package com.oplus.gallery.photoeditor.editingvvm.transform

import com.oplus.aiunit.vision.LogTextBuilderUtils

internal class OnStartBtnConsumedLogLambda(private val isConsumed: Boolean) : () -> String? {
    override fun invoke(): String? =
        LogTextBuilderUtils.newLogBuilder("onStartBtnClicked. ENTER isConsumed: ")
            .append(isConsumed)
            .toString()
}
