/*
 * Lazily logs that the first preview-area argument is not a Boolean; args must hold at least one
 * element.
 */
package com.oplus.aiunit.vision

internal class PreviewAreaSizeLog(private val args: Array<Any?>) :
    () -> String {
    override fun invoke(): String = StringBuilder("[onPreviewAreaSizeRequested] ")
        .append(args[0])
        .append(" not Boolean")
        .toString()
}
