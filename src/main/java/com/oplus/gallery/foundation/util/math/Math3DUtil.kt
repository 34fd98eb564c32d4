package com.oplus.gallery.foundation.util.math

object Math3DUtil {
    /**
     * Component offsets in a 4-float homogeneous vector (x, y, z, w).
     */
    const val X = 0
    const val Y = 1
    const val Z = 2
    const val W = 3

    /**
     * Normalizes a homogeneous coordinate in place: x, y and z are divided by w
     * (computed in double precision) and w is set to 1.
     * @param vector array holding the homogeneous coordinate.
     * @param offset index of the coordinate's x component in [vector].
     */
    @JvmStatic
    fun homogeneousNormalization(vector: FloatArray, offset: Int): FloatArray {
        // A w of zero makes the reciprocal infinite, so x, y and z become infinite or NaN; w is
        // still reset to 1.
        val reciprocal = 1.0 / vector[offset + W]
        val x = vector[offset + X] * reciprocal
        val y = vector[offset + Y] * reciprocal
        val z = vector[offset + Z] * reciprocal
        vector[offset + X] = x.toFloat()
        vector[offset + Y] = y.toFloat()
        vector[offset + Z] = z.toFloat()
        vector[offset + W] = 1f
        return vector
    }

    /**
     * Homogeneous w values: 0 marks a direction, which the translation part of a matrix leaves
     * unchanged; 1 marks a point, which it moves.
     */
    const val DIRECTION = 0f
    const val POINT = 1f
    const val SCALE_UNIT = 1f

    /**
     * Every buffer taken from this pool in the functions below is recycled before they return.
     */
    @JvmField
    val matrixPool = ResourcePool()

    /**
     * transform a 3D direction to 2D direction via MVP matrix.
     * @param mvp MVP matrix.
     */
    @JvmStatic
    fun projectDirection(mvp: FloatArray, x: Float, y: Float, z: Float): FloatArray {
        val tempCoordinateBuffer = matrixPool.obtainMatrix3DArray()
        // Separate input and output buffers are needed because multiplyMV requires that the result
        // not overlap its input vector.
        val resultCoordinateBuffer = matrixPool.obtainMatrix3DArray()
        tempCoordinateBuffer.array[X] = x
        tempCoordinateBuffer.array[Y] = y
        tempCoordinateBuffer.array[Z] = z
        tempCoordinateBuffer.array[W] = DIRECTION
        android.opengl.Matrix.multiplyMV(
            resultCoordinateBuffer.array, 0,
            mvp,
            0, tempCoordinateBuffer.array, 0
        )
        // Values are copied out before the pooled buffers are recycled, and w is reported as
        // DIRECTION whatever the product gave.
        val result = floatArrayOf(
            resultCoordinateBuffer.array[X],
            resultCoordinateBuffer.array[Y],
            resultCoordinateBuffer.array[Z],
            DIRECTION
        )
        tempCoordinateBuffer.recycle()
        resultCoordinateBuffer.recycle()
        return result
    }

    /**
     * transform a 3D point to 2D point via MVP matrix.
     * @param mvp MVP matrix.
     */
    @JvmStatic
    fun projectPoint(mvp: FloatArray, x: Float, y: Float, z: Float): FloatArray {
        val tempCoordinateBuffer = matrixPool.obtainMatrix3DArray()
        val resultCoordinateBuffer = matrixPool.obtainMatrix3DArray()
        tempCoordinateBuffer.array[X] = x
        tempCoordinateBuffer.array[Y] = y
        tempCoordinateBuffer.array[Z] = z
        tempCoordinateBuffer.array[W] = POINT
        android.opengl.Matrix.multiplyMV(
            resultCoordinateBuffer.array, 0,
            mvp,
            0, tempCoordinateBuffer.array, 0
        )
        // Perspective divide, so the returned w is always 1.
        homogeneousNormalization(resultCoordinateBuffer.array, 0)
        val result = floatArrayOf(
            resultCoordinateBuffer.array[X],
            resultCoordinateBuffer.array[Y],
            resultCoordinateBuffer.array[Z],
            resultCoordinateBuffer.array[W]
        )

        tempCoordinateBuffer.recycle()
        resultCoordinateBuffer.recycle()
        return result
    }

