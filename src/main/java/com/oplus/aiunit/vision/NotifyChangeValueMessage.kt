/*
 * Lazily builds a beauty log line that pairs the view model's lastValue, read when the text is
 * built, with the new value.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.beauty.BeautyVM

class NotifyChangeValueMessage(private val viewModel: BeautyVM, private val value: Int) : () -> String? {
    override fun invoke(): String = LogTextBuilderUtils.newLogBuilder("notifyChangeValue: lastValue = ")
        .append(viewModel.lastValue).append(", value = ").append(value)
        .toString()
}
