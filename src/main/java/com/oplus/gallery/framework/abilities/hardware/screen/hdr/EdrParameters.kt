/*
 * Holds the geometry used to place EDR content: content size, rotation, container location,
 * visible rect and transformation matrix. deepCopy fills this instance from another without
 * replacing its location array, rect or matrix objects. equals compares the array by contents and
 * the matrix by transform. An all-zero visible rect marks the container as invisible; setInvisible
 * writes it and isInVisible tests for it.
 */
package com.oplus.gallery.framework.abilities.hardware.screen.hdr

import android.graphics.Rect
import android.util.Size

import com.oplus.gallery.foundation.util.math.Matrix

/**
 * edr parameters
 *
 * @param contentSize          [contentSize] Content Size
 * @param rotation             [rotation] Rotation
 * @param containerLocation    [containerLocation] Container location.
 * @param containerVisibleRect [containerVisibleRect] Visible area of the container. nonnull
 * @param containerMatrix      [containerMatrix] Container transformation matrix. nonnull
 */
data class EdrParameters(
    var contentSize: Size = Size(0, 0),
    var rotation: Int = 0,
    @androidx.annotation.Size(2) var containerLocation: IntArray = IntArray(2),
    var containerVisibleRect: Rect = Rect(),
    var containerMatrix: Matrix = Matrix.obtain(),
) {
    /**
     * Holders of this object's array, rect or matrix see the new values, because these are written
     * in place; contentSize is replaced by a new Size instead.
     */
    fun deepCopy(sourceParams: EdrParameters) {
        this.rotation = sourceParams.rotation
        this.contentSize =
            Size(sourceParams.contentSize.width, sourceParams.contentSize.height)
        // The copy length is this array's size, so the source array must have at least that many
        // entries.
        System.arraycopy(
            sourceParams.containerLocation,
            0,
            this.containerLocation,
            0,
            this.containerLocation.size
        )
        this.containerVisibleRect.set(sourceParams.containerVisibleRect)
        this.containerMatrix.set(sourceParams.containerMatrix)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass means an instance of a subclass never equals a plain EdrParameters.
        if (javaClass != other?.javaClass) return false

        other as EdrParameters

        if (contentSize != other.contentSize) return false
        if (rotation != other.rotation) return false
        // contentEquals compares the location values, since equality on IntArray would compare
        // identity.
        if (!containerLocation.contentEquals(other.containerLocation)) return false
        if (containerVisibleRect != other.containerVisibleRect) return false
        if (!containerMatrix.equalsTransform(other.containerMatrix)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = contentSize.hashCode()
        result = 31 * result + rotation
        result = 31 * result + containerLocation.contentHashCode()
        result = 31 * result + containerVisibleRect.hashCode()
        result = 31 * result + containerMatrix.hashCode()
        return result
    }

    /**
     * Only the exact rect (0, 0, 0, 0) counts; an empty rect elsewhere, such as (5, 5, 5, 5),
     * returns false.
     */
    fun isInVisible(): Boolean {
        return containerVisibleRect.left == 0
                && containerVisibleRect.top == 0
                && containerVisibleRect.right == 0
                && containerVisibleRect.bottom == 0
    }

    fun setInvisible() {
        containerVisibleRect.set(0, 0, 0, 0)
    }

    override fun toString(): String {
        return StringBuilder("rotation ").append(rotation)
            .append(", location ").append(containerLocation.contentToString())
            .append(", rect ").append(containerVisibleRect)
            .append(", matrix ").append(containerMatrix.matrix.contentToString())
            .toString()
    }
}
