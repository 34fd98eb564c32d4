/*
 * Offers 2D geometry helpers built on Android's Matrix, PointF, Rect and RectF: bounding-box and
 * segment-intersection tests, distances, and mapping points, directions, angles and rectangles
 * through rotation, scale, a given matrix or that matrix's inverse. Point methods map with
 * mapPoints, so translation applies; direction and angle methods map with mapVectors, so
 * translation is dropped. Scratch arrays and matrices come from one shared pool, and each one
 * obtained is recycled before the method returns. Point results are new PointF objects, while rect
 * methods change and return the rect passed in, with Rect variants truncating the float bounds to
 * ints. Uniform-scale and radian overloads only forward to the general versions.
 */
package com.oplus.tbluniformeditor.common.math

import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import kotlin.math.atan2
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

object Math2DUtil {
    /**
     * These indices match the positions of scale-x, translate-x and translate-y in the nine-value
     * array used by Matrix.getValues and setValues.
     */
    const val ARRAY_INDEX_SCALE = 0
    const val ARRAY_INDEX_TRANSLATE_X = 2
    const val ARRAY_INDEX_TRANSLATE_Y = 5
    const val DEG_0F = 0.0f
    const val DEG_0I = 0
    const val DEG_180F = 180.0f
    const val DEG_180I = 180
    const val DEG_270F = 270.0f
    const val DEG_270I = 270
    const val DEG_360I = 360
    const val DEG_90F = 90.0f
    const val DEG_90I = 90
    const val MATRIX_ARRAY_SIZE = 9
    const val SCALE_UNIT = 1.0f
    const val W = 2
    /**
     * X and Y index the two-element scratch arrays that hold a single point or vector.
     */
    const val X = 0
    const val Y = 1
    /**
     * Shared by all mapping methods in this object; each value is copied out of a pooled object
     * before that object is recycled.
     */
    private val resourcePool = ResourcePool()

    fun convertMatrix(): Matrix {
        TODO("unimplemented")
    }

    fun distance(x1: Float, y1: Float, x2: Float, y2: Float): Float {
        return kotlin.math.hypot(x2 - x1, y2 - y1)
    }

    // Cross product of (point2 - point1) and (point3 - point1); its sign tells on which side of the line point3 lies.
    @JvmStatic
    fun crossProduct(point1: PointF, point2: PointF, point3: PointF): Float {
        // Example: point1 (0,0), point2 (1,0) and point3 (0,1) give 1·1 − 0·0 = 1; moving point3
        // to (0,−1) gives −1, and a collinear point3 gives 0.
        return (point3.y - point1.y) * (point2.x - point1.x) - (point3.x - point1.x) * (point2.y - point1.y)
    }

    @JvmStatic
    fun getLengthBetweenPoint(a: PointF, b: PointF): Double {
        // The squared sum is formed in Float and only then widened, so the Double result carries
        // Float precision.
        return sqrt(((a.x - b.x) * (a.x - b.x) + (a.y - b.y) * (a.y - b.y)).toDouble())
    }

    @JvmStatic
    fun isLineCross(a: PointF, b: PointF, c: PointF, d: PointF): Boolean {
        // Cheap rejection: if the segments' bounding boxes do not overlap, the segments cannot
        // meet, so the cross products are skipped.
        if (!isRectCross(a, b, c, d)) {
            return false
        }
        val cross1 = crossProduct(a, c, d)
        val cross2 = crossProduct(b, c, d)
        val cross3 = crossProduct(c, a, b)
        val cross4 = crossProduct(d, a, b)
        // Each pair of endpoints must lie strictly on opposite sides of the other segment.
        // Example: a(0,0), b(2,2), c(0,2), d(2,0) give −4 and 4, then 4 and −4; both products are
        // −16, so the result is true. Touching at an endpoint or overlapping collinearly yields a
        // zero product and returns false.
        if (cross1 * cross2 < 0 && cross3 * cross4 < 0) {
            return true
        }
        return false
    }

