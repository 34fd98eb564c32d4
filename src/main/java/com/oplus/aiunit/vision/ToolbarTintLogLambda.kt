/*
 * Lazily builds a log line with both tint flags and the size of the fragment's light/night element
 * list.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.basebiz.uikit.fragment.TemplateFragment

/**
 * Log message lambda for toolbar tint animation start
 */
class ToolbarTintLogLambda(private val shouldToolbarTint: Boolean, private val isNeedAnimation: Boolean, private val fragment: TemplateFragment) : () -> String? {
    override operator fun invoke(): String {
        // The list size is read when the message is built, not when this object is created.
        return LogTextBuilderUtils.newLogBuilder("startToolbarTintAnimation shouldToolbarTint:").append(this.shouldToolbarTint).append(" isNeedAnimation:").append(this.isNeedAnimation).append(" lightNightElementList.size:").append(this.fragment.lightNightElementList.size).toString()
    }
}
