/*
 * Builds a log line for the clip-rotate-mirror result lazily, using the texture's string form.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.gl.texure.Texture

class LogClipRotateResult(
        private val result: Texture
) : () -> String? {
    @Override
    override fun invoke(): String? {
        return LogMessageBuilder.newLogBuilder("clipRotateAndMirror, result = ").append(result).toString()
    }
}
