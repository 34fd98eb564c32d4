/*
 * Provides 2D geometry helpers over Android graphics types: segment and polygon intersection
 * tests, point distances, and translating, scaling, rotating and matrix-projecting points,
 * direction vectors and rectangles. Most transform helpers borrow a Matrix, float pair or RectF
 * holder from the shared resourcePool. They fill it, run an android.graphics.Matrix mapping, copy
 * the result out and recycle the holder before returning. Points go through mapPoints, so
 * translation and pivots apply; direction vectors go through mapVectors, which drops translation.
 * A NaN in either pivot, the default, means the operation is about the origin. Rect and RectF
 * helpers modify and return the passed rectangle, and Rect ones compute in float and truncate back
 * to Int.
 */
package com.oplus.gallery.foundation.util.math

import android.graphics.Matrix
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Region

import com.oplus.aiunit.vision.CommonMathUtils
import com.oplus.aiunit.vision.LogTextBuilderUtils
import com.oplus.gallery.foundation.util.debug.GLog
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

/** 2D相关数学公式工具类。 */
object Math2DUtil {

    const val DEG_0I = 0
    const val DEG_90I = 90
    const val DEG_180I = 180
    const val DEG_270I = 270
    const val DEG_360I = 360

    const val DEG_0F = 0f
    const val DEG_90F = 90f
    const val DEG_180F = 180f
    const val DEG_270F = 270f

    const val SCALE_UNIT = 1f

    /**
     * 9 is the length of the 3x3 value array from Matrix.getValues; indices 0, 2 and 5 match
     * Matrix.MSCALE_X, MTRANS_X and MTRANS_Y in that array.
     */
    const val MATRIX_ARRAY_SIZE = 9
    const val ARRAY_INDEX_SCALE = 0
    const val ARRAY_INDEX_TRANSLATE_X = 2
    const val ARRAY_INDEX_TRANSLATE_Y = 5

    /**
     * Indices into a packed coordinate array; transformPoint reads its mapped result at X and Y.
     */
    const val X = 0
    const val Y = 1
    const val W = 2

    /** 计算过程中复用的临时数组、矩阵和矩形。 */
    @JvmField
    val resourcePool = ResourcePool()

    @JvmStatic
    fun convertMatrix(): Matrix = TODO("unimplemented")

    // ----------------------------------------------------------
    // 叉积；用于判断两线段是否相交
    // ----------------------------------------------------------

    /**
     * 叉积；用于判断两线段是否相交
     *
     * @param origin 坐标原点
     * @param p1 P1
     * @param p2 P2
     */
    @JvmStatic
    fun crossProduct(origin: PointF, p1: PointF, p2: PointF): Float =
        CommonMathUtils.subtractScaledFloat(p2.x, origin.x, p1.y - origin.y, (p1.x - origin.x) * (p2.y - origin.y))

    /**
     * 快速排斥实验；用于判断两线段是否相交
     * @param leftTopOne 线段一左上角
     * @param rightBottomOne 线段一右下角
     * @param leftTopTwo 线段二左上角
     * @param rightBottomTwo 线段二右下角
     */
    @JvmStatic
    fun isRectCross(leftTopOne: PointF, rightBottomOne: PointF, leftTopTwo: PointF, rightBottomTwo: PointF): Boolean =
        min(leftTopOne.x, rightBottomOne.x) <= max(leftTopTwo.x, rightBottomTwo.x) &&
            min(leftTopTwo.x, rightBottomTwo.x) <= max(leftTopOne.x, rightBottomOne.x) &&
            min(leftTopOne.y, rightBottomOne.y) <= max(leftTopTwo.y, rightBottomTwo.y) &&
            min(leftTopTwo.y, rightBottomTwo.y) <= max(leftTopOne.y, rightBottomOne.y)

    // ----------------------------------------------------------
    // 计算两点之间的距离、向量角度等
    // ----------------------------------------------------------

    /** 两个二维点之间的距离。 */
    @JvmStatic
    fun distance(x1: Float, y1: Float, x2: Float, y2: Float): Float = hypot(x1 - x2, y1 - y2)

