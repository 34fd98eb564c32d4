package com.oplus.aiunit.vision

/** Log message built only when the log line is printed. */
class TextureLoadedLog(private val texture: Any?) : () -> String? {
    override fun invoke(): String? = "texture loaded: $texture"
}