    @JvmStatic
    fun isRectCross(
        leftTopOne: PointF,
        rightBottomOne: PointF,
        leftTopTwo: PointF,
        rightBottomTwo: PointF
    ): Boolean {
        // The parameters are treated as opposite corners in any order, because min and max sort
        // each axis. Using <= means boxes that only share an edge or a corner still count as
        // crossing.
        return min(leftTopOne.x, rightBottomOne.x) <= max(leftTopTwo.x, rightBottomTwo.x) && min(
            leftTopTwo.x,
            rightBottomTwo.x
        ) <= max(
            leftTopOne.x,
            rightBottomOne.x
        ) && min(leftTopOne.y, rightBottomOne.y) <= max(
            leftTopTwo.y,
            rightBottomTwo.y
        ) && min(leftTopTwo.y, rightBottomTwo.y) <= max(
            leftTopOne.y,
            rightBottomOne.y
        )
    }

    fun projectDegree(mat: Matrix, degree: Double): Double {
        val radian = Math.toRadians(degree)
        // The degree value is converted to radians and back, so the result is the input angle plus
        // the direction of the matrix's image of (1, 0), in degrees.
        return Math.toDegrees(projectRadian(mat, radian))
    }

    fun projectDirection(mat: Matrix, x: Float, y: Float): PointF {
        val src = resourcePool.obtainVector2DArray()
        val dst = resourcePool.obtainVector2DArray()
        src.array[X] = x
        src.array[Y] = y
        // mapVectors ignores the matrix's translation, so only the linear part acts on the
        // direction.
        mat.mapVectors(dst.array, src.array)
        val pointF = PointF(dst.array[X], dst.array[Y])
        // The PointF is built before recycling, so the returned object shares nothing with the
        // scratch arrays.
        src.recycle()
        dst.recycle()
        return pointF
    }

    fun projectPoint(mat: Matrix, x: Float, y: Float): PointF {
        val src = resourcePool.obtainVector2DArray()
        val dst = resourcePool.obtainVector2DArray()
        src.array[X] = x
        src.array[Y] = y
        // Unlike projectDirection, mapPoints applies translation too, so a matrix translating by
        // (5, 0) sends (1, 1) to (6, 1).
        mat.mapPoints(dst.array, src.array)
        val pointF = PointF(dst.array[X], dst.array[Y])
        src.recycle()
        dst.recycle()
        return pointF
    }

    fun projectRadian(mat: Matrix, radian: Double): Double {
        val vector2DArray = resourcePool.obtainVector2DArray()
        vector2DArray.array[X] = SCALE_UNIT
        vector2DArray.array[Y] = DEG_0F
        // The angle is taken from where the matrix sends the point (1, 0). For example, a 90°
        // rotation sends it to (0, 1), so atan2 gives π/2, which is added to radian. mapVectors
        // ignores translation, so a translated matrix leaves this angle unchanged.
        mat.mapVectors(vector2DArray.array)
        val atan2 = atan2(vector2DArray.array[Y].toDouble(), vector2DArray.array[X].toDouble())
        vector2DArray.recycle()
        // The sum is not wrapped into a range; for example, a 90° matrix with a radian of 3π/2
        // returns 2π.
        return atan2 + radian
    }

    // A NaN pivot means the transform is applied around the origin.
    fun rotateDirection(
        x: Float,
        y: Float,
        radian: Double,
        px: Float = Float.NaN,
        py: Float = Float.NaN
    ): PointF {
        val pointF = PointF()
        val vector2DArray = resourcePool.obtainVector2DArray()
        val matrix = resourcePool.obtainMatrixSkArray()
        vector2DArray.array[X] = x
        vector2DArray.array[Y] = y
        if (px.isNaN() || py.isNaN()) {
            matrix.matrix.setRotate(Math.toDegrees(radian).toFloat())
        } else {
            matrix.matrix.setRotate(Math.toDegrees(radian).toFloat(), px, py)
        }
        // mapVectors drops the translation part that a pivot adds to the matrix, so the pivot does
        // not change the resulting direction.
        matrix.matrix.mapVectors(vector2DArray.array)
        pointF.set(vector2DArray.array[X], vector2DArray.array[Y])
        matrix.recycle()
        vector2DArray.recycle()
        return pointF
    }

