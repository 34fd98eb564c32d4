/*
 * Holds a base matrix, which is itself, plus an AxisAngleTransform; makeFinalMatrix combines them
 * into finalMatrix, rotating about a chosen point. The other methods map points through
 * finalMatrix's inverse. They find the Y direction, turn a drag into a translation, and locate the
 * clip rectangle's corners in normalised map coordinates.
 */
package com.oplus.gallery.foundation.opengl.transform

import android.graphics.RectF

/**
 * 将自身变换与任意轴旋转组合为 finalMatrix
 */
class CompoundMatrixProxy : Matrix() {
    var drawPartialArea = false
    /**
     * Four points with stride 4, ordered top-left, bottom-left, bottom-right, top-right, with x
     * and y in the first two slots. The initial values (0,0), (0,1), (1,1), (1,0) cover the whole
     * area.
     */
    private val partialAreaPointList = floatArrayOf(0f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 1f, 1f, 0f, 0f, 1f, 0f, 0f, 0f)
    var axisAngleTransform: AxisAngleTransform = AxisAngleTransform.Empty
    /**
     * Starts as a copy of the first 32 floats of mMatrix, taken when the object is constructed.
     */
    var finalMatrix = Matrix().also { matrix ->
        System.arraycopy(mMatrix, 0, matrix.mMatrix, 0, 32)
    }
        private set
    /**
     * Refers to the object finalMatrix started as. makeFinalMatrix and reset assign finalMatrix a
     * new Matrix, so afterwards this field keeps the old object, which the methods below reset and
     * fill with inverses.
     */
    private val inverseMatrix = finalMatrix

    /**
     * Empty's apply does nothing, so this has an effect only after axisAngleTransform is set to
     * another instance.
     */
    fun applyAxisAngleTransform(matrixProxy: CompoundMatrixProxy) {
        axisAngleTransform.apply(matrixProxy.axisAngleTransform)
    }

    /**
     * The difference between the mapped origin and the mapped (0,1,0) is the direction the unit Y
     * axis came from, before finalMatrix.
     */
    fun calculateRelativelyYAxis(): Vector {
        val resultMatrix = Matrix()
        finalMatrix.invert(resultMatrix)

        val oPoint = resultMatrix.mapVector(Vector(0f, 0f, 0f, 1))
        val oY = resultMatrix.mapVector(Vector(0f, 1f, 0f, 1))
        return Vector(oY.x - oPoint.x, oY.y - oPoint.y, oY.z - oPoint.z, 1)
    }

    /**
     * The delta is measured after mapping back, so it is in pre-transform units; if finalMatrix
     * only scales by 2, translateX 10 gives deltaX -5.
     */
    fun calculateTranslateTransform(translateX: Float, translateY: Float, inputX: Float, inputY: Float): Matrix? {
        val actualBefore = Vector(inputX, inputY, 0f, 1)
        val actualAfter = Vector(inputX - translateX, inputY - translateY, 0f, 1)

        val normalized = Matrix()
        finalMatrix.invert(normalized)
        // mapVector changes the vector passed in; the results are read back from actualBefore and
        // actualAfter.
        normalized.mapVector(actualBefore)
        normalized.mapVector(actualAfter)

        val matrix = Matrix()
        val deltaX = actualAfter.x - actualBefore.x
        val deltaY = actualAfter.y - actualBefore.y
        val deltaZ = actualAfter.z - actualBefore.z
        matrix.translate(deltaX, deltaY, deltaZ)
        return matrix
    }

