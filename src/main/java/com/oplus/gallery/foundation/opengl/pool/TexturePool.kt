/*
 * Lends RGBA GL textures out by exact size, per thread, so renderers can reuse GPU storage instead
 * of reallocating it. getTexture and getTextureUV take a matching texture out of their map, or
 * allocate a new one with linear filtering and edge clamping. Callers hand textures back through
 * the recycle methods, which file them under the same size key. Each map holds at most one texture
 * per size, and a lent texture is not tracked until it is recycled. releaseAllTexture unloads
 * whatever is pooled through the canvas and empties both maps.
 */
package com.oplus.gallery.foundation.opengl.pool

import android.opengl.GLES11Ext
import android.opengl.GLES20
import com.oplus.gallery.foundation.opengl.renderer.GLCanvas
import com.oplus.gallery.foundation.opengl.renderer.IBaseTexture

class TexturePool private constructor() {

    /**
     * Size key to texture name; normal and UV textures are pooled apart and never mix.
     */
    private val textures = HashMap<String, Int>()
    private val uvTextures = HashMap<String, Int>()

    private fun buildKey(width: Int, height: Int): String {
        // For example, 1920 by 1080 gives "1920 + 1080", and 1080 by 1920 is a different key.
        return "$width" + " + " + "$height"
    }

    fun getTexture(width: Int, height: Int, canvas: GLCanvas): Int {
        var texture: Int?
        val key = buildKey(width, height)
        // Removing rather than reading means one pooled texture is never lent to two callers at
        // once.
        texture = textures.remove(key)
        if (texture == null) {
            // On a miss, a new texture name comes from the canvas's glId and gets fresh storage of
            // the requested size.
            texture = canvas.glId.generateTextureWithoutRegister()
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture)
            // Null data allocates storage only, so the contents are undefined until something
            // renders into it.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null)
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR.toFloat())
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR.toFloat())
            // Clamping keeps sampling at the borders from wrapping to the opposite edge.
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE.toFloat())
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE.toFloat())
        }
        return texture
    }

    fun getTextureUV(width: Int, height: Int, canvas: GLCanvas): Int {
        var texture: Int?
        val key = buildKey(width, height)
        // Same lend-by-removal path as getTexture, but drawing from the UV map only.
        texture = uvTextures.remove(key)
        if (texture == null) {
            texture = canvas.glId.generateTextureWithoutRegister()
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture)
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null)
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR.toFloat())
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR.toFloat())
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE.toFloat())
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE.toFloat())
        }
        return texture
    }

    fun recycleTexture(texture: IBaseTexture) {
        // External OES textures are not pooled
        if (texture.target == GLES11Ext.GL_TEXTURE_EXTERNAL_OES) {
            return
        }
        // Files the texture under its own textureWidth and textureHeight, so a later getTexture
        // finds it only if those equal the requested size.
        recycleTexture(texture.id, texture.textureWidth, texture.textureHeight)
    }

    fun recycleTexture(texture: Int, width: Int, height: Int) {
        // -1 stands for no texture and is not pooled.
        if (texture == -1) {
            return
        }
        val key = buildKey(width, height)
        // One texture per key: recycling a second texture of the same size replaces the earlier
        // entry.
        textures[key] = texture
    }

    fun recycleTextureUV(texture: Int, width: Int, height: Int) {
        if (texture == -1) {
            return
        }
        val key = buildKey(width, height)
        uvTextures[key] = texture
    }

    /**
     * With a null canvas nothing is unloaded, but both maps are still emptied.
     */
    fun releaseAllTexture(canvas: GLCanvas?) {
        val textureSet = textures.entries
        val imageTextureSet = uvTextures.entries
        for (value in textureSet) {
            canvas?.unloadTexture(value.value)
        }
        for (value in imageTextureSet) {
            canvas?.unloadTexture(value.value)
        }
        textures.clear()
        uvTextures.clear()
    }

    companion object {
        private val threadInstance = ThreadLocal<TexturePool>()

        @JvmStatic
        fun getTexturePool(): TexturePool {
            // One pool per thread, created on that thread's first call.
            return threadInstance.get() ?: TexturePool().also { threadInstance.set(it) }
        }
    }
}
