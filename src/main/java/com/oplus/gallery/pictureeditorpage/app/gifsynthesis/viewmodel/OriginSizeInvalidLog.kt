/*
 * Builds the invalid-origin-size message only when logged, appending the size after the prefix.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.viewmodel

import android.util.SizeF

import com.oplus.aiunit.vision.LogTextBuilderUtils

internal class OriginSizeInvalidLog(private val originSize: SizeF) : () -> String {
    override fun invoke(): String = LogTextBuilderUtils.newLogBuilder("calculateDefinitionSize originSize is invalid:")
        .append(originSize)
        .toString()
}