    fun rotatePoint(
        x: Float,
        y: Float,
        radian: Double,
        px: Float = Float.NaN,
        py: Float = Float.NaN
    ): PointF {
        val matrix = resourcePool.obtainMatrixSkArray()
        val vector2DArray = resourcePool.obtainVector2DArray()
        vector2DArray.array[X] = x
        vector2DArray.array[Y] = y
        if (px.isNaN() || py.isNaN()) {
            matrix.matrix.setRotate(Math.toDegrees(radian).toFloat())
        } else {
            matrix.matrix.setRotate(Math.toDegrees(radian).toFloat(), px, py)
        }
        // Example: rotating (1, 0) by π/2 around pivot (1, 1) gives the offset (0, −1) turned to
        // (1, 0), so the result is (2, 1).
        matrix.matrix.mapPoints(vector2DArray.array)
        val pointF = PointF(vector2DArray.array[X], vector2DArray.array[Y])
        matrix.recycle()
        vector2DArray.recycle()
        return pointF
    }

    fun rotateRect(
        src: Rect,
        radian: Double,
        px: Float = Float.NaN,
        py: Float = Float.NaN
    ): Rect {
        val matrix = resourcePool.obtainMatrixSkArray()
        val rectFSkArray = resourcePool.obtainRectF()
        rectFSkArray.rect.set(src)
        if (px.isNaN() || py.isNaN()) {
            matrix.matrix.setRotate(Math.toDegrees(radian).toFloat())
        } else {
            matrix.matrix.setRotate(Math.toDegrees(radian).toFloat(), px, py)
        }
        // mapRect replaces the rect with the axis-aligned bounds of the mapped corners. For
        // example, (0, 0, 10, 20) rotated 90° around the origin becomes (−20, 0, 0, 10), give or
        // take float error.
        matrix.matrix.mapRect(rectFSkArray.rect)
        // toInt truncates toward zero, so fractional or slightly off bounds such as −19.9999
        // become −19, and the caller's Rect is overwritten.
        src.set(
            rectFSkArray.rect.left.toInt(),
            rectFSkArray.rect.top.toInt(),
            rectFSkArray.rect.right.toInt(),
            rectFSkArray.rect.bottom.toInt()
        )
        rectFSkArray.recycle()
        matrix.recycle()
        return src
    }

    fun scaleDirection(
        x: Float,
        y: Float,
        scale: Float,
        px: Float = Float.NaN,
        py: Float = Float.NaN
    ): PointF {
        // Uniform scaling simply forwards the same factor to both axes.
        return scaleDirection(x, y, scale, scale, px, py)
    }

    fun scalePoint(
        x: Float,
        y: Float,
        scale: Float,
        px: Float = Float.NaN,
        py: Float = Float.NaN
    ): PointF {
        return scalePoint(x, y, scale, scale, px, py)
    }

    fun scaleRect(
        src: Rect,
        scale: Float,
        px: Float = Float.NaN,
        py: Float = Float.NaN
    ): Rect {
        return scaleRect(src, scale, scale, px, py)
    }

    fun transformDirection(x: Float, y: Float, mat: Matrix): PointF {
        val vector2DArray = resourcePool.obtainVector2DArray()
        vector2DArray.array[X] = x
        vector2DArray.array[Y] = y
        // The array is mapped in place, so a single scratch array is enough here, unlike
        // projectDirection.
        mat.mapVectors(vector2DArray.array)
        val pointF = PointF(vector2DArray.array[X], vector2DArray.array[Y])
        vector2DArray.recycle()
        return pointF
    }

    fun transformPoint(x: Float, y: Float, mat: Matrix): PointF {
        val vector2DArray = resourcePool.obtainVector2DArray()
        vector2DArray.array[X] = x
        vector2DArray.array[Y] = y
        mat.mapPoints(vector2DArray.array)
        val pointF = PointF(vector2DArray.array[X], vector2DArray.array[Y])
        vector2DArray.recycle()
        return pointF
    }

    fun transformRect(src: Rect, mat: Matrix): Rect {
        val rectFSkArray = resourcePool.obtainRectF()
        rectFSkArray.rect.set(src)
        // The matrix is applied as given, and the bounding box of the result is written back into
        // the Rect through truncation.
        mat.mapRect(rectFSkArray.rect)
        src.set(
            rectFSkArray.rect.left.toInt(),
            rectFSkArray.rect.top.toInt(),
            rectFSkArray.rect.right.toInt(),
            rectFSkArray.rect.bottom.toInt()
        )
        rectFSkArray.recycle()
        return src
    }