    /**
     * 计算两点之间距离
     *
     * @param a 第一个点
     * @param b 第二个点
     * @return 返回距离
     */
    @JvmStatic
    fun getLengthBetweenPoint(a: PointF, b: PointF): Double {
        // The helper's Float result is widened to Double before sqrt, so this returns Double while
        // distance returns Float.
        val length = sqrt(LogTextBuilderUtils.scaledDelta(a.y, b.y, a.y - b.y, (a.x - b.x) * (a.x - b.x)).toDouble())
        return length
    }

    /**
     * 判断线段是否与多边形的边相交；起点与终点相同时，判断该点是否在多边形内。
     *
     * @param polygon 多边形的坐标，每4个值表示一条边的起点和终点
     * @param lineStart 线段起点
     * @param lineEnd 线段终点
     */
    @JvmStatic
    fun isLineCrossPolygon(polygon: FloatArray, lineStart: PointF, lineEnd: PointF): Boolean {
        // Holds the result of the most recent isLineCross call, so it is true only when the edge
        // loop stopped on a crossing edge.
        var hasCross = false
        // PointF equality compares x and y, so a zero-length segment switches to a
        // point-in-polygon test instead of an edge test.
        if (lineStart == lineEnd) {
            val path = Path().apply {
                // In this branch polygon is read as consecutive x,y vertex pairs, not 4-value
                // edges: size 8 gives vertices (0,1), (2,3), (4,5), (6,7), joined in order and
                // closed back to the first.
                var i = 0
                // size / 2 rounds down, so an odd trailing value is ignored; an empty array builds
                // an empty path.
                while (i < polygon.size / 2) {
                    if (i == 0) {
                        moveTo(polygon[0], polygon[1])
                    } else {
                        lineTo(polygon[2 * i], polygon[2 * i + 1])
                    }
                    i++
                }
                close()
            }
            val rectF = RectF()
            path.computeBounds(rectF, true)
            // Region.setPath needs a clip region; the path's bounds truncated to Int serve as the
            // clip, so the region is the polygon's interior within that box.
            val region = Region()
            region.setPath(path, Region(rectF.left.toInt(), rectF.top.toInt(), rectF.right.toInt(), rectF.bottom.toInt()))
            // The point is truncated to Int before the test, so (3.9, 2.9) is checked as (3, 2);
            // an empty polygon gives an empty region and false.
            return region.contains(lineStart.x.toInt(), lineStart.y.toInt())
        } else if (polygon.isEmpty() || polygon.size % 4 != 0) {
            GLog.w("Math2DUtil", 3) {
                "isLineCrossRegion: polygon is invalid, because polygon's size is ${polygon.size}"
            }
            return false
        } else {
            // Both points are overwritten with each edge's coordinates before each call, so one
            // pair serves the whole loop.
            val startPoint = PointF()
            val endPoint = PointF()
            // With size a multiple of 4, i runs 0, 4, 8 … up to size - 4, so each edge is visited
            // once; size 8 gives edges [0..3] and [4..7].
            for (i in 0 until polygon.size - 1 step 4) {
                startPoint.x = polygon[i]
                startPoint.y = polygon[i + 1]
                endPoint.x = polygon[i + 2]
                endPoint.y = polygon[i + 3]
                // The loop stops at the first crossing edge with hasCross true; if none crosses it
                // ends holding false from the last edge.
                if (isLineCross(
                        lineStart,
                        lineEnd,
                        startPoint,
                        endPoint
                    ).also { hasCross = it }
                ) {
                    break
                }
            }
            return hasCross
        }
    }

    /**
     * 判断两条线段是否相交
     * @param a 线段一起点
     * @param b 线段一终点
     * @param c 线段二起点
     * @param d 线段二终点
     */
    @JvmStatic
    fun isLineCross(a: PointF, b: PointF, c: PointF, d: PointF): Boolean =
        if (isRectCross(a, b, c, d)) {
            // cross1 and cross2 use a and b as origins against c and d; cross3 and cross4 use c
            // and d as origins against a and b.
            val cross1 = crossProduct(a, c, d)
            val cross2 = crossProduct(b, c, d)
            val cross3 = crossProduct(c, a, b)
            val cross4 = crossProduct(d, a, b)
            // Both pairs must have strictly opposite signs. A product of exactly zero, such as an
            // endpoint lying on the other segment's line, gives false, so touching or collinear
            // segments do not count as crossing.
            cross1 * cross2 < 0f && cross3 * cross4 < 0f
        } else {
            false
        }

    // ----------------------------------------------------------
    // 空间变换：平移、缩放、旋转（直角、弧度），包含无旋转点、有旋转点
    // ----------------------------------------------------------

