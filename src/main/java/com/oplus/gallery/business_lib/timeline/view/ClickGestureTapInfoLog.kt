/*
 * Builds a tap log line only when invoked, so position 5 with preview false gives "onSingleTapUp
 * position:5 isPreview:false".
 */
package com.oplus.gallery.business_lib.timeline.view

internal class ClickGestureTapInfoLog(private val position: Int, private val isPreview: Boolean) : () -> String? {
    override fun invoke(): String = StringBuilder("onSingleTapUp position:").append(position).append(" isPreview:").append(isPreview).toString()
}
