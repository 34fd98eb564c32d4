/*
 * Builds a log line for the single-tap state observer from a fixed prefix and the event's
 * toString; it is visible only within its module.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive

import com.oplus.gallery.photoeditor.editingvvm.preview.SingleTapEvent

/**
 * 用于记录Olive功能Section中的previewSingleTapStateObserver变量日志
 *
 * @param event 单击事件。
 * @constructor 构造 [PreviewSingleTapLog]。
 */
internal class PreviewSingleTapLog(private val event: SingleTapEvent) : () -> String {
    override fun invoke() = StringBuilder("previewSingleTapStateObserver ")
        .append(event)
        .toString()
}
