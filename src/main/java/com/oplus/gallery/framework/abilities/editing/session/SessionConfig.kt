/*
 * Bundles the settings for one editing session: a foreground flag, the output and preview stream
 * configs, and long-photo ratio, memory and length limits. toString prints all six fields, using
 * each nested config's own text.
 */
package com.oplus.gallery.framework.abilities.editing.session

internal data class SessionConfig(
    val isForeground: Boolean,
    val output: OutputConfig,
    val preview: PreviewConfig,
    val longPhotoMinRatio: Float,
    val longPhotoMemoryLimit: Int,
    val photoMaxLength: Int
) {
    override fun toString(): String {
        return "SessionConfig(isForeground=$isForeground, " +
            "output=$output, preview=$preview, " +
            "longPhotoMinRatio=$longPhotoMinRatio, " +
            "longPhotoMemoryLimit=$longPhotoMemoryLimit, " +
            "photoMaxLength=$photoMaxLength)"
    }
}