    // region ======== 平移 ========

    /**
     * 平移矩形，会修改传入的矩形。
     * @param src 矩形
     * @param dx x轴平移距离
     * @param dy y轴平移距离
     */
    @JvmStatic
    fun translateRect(src: Rect, dx: Float, dy: Float): Rect = src.apply { offset(dx.toInt(), dy.toInt()) }

    /**
     * 平移矩形，会修改传入的矩形。
     * @param src 矩形
     * @param dx x轴平移距离
     * @param dy y轴平移距离
     */
    @JvmStatic
    fun translateRect(src: RectF, dx: Float, dy: Float): RectF = src.apply { offset(dx, dy) }

    /**
     * 平移点。
     * @param x 点的x坐标
     * @param y 点的y坐标
     * @param dx x轴平移距离
     * @param dy y轴平移距离
     */
    @JvmStatic
    fun translatePoint(x: Float, y: Float, dx: Float, dy: Float): PointF = PointF(x + dx, y + dy)
    // endregion

    // region ======== 缩放====
    /**
     * 按同一比例缩放矩形，会修改传入的矩形。
     * @param src 矩形
     * @param scale 缩放比例
     * @param pivotX 缩放中心点x坐标
     * @param pivotY 缩放中心点y坐标
     */
    @JvmStatic
    fun scaleRect(src: Rect, scale: Float, pivotX: Float = Float.NaN, pivotY: Float = Float.NaN): Rect =
        scaleRect(src, scale, scale, pivotX, pivotY)

    /**
     * 缩放矩形，会修改传入的矩形。
     * @param src 矩形
     * @param scaleX x坐标缩放比例
     * @param scaleY y坐标缩放比例
     * @param pivotX 缩放中心点x坐标
     * @param pivotY 缩放中心点y坐标
     */
    @JvmStatic
    fun scaleRect(src: Rect, scaleX: Float, scaleY: Float, pivotX: Float = Float.NaN, pivotY: Float = Float.NaN): Rect {
        // Only when both pivots are numbers is the pivot used; a NaN in either one, including the
        // default, scales about the origin.
        val isPivotValid = when {
            pivotX.isNaN() || pivotY.isNaN() -> false
            else -> true
        }
        // The Rect is copied into a pooled RectF so the matrix can map it in float before rounding
        // back.
        val rectFArray = resourcePool.obtainRectF()
        val matrixSkArray = resourcePool.obtainMatrixSkArray()
        rectFArray.rect.set(src)
        if (isPivotValid) {
            matrixSkArray.matrix.setScale(scaleX, scaleY, pivotX, pivotY)
        } else {
            matrixSkArray.matrix.setScale(scaleX, scaleY)
        }
        // mapRect replaces the rect with the bounds of its mapped corners, so a negative scale
        // still leaves left <= right.
        matrixSkArray.matrix.mapRect(rectFArray.rect)
        // Edges are truncated toward zero: Rect(0, 0, 10, 10) scaled by 0.25 maps to 2.5 and
        // becomes Rect(0, 0, 2, 2), and -2.5 would become -2.
        src.set(
            rectFArray.rect.left.toInt(),
            rectFArray.rect.top.toInt(),
            rectFArray.rect.right.toInt(),
            rectFArray.rect.bottom.toInt()
        )
        // Both holders are recycled only after their values were copied into src.
        rectFArray.recycle()
        matrixSkArray.recycle()
        return src
    }

    /**
     * Uniform RectF scaling passes the same factor for both axes to the overload below.
     */
    @JvmStatic
    fun scaleRect(src: RectF, scale: Float, pivotX: Float = Float.NaN, pivotY: Float = Float.NaN): RectF {
        return scaleRect(src, scale, scale, pivotX, pivotY)
    }

    /**
     * Unlike the Rect overload, src is mapped in place with no copy or rounding, so fractional
     * edges are kept.
     */
    @JvmStatic
    fun scaleRect(src: RectF, scaleX: Float, scaleY: Float, pivotX: Float = Float.NaN, pivotY: Float = Float.NaN): RectF {
        val isPivotValid = when {
            pivotX.isNaN() || pivotY.isNaN() -> false
            else -> true
        }
        val matrixSkArray = resourcePool.obtainMatrixSkArray()
        if (isPivotValid) {
            matrixSkArray.matrix.setScale(scaleX, scaleY, pivotX, pivotY)
        } else {
            matrixSkArray.matrix.setScale(scaleX, scaleY)
        }
        matrixSkArray.matrix.mapRect(src)
        matrixSkArray.recycle()
        return src
    }

