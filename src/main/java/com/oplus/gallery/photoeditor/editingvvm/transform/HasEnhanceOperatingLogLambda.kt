/*
 * Lazily builds a log line stating whether an image quality enhance operation was found in the
 * operating stack.
 */
package com.oplus.gallery.photoeditor.editingvvm.transform

import com.oplus.aiunit.vision.LogTextBuilderUtils

internal class HasEnhanceOperatingLogLambda(private val hasEnhanced: Boolean) : () -> String? {
    override fun invoke(): String? = LogTextBuilderUtils.newLogBuilder("hasEnhanceOperatingInStack = ")
        .append(hasEnhanced)
        .toString()
}