    fun translatePoint(x: Float, y: Float, dx: Float, dy: Float): PointF {
        return PointF(x + dx, y + dy)
    }

    fun translateRect(src: Rect, dx: Float, dy: Float): Rect {
        // Offsets are truncated before shifting, so dx 1.9 moves by 1 and dx −1.9 moves by −1.
        src.offset(dx.toInt(), dy.toInt())
        return src
    }

    fun unprojectDegree(mat: Matrix, degree: Double): Double {
        val radian = Math.toRadians(degree)
        return Math.toDegrees(unprojectRadian(mat, radian))
    }

    fun unprojectDirection(mat: Matrix, x: Float, y: Float): PointF {
        val src = resourcePool.obtainVector2DArray()
        val dst = resourcePool.obtainVector2DArray()
        val matrix = resourcePool.obtainMatrixSkArray()
        src.array[X] = x
        src.array[Y] = y
        // When mat cannot be inverted, the mapping is skipped and dst is never written here before
        // it is read.
        if (mat.invert(matrix.matrix)) {
            matrix.matrix.mapVectors(dst.array, src.array)
        }
        matrix.recycle()
        val pointF = PointF(dst.array[X], dst.array[Y])
        src.recycle()
        dst.recycle()
        return pointF
    }

    fun unprojectPoint(mat: Matrix, x: Float, y: Float): PointF {
        val src = resourcePool.obtainVector2DArray()
        val dst = resourcePool.obtainVector2DArray()
        val matrix = resourcePool.obtainMatrixSkArray()
        src.array[X] = x
        src.array[Y] = y
        // Points go through the inverse with translation included, so this undoes projectPoint for
        // an invertible matrix.
        if (mat.invert(matrix.matrix)) {
            matrix.matrix.mapPoints(dst.array, src.array)
        }
        matrix.recycle()
        val pointF = PointF(dst.array[X], dst.array[Y])
        src.recycle()
        dst.recycle()
        return pointF
    }

    fun unprojectRadian(mat: Matrix, radian: Double): Double {
        val vector2DArray = resourcePool.obtainVector2DArray()
        val matrix = resourcePool.obtainMatrixSkArray()
        // Stays 0 when mat is singular, so the input radian is then returned unchanged.
        var atan2 = 0.0
        if (mat.invert(matrix.matrix)) {
            vector2DArray.array[X] = SCALE_UNIT
            vector2DArray.array[Y] = DEG_0F
            // Example: for a 90° rotation the inverse sends (1, 0) to (0, −1), atan2 gives −π/2,
            // and an input of 2π/3 returns π/6.
            matrix.matrix.mapVectors(vector2DArray.array)
            atan2 = atan2(vector2DArray.array[Y].toDouble(), vector2DArray.array[X].toDouble())
        }
        vector2DArray.recycle()
        matrix.recycle()
        return atan2 + radian
    }

    fun scaleDirection(
        x: Float,
        y: Float,
        sx: Float,
        sy: Float,
        px: Float = Float.NaN,
        py: Float = Float.NaN
    ): PointF {
        val pointF = PointF()
        val vector2DArray = resourcePool.obtainVector2DArray()
        val matrix = resourcePool.obtainMatrixSkArray()
        vector2DArray.array[X] = x
        vector2DArray.array[Y] = y
        if (px.isNaN() || py.isNaN()) {
            // Without a pivot, scaling is about the origin; with one, the pivot stays fixed.
            matrix.matrix.setScale(sx, sy)
        } else {
            matrix.matrix.setScale(sx, sy, px, py)
        }
        // As with rotateDirection, mapVectors drops the pivot's translation, so only sx and sy
        // change the vector.
        matrix.matrix.mapVectors(vector2DArray.array)
        pointF.set(vector2DArray.array[X], vector2DArray.array[Y])
        matrix.recycle()
        vector2DArray.recycle()
        return pointF
    }