    /**
     * 按同一比例缩放方向向量。
     * @param x 向量x分量
     * @param y 向量y分量
     * @param scale 缩放比例
     * @param pivotX 缩放中心点x坐标
     * @param pivotY 缩放中心点y坐标
     */
    @JvmStatic
    fun scaleDirection(
        x: Float,
        y: Float,
        scale: Float,
        pivotX: Float = Float.NaN,
        pivotY: Float = Float.NaN
    ): PointF = scaleDirection(x, y, scale, scale, pivotX, pivotY)

    /**
     * 缩放方向向量。
     * @param x 向量x分量
     * @param y 向量y分量
     * @param scaleX x方向缩放比例
     * @param scaleY y方向缩放比例
     * @param pivotX 缩放中心点x坐标
     * @param pivotY 缩放中心点y坐标
     */
    @JvmStatic
    fun scaleDirection(
        x: Float,
        y: Float,
        scaleX: Float,
        scaleY: Float,
        pivotX: Float = Float.NaN,
        pivotY: Float = Float.NaN
    ): PointF {
        val isPivotValid = when {
            pivotX.isNaN() || pivotY.isNaN() -> false
            else -> true
        }
        val result = PointF()
        val vectorArray = resourcePool.obtainVector2DArray()
        val matrixSkArray = resourcePool.obtainMatrixSkArray()
        vectorArray.array[0] = x
        vectorArray.array[1] = y
        if (isPivotValid) {
            matrixSkArray.matrix.setScale(scaleX, scaleY, pivotX, pivotY)
        } else {
            matrixSkArray.matrix.setScale(scaleX, scaleY)
        }
        // mapVectors applies only the matrix's linear part, and a pivot only adds translation, so
        // it does not change the result: (2, 3) scaled by 2 gives (4, 6) with or without a pivot.
        matrixSkArray.matrix.mapVectors(vectorArray.array)
        // The result is copied out before the holders are recycled, since the pooled array may be
        // handed out again.
        result.set(vectorArray.array[0], vectorArray.array[1])
        matrixSkArray.recycle()
        vectorArray.recycle()
        return result
    }

    /**
     * 按同一比例缩放点。
     * @param x 点的x坐标
     * @param y 点的y坐标
     * @param scale 缩放比例
     * @param pivotX 缩放中心点x坐标
     * @param pivotY 缩放中心点y坐标
     */
    @JvmStatic
    fun scalePoint(x: Float, y: Float, scale: Float, pivotX: Float = Float.NaN, pivotY: Float = Float.NaN): PointF =
        scalePoint(x, y, scale, scale, pivotX, pivotY)

    /**
     * 缩放点。
     * @param x 点的x坐标
     * @param y 点的y坐标
     * @param scaleX x方向缩放比例
     * @param scaleY y方向缩放比例
     * @param pivotX 缩放中心点x坐标
     * @param pivotY 缩放中心点y坐标
     */
    @JvmStatic
    fun scalePoint(
        x: Float,
        y: Float,
        scaleX: Float,
        scaleY: Float,
        pivotX: Float = Float.NaN,
        pivotY: Float = Float.NaN
    ): PointF {
        val isPivotValid = when {
            pivotX.isNaN() || pivotY.isNaN() -> false
            else -> true
        }
        val matrixSkArray = resourcePool.obtainMatrixSkArray()
        val vectorArray = resourcePool.obtainVector2DArray()
        vectorArray.array[0] = x
        vectorArray.array[1] = y
        if (isPivotValid) {
            matrixSkArray.matrix.setScale(scaleX, scaleY, pivotX, pivotY)
        } else {
            matrixSkArray.matrix.setScale(scaleX, scaleY)
        }
        // mapPoints includes translation, so the pivot matters: (10, 0) scaled by 2 about (5, 0)
        // gives (15, 0), and about the origin gives (20, 0).
        matrixSkArray.matrix.mapPoints(vectorArray.array)
        val result = PointF(vectorArray.array[0], vectorArray.array[1])
        matrixSkArray.recycle()
        vectorArray.recycle()
        return result
    }
    // endregion