    /**
     * Deproject a 2D direction to 3D direction.
     * @param mvp MVP matrix.
     * @param x : x in 2D direction.
     * @param y : y in 2D direction.
     */
    @JvmStatic
    fun unprojectDirection(mvp: FloatArray, x: Float, y: Float, z: Float): FloatArray {
        val tempCoordinateBuffer = matrixPool.obtainMatrix3DArray()
        val resultCoordinateBuffer = matrixPool.obtainMatrix3DArray()
        val invertedCoordinateBuffer = matrixPool.obtainMatrix3DArray()
        tempCoordinateBuffer.array[X] = x
        tempCoordinateBuffer.array[Y] = y
        tempCoordinateBuffer.array[Z] = z
        tempCoordinateBuffer.array[W] = DIRECTION
        // invertM returns false for a singular matrix; the input is then passed through unchanged
        // instead of being unprojected.
        if (android.opengl.Matrix.invertM(
                invertedCoordinateBuffer.array,
                0,
                mvp,
                0
            )
        ) {
            android.opengl.Matrix.multiplyMV(
                resultCoordinateBuffer.array, 0,
                invertedCoordinateBuffer.array, 0,
                tempCoordinateBuffer.array, 0
            )
        } else {
            // W + 1 = 4 copies all of x, y, z and w.
            repeat(W + 1) {
                resultCoordinateBuffer.array[it] = tempCoordinateBuffer.array[it]
            }
        }
        val result = floatArrayOf(
            resultCoordinateBuffer.array[X],
            resultCoordinateBuffer.array[Y],
            resultCoordinateBuffer.array[Z],
            DIRECTION
        )
        tempCoordinateBuffer.recycle()
        resultCoordinateBuffer.recycle()
        invertedCoordinateBuffer.recycle()
        return result
    }

    /**
     * Deproject a 2D point to 3D point.
     * @param mvp MVP matrix.
     * @param x : x in 2D point.
     * @param y : y in 2D point.
     */
    @JvmStatic
    fun unprojectPoint(mvp: FloatArray, x: Float, y: Float, z: Float): FloatArray {
        val tempCoordinateBuffer = matrixPool.obtainMatrix3DArray()
        val resultCoordinateBuffer = matrixPool.obtainMatrix3DArray()
        // A third buffer holds the inverse so mvp itself is left untouched.
        val invertedCoordinateBuffer = matrixPool.obtainMatrix3DArray()
        tempCoordinateBuffer.array[X] = x
        tempCoordinateBuffer.array[Y] = y
        tempCoordinateBuffer.array[Z] = z
        tempCoordinateBuffer.array[W] = POINT
        if (android.opengl.Matrix.invertM(
                invertedCoordinateBuffer.array,
                0,
                mvp,
                0
            )
        ) {
            android.opengl.Matrix.multiplyMV(
                resultCoordinateBuffer.array, 0,
                invertedCoordinateBuffer.array, 0,
                tempCoordinateBuffer.array, 0
            )
            homogeneousNormalization(resultCoordinateBuffer.array, 0)
        } else {
            repeat(W + 1) {
                resultCoordinateBuffer.array[it] = tempCoordinateBuffer.array[it]
            }
        }
        // w is 1 on both branches: normalization sets it, and the fallback copies POINT.
        val result = floatArrayOf(
            resultCoordinateBuffer.array[X],
            resultCoordinateBuffer.array[Y],
            resultCoordinateBuffer.array[Z],
            resultCoordinateBuffer.array[W]
        )
        tempCoordinateBuffer.recycle()
        resultCoordinateBuffer.recycle()
        invertedCoordinateBuffer.recycle()
        return result
    }
}
