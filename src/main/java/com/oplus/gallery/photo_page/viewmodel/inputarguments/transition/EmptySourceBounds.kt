/*
 * Singleton RectF in which every mutating override is a no-op and every intersect method returns
 * false. Calls through these methods therefore leave its default zero coordinates untouched.
 */
package com.oplus.gallery.photo_page.viewmodel.inputarguments.transition

import android.graphics.Rect
import android.graphics.RectF

/**
 * 无法被更改的空来源区域
 */
internal object EmptySourceBounds : RectF() {

    override fun set(left: Float, top: Float, right: Float, bottom: Float) {

    }

    override fun sort() {

    }

    /**
     * Returns false without changing the rect, so callers always see it as not intersecting.
     */
    override fun setIntersect(a: RectF, b: RectF): Boolean {
        return false
    }

    override fun intersect(left: Float, top: Float, right: Float, bottom: Float): Boolean {
        return false
    }

    override fun intersect(r: RectF): Boolean {
        return false
    }

    override fun union(left: Float, top: Float, right: Float, bottom: Float) {

    }

    override fun union(x: Float, y: Float) {

    }

    override fun union(r: RectF) {

    }

    override fun offset(dx: Float, dy: Float) {

    }

    override fun inset(dx: Float, dy: Float) {

    }

    override fun offsetTo(x: Float, y: Float) {

    }

    override fun set(src: Rect) {

    }

    override fun set(src: RectF) {

    }

}