    // region ======== 旋转 ========

    /** 按弧度旋转矩形，会修改传入的矩形。 */
    @JvmStatic
    fun rotateRect(src: Rect, metaDegree: Double, pivotX: Float = Float.NaN, pivotY: Float = Float.NaN): Rect {
        val isPivotValid = when {
            pivotX.isNaN() || pivotY.isNaN() -> false
            else -> true
        }
        val matrixSkArray = resourcePool.obtainMatrixSkArray()
        val rectFArray = resourcePool.obtainRectF()
        rectFArray.rect.set(src)
        if (isPivotValid) {
            // metaDegree is treated as radians: it goes through Math.toDegrees because
            // Matrix.setRotate takes degrees.
            matrixSkArray.matrix.setRotate(Math.toDegrees(metaDegree).toFloat(), pivotX, pivotY)
        } else {
            matrixSkArray.matrix.setRotate(Math.toDegrees(metaDegree).toFloat())
        }
        // The result is the axis-aligned box around the rotated corners: Rect(0, 0, 10, 10)
        // rotated by π/4 about the origin spans about (-7.07, 0, 7.07, 14.14), then truncates to
        // Rect(-7, 0, 7, 14).
        matrixSkArray.matrix.mapRect(rectFArray.rect)
        src.set(
            rectFArray.rect.left.toInt(),
            rectFArray.rect.top.toInt(),
            rectFArray.rect.right.toInt(),
            rectFArray.rect.bottom.toInt()
        )
        rectFArray.recycle()
        matrixSkArray.recycle()
        return src
    }

    /** 按弧度旋转矩形，会修改传入的矩形。 */
    @JvmStatic
    fun rotateRect(src: RectF, metaDegree: Double, pivotX: Float = Float.NaN, pivotY: Float = Float.NaN): RectF =
        rotateRect(src, Math.toDegrees(metaDegree).toFloat(), pivotX, pivotY)

    /** 按角度旋转矩形，会修改传入的矩形。 */
    @JvmStatic
    fun rotateRect(src: RectF, degree: Float, pivotX: Float = Float.NaN, pivotY: Float = Float.NaN): RectF {
        val isPivotValid = when {
            pivotX.isNaN() || pivotY.isNaN() -> false
            else -> true
        }
        val matrixSkArray = resourcePool.obtainMatrixSkArray()
        if (isPivotValid) {
            matrixSkArray.matrix.setRotate(degree, pivotX, pivotY)
        } else {
            matrixSkArray.matrix.setRotate(degree)
        }
        // A right angle keeps the size but swaps width and height: RectF(0, 0, 4, 2) rotated 90°
        // about the origin becomes (-2, 0, 0, 4).
        matrixSkArray.matrix.mapRect(src)
        matrixSkArray.recycle()
        return src
    }

    /** 按弧度旋转点。 */
    @JvmStatic
    fun rotatePoint(x: Float, y: Float, radian: Double, pivotX: Float = Float.NaN, pivotY: Float = Float.NaN): PointF {
        val isPivotValid = when {
            pivotX.isNaN() || pivotY.isNaN() -> false
            else -> true
        }
        val matrixSkArray = resourcePool.obtainMatrixSkArray()
        val vectorArray = resourcePool.obtainVector2DArray()
        vectorArray.array[0] = x
        vectorArray.array[1] = y
        if (isPivotValid) {
            matrixSkArray.matrix.setRotate(Math.toDegrees(radian).toFloat(), pivotX, pivotY)
        } else {
            matrixSkArray.matrix.setRotate(Math.toDegrees(radian).toFloat())
        }
        // Example: (1, 0) rotated by π/2 about the origin gives about (0, 1); with Android's y
        // axis pointing down, positive angles turn clockwise on screen.
        matrixSkArray.matrix.mapPoints(vectorArray.array)
        val result = PointF(vectorArray.array[0], vectorArray.array[1])
        matrixSkArray.recycle()
        vectorArray.recycle()
        return result
    }

