/*
 * Log message supplier showing the post texture being set, which may be null.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.gl.texure.Texture

class SetPostTextureLog(private val postTexture: Texture?) : Function0<String?> {
    override fun invoke(): String? {
        return LogTextBuilderUtils.newLogBuilder("setPostTexture: ").append(postTexture).toString()
    }
}