    fun scalePoint(
        x: Float,
        y: Float,
        sx: Float,
        sy: Float,
        px: Float = Float.NaN,
        py: Float = Float.NaN
    ): PointF {
        val matrix = resourcePool.obtainMatrixSkArray()
        val vector2DArray = resourcePool.obtainVector2DArray()
        vector2DArray.array[X] = x
        vector2DArray.array[Y] = y
        if (px.isNaN() || py.isNaN()) {
            matrix.matrix.setScale(sx, sy)
        } else {
            matrix.matrix.setScale(sx, sy, px, py)
        }
        // Example: scaling (3, 3) by 2 and 2 about pivot (1, 1) gives (1 + 2·2, 1 + 2·2) = (5, 5).
        matrix.matrix.mapPoints(vector2DArray.array)
        val pointF = PointF(vector2DArray.array[X], vector2DArray.array[Y])
        matrix.recycle()
        vector2DArray.recycle()
        return pointF
    }

    fun scaleRect(
        src: Rect,
        sx: Float,
        sy: Float,
        px: Float = Float.NaN,
        py: Float = Float.NaN
    ): Rect {
        val rectFSkArray = resourcePool.obtainRectF()
        val matrix = resourcePool.obtainMatrixSkArray()
        rectFSkArray.rect.set(src)
        if (px.isNaN() || py.isNaN()) {
            matrix.matrix.setScale(sx, sy)
        } else {
            matrix.matrix.setScale(sx, sy, px, py)
        }
        // Negative factors flip the corners, but mapRect returns sorted bounds, so left stays ≤
        // right. Example: (10, 10, 20, 20) scaled by 2 about (10, 10) becomes (10, 10, 30, 30).
        matrix.matrix.mapRect(rectFSkArray.rect)
        src.set(
            rectFSkArray.rect.left.toInt(),
            rectFSkArray.rect.top.toInt(),
            rectFSkArray.rect.right.toInt(),
            rectFSkArray.rect.bottom.toInt()
        )
        rectFSkArray.recycle()
        matrix.recycle()
        return src
    }

    fun translateRect(src: RectF, dx: Float, dy: Float): RectF {
        // The RectF variants keep float bounds, so no truncation happens, unlike the Rect
        // overloads.
        src.offset(dx, dy)
        return src
    }

    fun transformRect(src: RectF, mat: Matrix): RectF {
        // src is mapped in place, and the returned object is the same instance.
        mat.mapRect(src)
        return src
    }

    @JvmStatic
    fun rotateRect(
        src: RectF,
        radian: Double,
        px: Float = Float.NaN,
        py: Float = Float.NaN
    ): RectF {
        // Passing a Float selects the degree overload below, so the radian value is converted only
        // once.
        return rotateRect(src, Math.toDegrees(radian).toFloat(), px, py)
    }

    @JvmStatic
    fun rotateRect(src: RectF, degrees: Float, px: Float = Float.NaN, py: Float = Float.NaN): RectF {
        val matrix = resourcePool.obtainMatrixSkArray()
        if (px.isNaN() || py.isNaN()) {
            matrix.matrix.setRotate(degrees)
        } else {
            matrix.matrix.setRotate(degrees, px, py)
        }
        // mapRect writes the rotated rectangle's axis-aligned bounds back into src, so a non-right
        // angle grows the box.
        matrix.matrix.mapRect(src)
        matrix.recycle()
        return src
    }

    fun scaleRect(
        src: RectF,
        scale: Float,
        px: Float = Float.NaN,
        py: Float = Float.NaN
    ): RectF {
        return scaleRect(src, scale, scale, px, py)
    }

    fun scaleRect(
        src: RectF,
        sx: Float,
        sy: Float,
        px: Float = Float.NaN,
        py: Float = Float.NaN
    ): RectF {
        val matrix = resourcePool.obtainMatrixSkArray()
        if (px.isNaN() || py.isNaN()) {
            matrix.matrix.setScale(sx, sy)
        } else {
            matrix.matrix.setScale(sx, sy, px, py)
        }
        // Scales src in place through mapRect, so callers that need the original rect must copy it
        // first.
        matrix.matrix.mapRect(src)
        matrix.recycle()
        return src
    }
}
