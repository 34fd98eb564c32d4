/*
 * Builds a log line for the long-press state observer by appending the event's string form to a
 * fixed prefix.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive

import com.oplus.gallery.photoeditor.editingvvm.preview.LongPressEvent

/**
 * 用于记录Olive功能Section中的previewLongPressStateObserver变量日志
 *
 * @param event 长按事件。
 * @constructor 构造 [PreviewLongPressLog]。
 */
class PreviewLongPressLog(private val event: LongPressEvent) : () -> String {
    override fun invoke() = StringBuilder("previewLongPressStateObserver ")
        .append(event)
        .toString()
}
