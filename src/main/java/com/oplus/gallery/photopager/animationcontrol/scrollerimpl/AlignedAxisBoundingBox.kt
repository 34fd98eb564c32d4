/*
 * Derives an axis-aligned box from an oriented one. The untransformed polygon is kept in oobb,
 * transform moves only oobb, and the six boundaries are then set from its extremes on each axis.
 * setupPolygon resizes both boxes together, and clone copies both, so a clone never shares its
 * oriented box with the original.
 */
package com.oplus.gallery.photopager.animationcontrol.scrollerimpl

import com.oplus.gallery.photopager.animationcontrol.mathkernel.Matrix

open class AlignedAxisBoundingBox : BoundingBox() {
    val oobb: ObjectOrientedBoundingBox = AlignedObb()

    class AlignedObb: ObjectOrientedBoundingBox() {
        override fun findBoundary(axis: Axis): Pair<Float, Float> {
            return super.findBoundary(axis)
        }

        // Returning an AlignedObb keeps the subclass type in copies.
        override fun clone(): BoundingBox {
            return apply(AlignedObb(), this)
        }
    }

    override fun clone(): AlignedAxisBoundingBox {
        val box = apply(AlignedAxisBoundingBox(), this)
        apply(box.oobb, this.oobb)
        return box
    }

    override fun setupPolygon(width: Float, height: Float, originZ: Float) {
        // 此有向包围盒用于记录预变换的 AABB，因此顶点所在的坐标系是原本的预变换元素的坐标系
        oobb.setupPolygon(width, height, originZ)
        super.setupPolygon(width, height, originZ)
    }

    /**
     * super.transform is not called here; the boundaries come only from the transformed oobb.
     */
    override fun transform(matrix: Matrix) {
        oobb.transform(matrix)
        // 由变换后的有向包围盒求出各轴上的边界
        val (minX, maxX) = oobb.findBoundary(Axis.X)
        val (minY, maxY) = oobb.findBoundary(Axis.Y)
        val (minZ, maxZ) = oobb.findBoundary(Axis.Z)
        setBoundaries(
            Boundary.LEFT to minX,
            Boundary.RIGHT to maxX,
            Boundary.TOP to minY,
            Boundary.BOTTOM to maxY,
            Boundary.FRONT to minZ,
            Boundary.BACK to maxZ,
        )
    }

    override fun toString(): String {
        val left = this.left
        val right = this.right
        val top = this.top
        val bottom = this.bottom
        return "AABB[box: (${left}, $top - ${right}, $bottom), size: (${right - left}, ${bottom - top})]"
    }
}
