/*
 * Converts a texture's content into the display's current wide-gamut color space by running a
 * color-space filter that renders into a new texture, then swapping that id into the texture. Both
 * draw methods bind the texture first, so uploads happen even when no conversion is needed, and
 * they return early when no filter applies. After a conversion the old id goes back to the
 * TexturePool when the canvas uses one. An external OES texture is also flagged, so CommonTexture
 * reports a 2D target for its new id.
 */
package com.oplus.gallery.photoeditor.gl.texure

import android.graphics.ColorSpace
import android.graphics.Rect
import android.opengl.GLES11Ext
import com.oplus.gallery.foundation.effect.ColorSpaceFilterManager
import com.oplus.gallery.foundation.opengl.filter.IFilter
import com.oplus.gallery.foundation.opengl.pool.TexturePool
import com.oplus.gallery.foundation.opengl.renderer.GLCanvas
import com.oplus.gallery.foundation.util.display.ColorModelManager

/**
 * Filter wrapper.
 */
internal class FilterWrapper {

    /**
     * Returns null when the texture has no color space or already matches the target, which
     * callers treat as nothing to do.
     */
    fun getFilterForColorSpace(texture: BasicTexture, targetSpace: ColorSpace): IFilter? {
        val sourceSpace = texture.colorSpace ?: return null
        return if (sourceSpace != targetSpace) {
            ColorSpaceFilterManager.getFilter(sourceSpace, targetSpace)
        } else {
            null
        }
    }

    /**
     * Draw texture with convert color space.
     */
    fun draw(canvas: GLCanvas, texture: BasicTexture) {
        val curSpace = ColorModelManager.wideGamutColorSpace
        var updateContent = texture.onBind(canvas)
        // For a CommonTexture with an OES target, conversion runs only when onBind latched a new
        // SurfaceTexture frame, not merely whenever content is valid.
        if (texture is CommonTexture && texture.target == GLES11Ext.GL_TEXTURE_EXTERNAL_OES) {
            updateContent = texture.hasUpdateTex
        }
        // Throws if the wide-gamut color space is null.
        val filter = getFilterForColorSpace(texture, curSpace!!) ?: return
        if (updateContent) {
            val newId = filter.draw(texture, canvas)
            // -1 means the filter produced no texture, so the texture's id and color space stay
            // unchanged.
            if (newId != -1) {
                if (canvas.useTexturePool) {
                    TexturePool.getTexturePool().recycleTexture(
                        texture = texture.mId,
                        width = texture.textureWidth,
                        height = texture.textureHeight,
                    )
                }
                texture.mId = newId
                texture.setColorSpace(curSpace)
                if (texture.target == GLES11Ext.GL_TEXTURE_EXTERNAL_OES) {
                    texture.mNeedChangeTarget = true
                }
            }
        }
    }

    /**
     * Draw texture with convert color space.
     */
    fun draw(canvas: GLCanvas, texture: BasicTexture, rect: ArrayList<Rect>) {
        val curSpace = ColorModelManager.wideGamutColorSpace
        val updateContent = texture.onBind(canvas)
        // Same flow limited to the given rectangles. The old id goes back through the UV recycle
        // call, the convert rect is cleared, and the OES frame check is not made.
        val filter = getFilterForColorSpace(texture, curSpace!!) ?: return
        if (updateContent) {
            val newId = filter.draw(texture, canvas, rect)
            if (newId != -1) {
                if (canvas.useTexturePool) {
                    TexturePool.getTexturePool().recycleTextureUV(
                        texture = texture.mId,
                        width = texture.textureWidth,
                        height = texture.textureHeight,
                    )
                }
                texture.mId = newId
                texture.setColorSpace(curSpace)
                texture.clearConvertRect()
                if (texture.target == GLES11Ext.GL_TEXTURE_EXTERNAL_OES) {
                    texture.mNeedChangeTarget = true
                }
            }
        }
    }
}