    /** 按弧度旋转方向向量。 */
    @JvmStatic
    fun rotateDirection(x: Float, y: Float, radian: Double, pivotX: Float = Float.NaN, pivotY: Float = Float.NaN): PointF {
        val isPivotValid = when {
            pivotX.isNaN() || pivotY.isNaN() -> false
            else -> true
        }
        val result = PointF()
        val vectorArray = resourcePool.obtainVector2DArray()
        val matrixSkArray = resourcePool.obtainMatrixSkArray()
        vectorArray.array[0] = x
        vectorArray.array[1] = y
        if (isPivotValid) {
            matrixSkArray.matrix.setRotate(Math.toDegrees(radian).toFloat(), pivotX, pivotY)
        } else {
            matrixSkArray.matrix.setRotate(Math.toDegrees(radian).toFloat())
        }
        // As with scaleDirection, the pivot only adds translation, which mapVectors drops, so the
        // result equals a rotation about the origin.
        matrixSkArray.matrix.mapVectors(vectorArray.array)
        result.set(vectorArray.array[0], vectorArray.array[1])
        matrixSkArray.recycle()
        vectorArray.recycle()
        return result
    }

    /**
     * 弧度加上矩阵逆变换后x轴方向的弧度；矩阵不可逆时返回原弧度。
     */
    @JvmStatic
    fun unprojectRadian(mat: Matrix, radian: Double): Double {
        val vectorArray = resourcePool.obtainVector2DArray()
        val matrixSkArray = resourcePool.obtainMatrixSkArray()
        // invert writes the inverse into the pooled matrix and returns false when mat is singular;
        // then the offset is 0 and radian comes back unchanged.
        val angle = if (mat.invert(matrixSkArray.matrix)) {
            vectorArray.array[0] = 1f
            vectorArray.array[1] = 0f
            matrixSkArray.matrix.mapVectors(vectorArray.array)
            // The x axis mapped through the inverse gives its direction. If mat rotates by 90°,
            // the inverse maps (1, 0) to about (0, -1), atan2 gives -π/2, and radian 0 returns
            // -π/2. Scale does not change the angle, but a mirror does: scale(-1, 1) gives π.
            Math.atan2(vectorArray.array[1].toDouble(), vectorArray.array[0].toDouble())
        } else {
            0.0
        }
        vectorArray.recycle()
        matrixSkArray.recycle()
        // The sum is not wrapped into any range, so π plus an offset of π/2 returns 3π/2.
        return radian + angle
    }

    /**
     * 方向向量的逆变换。
     */
    @JvmStatic
    fun unprojectDirection(mat: Matrix, x: Float, y: Float): PointF {
        // Separate source and destination holders let the inverse map src into dst without
        // overwriting the input.
        val srcArray = resourcePool.obtainVector2DArray()
        val dstArray = resourcePool.obtainVector2DArray()
        val matrixSkArray = resourcePool.obtainMatrixSkArray()
        srcArray.array[0] = x
        srcArray.array[1] = y
        if (mat.invert(matrixSkArray.matrix)) {
            // mapVectors drops the inverse's translation, so only its linear part acts on (x, y).
            matrixSkArray.matrix.mapVectors(dstArray.array, srcArray.array)
        }
        // The matrix holder can be released here because the mapped values already sit in
        // dstArray.
        matrixSkArray.recycle()
        val resultX = dstArray.array[0]
        val resultY = dstArray.array[1]
        srcArray.recycle()
        dstArray.recycle()
        return PointF(resultX, resultY)
    }

    /**
     * 角度的逆变换，见 [unprojectRadian]。
     */
    @JvmStatic
    fun unprojectDegree(mat: Matrix, degree: Double): Double =
        Math.toDegrees(unprojectRadian(mat, Math.toRadians(degree)))

    /** 点的逆变换。 */
    @JvmStatic
    fun unprojectPoint(mat: Matrix, x: Float, y: Float): PointF {
        val srcArray = resourcePool.obtainVector2DArray()
        val dstArray = resourcePool.obtainVector2DArray()
        val matrixSkArray = resourcePool.obtainMatrixSkArray()
        srcArray.array[0] = x
        srcArray.array[1] = y
        if (mat.invert(matrixSkArray.matrix)) {
            // mapPoints keeps translation: with mat translating by (5, 0), the point (15, 3) maps
            // back to (10, 3).
            matrixSkArray.matrix.mapPoints(dstArray.array, srcArray.array)
        }
        matrixSkArray.recycle()
        val resultX = dstArray.array[0]
        val resultY = dstArray.array[1]
        srcArray.recycle()
        dstArray.recycle()
        return PointF(resultX, resultY)
    }