    /**
     * 计算图篇处于可是区域的四个点
     */
    fun getPartialAreaPointList(finalMapWidth: Float, finalMapHeight: Float, clipRectF: RectF): FloatArray? {
        val resultMatrix = inverseMatrix
        resultMatrix.reset()
        finalMatrix.invert(resultMatrix)
        // With a non-positive map size nothing is divided: the list is returned as it stands, or
        // null.
        if (finalMapHeight <= 0 || finalMapWidth <= 0) {
            return if (drawPartialArea) partialAreaPointList else null
        }
        // 同时面对多个源点的操作
        val topLeftPoint = Vector(clipRectF.left, clipRectF.top, 0f, 1)
        val bottomLeftPoint = Vector(clipRectF.left, clipRectF.bottom, 0f, 1)
        val topRightPoint = Vector(clipRectF.right, clipRectF.top, 0f, 1)
        val bottomRightPoint = Vector(clipRectF.right, clipRectF.bottom, 0f, 1)
        resultMatrix.mapVector(topLeftPoint)
        resultMatrix.mapVector(bottomLeftPoint)
        resultMatrix.mapVector(topRightPoint)
        resultMatrix.mapVector(bottomRightPoint)
        // Only the x and y slots are written. With an identity finalMatrix, clip left 100 on a
        // 400-wide map gives x 0.25. When drawPartialArea is false the corners are still mapped
        // but null is returned.
        if (drawPartialArea) {
            partialAreaPointList[0] = topLeftPoint.x / finalMapWidth
            partialAreaPointList[1] = topLeftPoint.y / finalMapHeight

            partialAreaPointList[4] = bottomLeftPoint.x / finalMapWidth
            partialAreaPointList[5] = bottomLeftPoint.y / finalMapHeight

            partialAreaPointList[8] = bottomRightPoint.x / finalMapWidth
            partialAreaPointList[9] = bottomRightPoint.y / finalMapHeight

            partialAreaPointList[12] = topRightPoint.x / finalMapWidth
            partialAreaPointList[13] = topRightPoint.y / finalMapHeight
        }
        return if (drawPartialArea) partialAreaPointList else null
    }

    /**
     * Maps the screen point through this matrix's inverse to get fromPoint. It then builds on a
     * copy of this matrix: a translate, the past rotations and the current rotation. A final
     * translate keeps the screen point in place, and finalMatrix becomes a new Matrix holding the
     * result.
     */
    fun makeFinalMatrix(fromPointX: Float, fromPointY: Float) {
        val rotateConfig = axisAngleTransform
        val centerOCProxy = CompoundMatrixProxy().apply {
            System.arraycopy(this@CompoundMatrixProxy.mMatrix, 0, mMatrix, 0, 32)
        }
        // getFormatAngle folds the angle into the range -360 to 360 before rotating.
        val angle = rotateConfig.getFormatAngle()
        val axis = rotateConfig.axis

        val invertTmp = inverseMatrix
        invertTmp.reset()
        centerOCProxy.invert(invertTmp)
        val fromPoint = Vector(fromPointX, fromPointY, 0f, 1)
        invertTmp.mapVector(fromPoint)

        val needDesMatrix = CompoundMatrixProxy().apply {
            System.arraycopy(this@CompoundMatrixProxy.mMatrix, 0, mMatrix, 0, 32)
        }

        // 以旋转点中心点进行旋转
        with(needDesMatrix) {
            translate(-fromPoint.x, -fromPoint.y)
            preConcat(rotateConfig.allPastTransform)
            rotate(angle, axis.x, axis.y, axis.z)


            // The inverse of the partly built matrix shows where the screen point now maps from,
            // and that position is compared with fromPoint.
            invertTmp.reset()
            invert(invertTmp)
            val finalPoint = Vector(fromPointX, fromPointY, 0f, 1)
            invertTmp.mapVector(finalPoint)

            translate(finalPoint.x - fromPoint.x, finalPoint.y - fromPoint.y, finalPoint.z - fromPoint.z) // 保证旋转点位置不变
        }
        finalMatrix = Matrix().also {
            it.set(needDesMatrix)
        }
    }

    /**
     * Clears this matrix and the rotation, then rebuilds finalMatrix as a fresh copy of the
     * cleared matrix.
     */
    override fun reset() {
        super.reset()
        axisAngleTransform.reset()
        finalMatrix = Matrix().also { matrix ->
            matrix.set(this@CompoundMatrixProxy)
        }
    }

    override fun toString(): String {
        return super.toString() + "\n rotateConfig = $axisAngleTransform "
    }

    companion object {
        internal const val INDEX_Z_TRANSLATE = 14
        const val TAG = "CompoundMatrixProxy"
    }
}
