package com.oplus.gallery.foundation.opengl.renderer

import android.opengl.GLES20

/**
 * Texture names of one GL canvas ([GLCanvas.getGLId]); call on the GL thread.
 */
class GLId {
    /**
     * A new texture name for [texture], which keeps it as its id and deletes it when it is recycled.
     */
    fun generateTexture(texture: IBaseTexture): Int = generateTextureWithoutRegister()

    /**
     * A new texture name that no texture object owns; the caller deletes it (TexturePool keeps such names).
     */
    fun generateTextureWithoutRegister(): Int {
        val ids = IntArray(1)
        GLES20.glGenTextures(1, ids, 0)
        return ids[0]
    }
}
