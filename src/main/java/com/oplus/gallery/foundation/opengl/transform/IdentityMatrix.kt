/*
 * A shared Matrix singleton used as an identity reference, for example by
 * AxisAngleTransform.apply. Every override that reads stored values first calls unitization() and
 * then defers to Matrix. The mapping methods skip the matrix and leave their input unchanged.
 */
package com.oplus.gallery.foundation.opengl.transform

object IdentityMatrix : Matrix() {

    override fun getMatrix(): FloatArray {
        unitization()
        return super.getMatrix()
    }

    /**
     * Hands back the very vector it was given, unmapped; null stays null.
     */
    override fun mapVector(vec: Vector?): Vector? = vec

    override fun map2DPoints(pts: FloatArray?) {
    }

    override fun map2DVectors(vec: FloatArray?) {
    }

    override fun map3DPoints(pts: FloatArray?) {
    }

    override fun map3DVectors(vec: FloatArray?) {
    }

    override fun isAffine(): Boolean {
        unitization()
        return super.isAffine()
    }

    override fun setPolyToPoly2D(
        src: FloatArray?,
        srcIndex: Int,
        dst: FloatArray?,
        dstIndex: Int,
        pointCount: Int
    ): Boolean {
        unitization()
        return super.setPolyToPoly2D(src, srcIndex, dst, dstIndex, pointCount)
    }

    override fun setPolyToPoly3D(
        src: FloatArray?,
        srcIndex: Int,
        dst: FloatArray?,
        dstIndex: Int,
        pointCount: Int
    ): Boolean {
        unitization()
        return super.setPolyToPoly3D(src, srcIndex, dst, dstIndex, pointCount)
    }

    override fun invert(inverse: Matrix?): Boolean {
        unitization()
        return super.invert(inverse)
    }

    override fun equalsTransform(matrix: Matrix?): Boolean {
        unitization()
        return super.equalsTransform(matrix)
    }
}
