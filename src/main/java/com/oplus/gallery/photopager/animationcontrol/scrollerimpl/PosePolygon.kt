/*
 * Converts between Pose and Matrix. assembleMatrix builds a matrix from a pose's translation,
 * scale and angle. parseMatrix runs the origin and the three unit axis points through a matrix and
 * reads position, scale and angle back from where they land. The four vectors are shared scratch
 * state that parseMatrix resets, so the derived getters reflect only the last parsed matrix.
 */
package com.oplus.gallery.photopager.animationcontrol.scrollerimpl

import com.oplus.gallery.photopager.animationcontrol.mathkernel.Matrix
import com.oplus.gallery.photopager.animationcontrol.mathkernel.Vector
import kotlin.math.atan2
import kotlin.math.pow
import kotlin.math.sqrt

internal class PosePolygon {

    companion object

    private val origin = Vector(0f, 0f, 0f, 1)
    private val yAxis = Vector(0f, 1f, 0f, 1)
    private val xAxis = Vector(1f, 0f, 0f, 1)
    private val zAxis = Vector(0f, 0f, 1f, 1)

    /**
     * Reuses assembly when given, otherwise obtains one; reset() clears any earlier contents
     * before the transform is composed.
     */
    fun assembleMatrix(pose: Pose, assembly: Matrix? = null): Matrix {
        return (assembly ?: Matrix.obtain()).apply {
            reset()
            translate(pose.positionX, pose.positionY)
            scale(pose.scaleX, pose.scaleY, 1.0f)
            rotate(pose.angle, 0.0f, 0.0f)
        }
    }

    val x: Float
        get() {
            return origin.x
        }

    val y: Float
        get() {
            return origin.y
        }

    val z: Float
        get() {
            return origin.z
        }

    /**
     * Angle of the mapped x axis; when mirrored, its x component is sign-flipped, so a flip shows
     * up as negative scaleX rather than 180 degrees, e.g. x axis at (-1,0) with y at (0,1) gives
     * atan2(0, 1) = 0.
     */
    val degree: Float
        get() {
            return Math.toDegrees(
                atan2(
                    xAxis.y - origin.y,
                    Math.signum(
                        (origin.y - xAxis.y) * (yAxis.x - xAxis.x)
                            - (origin.x - xAxis.x) * (yAxis.y - xAxis.y)
                    ) * (xAxis.x - origin.x)
                ).toDouble()
            ).toFloat()
        }

    /**
     * Mapped x axis length, negative when mirrored; e.g. x axis at (-1,0) and y axis at (0,1) give
     * flag -1 and scaleX -1.
     */
    val scaleX: Float
        get() {
            // Sign of the cross product tells whether the x axis has been mirrored
            val flag = (origin.y - xAxis.y) * (yAxis.x - xAxis.x) - (origin.x - xAxis.x) * (yAxis.y - xAxis.y)
            val length = sqrt((xAxis.x - origin.x).pow(2) + (xAxis.y - origin.y).pow(2))
            return length * Math.signum(flag)
        }

    /**
     * Never negative; any mirroring is reported only through scaleX.
     */
    val scaleY: Float
        get() {
            return sqrt((yAxis.x - origin.x).pow(2) + (yAxis.y - origin.y).pow(2))
        }

    /**
     * parseMatrix does not copy this into the pose.
     */
    val scaleZ: Float
        get() {
            return sqrt((zAxis.x - origin.x).pow(2) + (zAxis.y - origin.y).pow(2) + (zAxis.z - origin.z).pow(2))
        }

    /**
     * Each vector is re-set before mapping, because mapVector overwrites it in place with the
     * previous call's result; only position, scale and angle are written, and pivot is left alone.
     */
    fun parseMatrix(matrix: Matrix, pose: Pose? = null): Pose {
        origin.reset()
        origin.set(0.0f, 0.0f, 0.0f)
        yAxis.reset()
        yAxis.set(0.0f, 1.0f, 0.0f)
        xAxis.reset()
        xAxis.set(1.0f, 0.0f, 0.0f)
        zAxis.reset()
        zAxis.set(0.0f, 0.0f, 1.0f)
        matrix.mapVector(origin)
        matrix.mapVector(yAxis)
        matrix.mapVector(xAxis)
        matrix.mapVector(zAxis)
        return (pose ?: Pose.obtain()).also { result ->
            result.positionX = x
            result.positionY = y
            result.scaleX = scaleX
            result.scaleY = scaleY
            result.angle = degree
        }
    }
}