    /**
     * 弧度加上矩阵变换后x轴方向的弧度。
     */
    @JvmStatic
    fun projectRadian(mat: Matrix, radian: Double): Double {
        val vectorArray = resourcePool.obtainVector2DArray()
        vectorArray.array[0] = 1f
        vectorArray.array[1] = 0f
        // mat is used directly, so no invertibility check is needed. A 30° rotation maps (1, 0) to
        // about (0.866, 0.5), atan2 gives π/6, and projectRadian(mat, 0.1) returns about 0.624;
        // projectDegree(mat, 10.0) gives about 40.
        mat.mapVectors(vectorArray.array)
        val angle = Math.atan2(vectorArray.array[1].toDouble(), vectorArray.array[0].toDouble())
        vectorArray.recycle()
        return angle + radian
    }

    /**
     * 方向向量的正变换。
     */
    @JvmStatic
    fun projectDirection(mat: Matrix, x: Float, y: Float): PointF {
        val srcArray = resourcePool.obtainVector2DArray()
        val dstArray = resourcePool.obtainVector2DArray()
        srcArray.array[0] = x
        srcArray.array[1] = y
        // mat.mapVectors ignores mat's translation, so a pure translate returns (x, y) unchanged.
        mat.mapVectors(dstArray.array, srcArray.array)
        val resultX = dstArray.array[0]
        val resultY = dstArray.array[1]
        srcArray.recycle()
        dstArray.recycle()
        return PointF(resultX, resultY)
    }

    /**
     * 角度的正变换，见 [projectRadian]。
     */
    @JvmStatic
    fun projectDegree(mat: Matrix, degree: Double): Double =
        Math.toDegrees(projectRadian(mat, Math.toRadians(degree)))

    /**
     * 点的正变换。
     */
    @JvmStatic
    fun projectPoint(mat: Matrix, x: Float, y: Float): PointF {
        val srcArray = resourcePool.obtainVector2DArray()
        val dstArray = resourcePool.obtainVector2DArray()
        srcArray.array[0] = x
        srcArray.array[1] = y
        // mapPoints includes translation: with a translate by (5, 0), (10, 3) becomes (15, 3).
        mat.mapPoints(dstArray.array, srcArray.array)
        val resultX = dstArray.array[0]
        val resultY = dstArray.array[1]
        srcArray.recycle()
        dstArray.recycle()
        return PointF(resultX, resultY)
    }
    // endregion

    // region ======== 空间变换 ========

    /**
     * 对方向向量进行矩阵变换。
     */
    @JvmStatic
    fun transformDirection(x: Float, y: Float, mat: Matrix): PointF {
        val vectorArray = resourcePool.obtainVector2DArray()
        vectorArray.array[0] = x
        vectorArray.array[1] = y
        // Same mapping as projectDirection, but done in place in one pooled array.
        mat.mapVectors(vectorArray.array)
        val result = PointF(vectorArray.array[0], vectorArray.array[1])
        vectorArray.recycle()
        return result
    }

    /**
     * 对点进行矩阵变换。
     */
    @JvmStatic
    fun transformPoint(x: Float, y: Float, mat: Matrix): PointF {
        val floatArray = resourcePool.obtainVector2DArray()
        floatArray.array[0] = x
        floatArray.array[1] = y
        // A single-array mapPoints maps in place, and the result is read back at indices X and Y.
        mat.mapPoints(floatArray.array)
        val result = PointF(floatArray.array[X], floatArray.array[Y])
        floatArray.recycle()
        return result
    }

    /**
     * 对矩形进行矩阵变换，会修改传入的矩形。
     */
    @JvmStatic
    fun transformRect(src: Rect, mat: Matrix): Rect {
        val rectFArray = resourcePool.obtainRectF()
        rectFArray.rect.set(src)
        // mapRect stores the bounds of mat's mapped corners, then the float edges are truncated to
        // Int like the scale and rotate Rect helpers.
        mat.mapRect(rectFArray.rect)
        src.set(
            rectFArray.rect.left.toInt(),
            rectFArray.rect.top.toInt(),
            rectFArray.rect.right.toInt(),
            rectFArray.rect.bottom.toInt()
        )
        rectFArray.recycle()
        return src
    }

    /**
     * 对矩形进行矩阵变换，会修改传入的矩形。
     */
    @JvmStatic
    fun transformRect(src: RectF, mat: Matrix): RectF = src.apply { mat.mapRect(src) }
    // endregion
}
