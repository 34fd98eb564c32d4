/*
 * Builds a work-thread error log line only when invoked: a fixed prefix followed by the
 * throwable's message, as appended by the helper.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive.engine.processor.pipeline

import com.oplus.aiunit.vision.LogStringHelper
import com.oplus.aiunit.vision.LogTextBuilderUtils

internal class RunWorkThreadErrorMessage(
    private val e: Throwable,
) : () -> String? {
    override fun invoke(): String? {
        val builder = LogTextBuilderUtils.newStringBuilder("[runWorkThread] err = ")
        return LogStringHelper.appendThrowableMessage(e, builder)
    }
}
