/*
 * Used when no conversion matches. Both draw methods do nothing and return -1, and combine ignores
 * its argument.
 */
package com.oplus.gallery.foundation.effect

import android.graphics.Rect
import com.oplus.gallery.foundation.opengl.filter.IFilter
import com.oplus.gallery.foundation.opengl.renderer.GLCanvas
import com.oplus.gallery.foundation.opengl.renderer.IBaseTexture

class EmptyFilter: IFilter{
    override fun combine(filter: IFilter) {
        //empty filter
    }

    override fun draw(texture: IBaseTexture, canvas: GLCanvas): Int {
        //empty filter
        return -1
    }

    override fun draw(
        texture: IBaseTexture,
        canvas: GLCanvas,
        rect: ArrayList<Rect>
    ): Int {
        //empty filter
        return -1
    }
}
