/*
 * Builds the blur update log message only when the logger invokes it, from the given params and
 * progress.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.blur.BlurParams

class BlurUpdateLog(private val params: BlurParams, private val progress: Int) : () -> String? {
    override fun invoke(): String = StringBuilder("[notifyUpdateBlur] params: ").append(params)
        .append(", progress: ").append(progress).toString()
}
