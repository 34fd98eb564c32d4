/*
 * Builds the log text for an invalid visible item range, appending the range in IntRange's own
 * form, for example 0..9.
 */
package com.oplus.gallery.business_lib.timeline.view

internal class VisibleRangeLogMessage(private val type: String, private val itemRange: IntRange): () -> String? {
    override fun invoke(): String = StringBuilder("onVisibleRangeChanged, type[").append(type).append("], itemRange: ").append(itemRange).append(" invalid, return.").toString()
}
