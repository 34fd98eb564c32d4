/*
 * Models a box as eight corner vertices. setupPolygon lays out their base coordinates, transform
 * maps them through a Matrix, and the box is read back as cached face bounds. Two flat arrays hold
 * 24 floats each: basePoints is the untransformed shape and points is what every reader sees.
 * Because transform rebuilds points from basePoints each time, successive transforms do not
 * compound. The six bound properties share one dirty flag and are recomputed together on the first
 * read after invalidate, which setBoundaries, setupPolygon, transform and apply all call.
 */
package com.oplus.gallery.photopager.animationcontrol.scrollerimpl

import com.oplus.gallery.photopager.animationcontrol.mathkernel.Matrix

/**
 * A 3D box described by its eight vertices. The bounds are recalculated lazily
 * after [invalidate] has been called.
 *
 * Vertices are stored in [points] with three coordinates each; the vertex index is
 * horizontal indicator + 2 * vertical indicator + 4 * depth indicator.
 */

open class BoundingBox {
    /**
     * Vertex numbers as produced by calcVertexIndex, e.g. RBB is 7, the result for RIGHT, BOTTOM,
     * BACK (1 + 2 + 4), so its coordinates sit at points[21..23].
     */
    companion object {
        const val LTF = 0
        const val RTF = 1
        const val LBF = 2
        const val RBF = 3
        const val LTB = 4
        const val RTB = 5
        const val LBB = 6
        const val RBB = 7
    }

    /**
     * indicator is the offset of the coordinate inside a vertex's three-float slot.
     */
    enum class Axis(val indicator: Int) {
        X(0),
        Y(1),
        Z(2)
    }

    /**
     * Sides on different axes share indicators 0 and 1, so an indicator alone does not identify a
     * side; findBoundaryIndexes picks the axis from the enum entry itself.
     */
    enum class Boundary(val indicator: Int) {
        LEFT(0),
        RIGHT(1),
        FRONT(0),
        BACK(1),
        TOP(0),
        BOTTOM(1)
    }

    // Flat representation, three coordinates per vertex; indexes are calculated.
    val points: FloatArray = FloatArray(3 * 8)
    /**
     * Written only by setupPolygon and apply; transform copies it over points before mapping, so
     * edits made to points through setBoundaries are lost on the next transform.
     */
    private val basePoints: FloatArray = FloatArray(3 * 8)

    /**
     * Each bound is read only through its getter, which first refreshes all six bounds; on a fresh
     * box the first read yields 0 because points is all zeros. Code that writes the public points
     * array directly must call invalidate, or the getters keep returning stale values.
     */
    var left = Float.POSITIVE_INFINITY
        get() = run { updateBounds(); field }
        private set

    var right = Float.NEGATIVE_INFINITY
        get() = run { updateBounds(); field }
        private set

    var top = Float.POSITIVE_INFINITY
        get() = run { updateBounds(); field }
        private set

    var bottom = Float.NEGATIVE_INFINITY
        get() = run { updateBounds(); field }
        private set

    var back = Float.POSITIVE_INFINITY
        get() = run { updateBounds(); field }
        private set

    var front = Float.NEGATIVE_INFINITY
        get() = run { updateBounds(); field }
        private set

    /**
     * Starts true so the first bound read computes from points.
     */
    private var isDirty = true

    fun invalidate() {
        isDirty = true
    }

    /**
     * For each given boundary, sets the coordinate along the boundary's axis of every
     * vertex lying on that boundary.
     *
     * @param boundaryValues The boundaries and the values to set for them.
     */
    fun setBoundaries(vararg boundaryValues: Pair<Boundary, Float>) {
        // An empty call returns without invalidating, since nothing changed.
        if (boundaryValues.isEmpty()) {
            return
        }

        // Writes go to points only, e.g. on a zeroed box setBoundaries(LEFT to 10f, RIGHT to 110f)
        // gives left 10, right 110 and width 100.
        boundaryValues.forEach { boundaryValue ->
            findBoundaryIndexes(boundaryValue.first) { index ->
                points[index] = boundaryValue.second
            }
        }

        invalidate()
    }

    operator fun get(index: Int): Float {
        return points[index]
    }

    protected open fun calcElementIndex(
        horizontal: Boundary,
        vertical: Boundary,
        depth: Boundary,
        element: Axis
    ): Int {
        val vertexIndex = calcVertexIndex(horizontal, vertical, depth)
        return when (element) {
            // Three floats per vertex: LBB (6) with Axis.Y lands at 3 * 6 + 1 = 19.
            Axis.X, Axis.Y, Axis.Z -> 3 * vertexIndex + element.indicator
            else -> throw IllegalArgumentException("element must be one of X, Y, Z")
        }
    }

    /**
     * Rejects a side given for the wrong axis, e.g. FRONT passed as horizontal, even though
     * FRONT's indicator would produce an in-range number.
     */
    protected open fun calcVertexIndex(horizontal: Boundary, vertical: Boundary, depth: Boundary): Int {
        require(horizontal == Boundary.LEFT || horizontal == Boundary.RIGHT) {
            "xAxis must be either LEFT or RIGHT"
        }
        require(vertical == Boundary.TOP || vertical == Boundary.BOTTOM) {
            "yAxis must be either TOP or BOTTOM"
        }
        require(depth == Boundary.FRONT || depth == Boundary.BACK) {
            "zAxis must be either FRONT or BACK"
        }

        // RIGHT, BOTTOM, BACK gives 1 + 2 * 1 + 4 * 1 = 7.
        val index = horizontal.indicator + 2 * vertical.indicator + 4 * depth.indicator
        return index
    }

    /**
     * Invokes [callback] with the index of the coordinate along the boundary's axis
     * for every vertex lying on [boundary].
     */
    protected open fun findBoundaryIndexes(boundary: Boundary, callback: (Int) -> Unit) {
        val axis = when (boundary) {
            Boundary.LEFT, Boundary.RIGHT -> Axis.X
            Boundary.TOP, Boundary.BOTTOM -> Axis.Y
            Boundary.FRONT, Boundary.BACK -> Axis.Z
        }
        // All eight combinations are walked while the boundary's own axis stays fixed, so each of
        // the four vertices on that face is reported twice; callers here only assign or take
        // min/max, which repeated indexes do not change.
        for (xi in Boundary.LEFT.indicator..Boundary.RIGHT.indicator) {
            for (yi in Boundary.TOP.indicator..Boundary.BOTTOM.indicator) {
                for (zi in Boundary.FRONT.indicator..Boundary.BACK.indicator) {
                    val horizontal = if (boundary == Boundary.LEFT || boundary == Boundary.RIGHT) {
                        boundary
                    } else {
                        convertToHorizontal(xi)
                    }
                    val vertical = if (boundary == Boundary.TOP || boundary == Boundary.BOTTOM) {
                        boundary
                    } else {
                        convertToVertical(yi)
                    }
                    val depth = if (boundary == Boundary.FRONT || boundary == Boundary.BACK) {
                        boundary
                    } else {
                        convertToDepth(zi)
                    }
                    val index = calcElementIndex(
                        horizontal, vertical, depth, axis
                    )
                    callback(index)
                }
            }
        }
    }

    /**
     * Scans the given coordinate over all eight vertices without caching, unlike the bound
     * properties, each of which looks only at the four vertices of one face; after a transform
     * that tilts the box the two results can differ.
     */
    open fun findBoundary(axis: Axis): Pair<Float, Float> {
        var min = Float.POSITIVE_INFINITY
        var max = Float.NEGATIVE_INFINITY
        for (xi in Boundary.LEFT.indicator..Boundary.RIGHT.indicator) {
            for (yi in Boundary.TOP.indicator..Boundary.BOTTOM.indicator) {
                for (zi in Boundary.FRONT.indicator..Boundary.BACK.indicator) {
                    val index = calcElementIndex(
                        convertToHorizontal(xi),
                        convertToVertical(yi),
                        convertToDepth(zi), axis
                    )
                    val pointValue = points[index]
                    min = minOf(pointValue, min)
                    max = maxOf(pointValue, max)
                }
            }
        }
        return Pair(min, max)
    }

    /**
     * Maps loop counters 0 and 1 back to sides; any other value throws IllegalArgumentException.
     */
    private fun convertToHorizontal(indicator: Int): Boundary {
        return when (indicator) {
            Boundary.LEFT.indicator -> Boundary.LEFT
            Boundary.RIGHT.indicator -> Boundary.RIGHT
            else -> throw IllegalArgumentException("Horizontal boundary only can be one of LEFT and RIGTH")
        }
    }

    private fun convertToVertical(indicator: Int): Boundary {
        return when (indicator) {
            Boundary.TOP.indicator -> Boundary.TOP
            Boundary.BOTTOM.indicator -> Boundary.BOTTOM
            else -> throw IllegalArgumentException("Vertical boundary only can be one of TOP and BOTTOM")
        }
    }

    private fun convertToDepth(indicator: Int): Boundary {
        return when (indicator) {
            Boundary.FRONT.indicator -> Boundary.FRONT
            Boundary.BACK.indicator -> Boundary.BACK
            else -> throw IllegalArgumentException("Horizontal boundary only can be one of FRONT and BACK")
        }
    }

    private fun updateBounds() {
        if (!isDirty) {
            return
        }

        // Each bound only takes the vertices lying on that boundary into account.
        var left = Float.POSITIVE_INFINITY
        // left, top and back take the minimum over their face and right, bottom and front the
        // maximum, each starting from the matching infinity so the first vertex always replaces
        // it.
        findBoundaryIndexes(Boundary.LEFT) { index -> left = minOf(left, points[index]) }
        var right = Float.NEGATIVE_INFINITY
        findBoundaryIndexes(Boundary.RIGHT) { index -> right = maxOf(right, points[index]) }
        var top = Float.POSITIVE_INFINITY
        findBoundaryIndexes(Boundary.TOP) { index -> top = minOf(top, points[index]) }
        var bottom = Float.NEGATIVE_INFINITY
        findBoundaryIndexes(Boundary.BOTTOM) { index -> bottom = maxOf(bottom, points[index]) }
        // back is the smallest Z on the back face and front the largest Z on the front face, so
        // depth = back - front is positive only when the back face lies at greater Z.
        var back = Float.POSITIVE_INFINITY
        findBoundaryIndexes(Boundary.BACK) { index -> back = minOf(back, points[index]) }
        var front = Float.NEGATIVE_INFINITY
        findBoundaryIndexes(Boundary.FRONT) { index -> front = maxOf(front, points[index]) }

        // Stored through the private setters, which do not recompute; the flag is cleared only
        // after all six are stored.
        this.left = left
        this.right = right
        this.top = top
        this.bottom = bottom
        this.back = back
        this.front = front

        isDirty = false
    }

    open fun setupPolygon(width: Float, height: Float, depth: Float) {
        // Only the far coordinate of each axis is written: RIGHT X gets width, BOTTOM Y gets
        // height and BACK Z gets depth. The near coordinates keep their current value, which is
        // zero unless apply copied other values in.
        for (yi in Boundary.TOP.indicator..Boundary.BOTTOM.indicator) {
            for (zi in Boundary.FRONT.indicator..Boundary.BACK.indicator) {
                val index = calcElementIndex(
                    Boundary.RIGHT,
                    convertToVertical(yi),
                    convertToDepth(zi),
                    Axis.X
                )
                basePoints[index] = width
            }
        }
        for (xi in Boundary.LEFT.indicator..Boundary.RIGHT.indicator) {
            for (zi in Boundary.FRONT.indicator..Boundary.BACK.indicator) {
                val index = calcElementIndex(
                    convertToHorizontal(xi),
                    Boundary.BOTTOM,
                    convertToDepth(zi),
                    Axis.Y
                )
                basePoints[index] = height
            }
        }
        for (xi in Boundary.LEFT.indicator..Boundary.RIGHT.indicator) {
            for (yi in Boundary.TOP.indicator..Boundary.BOTTOM.indicator) {
                val index = calcElementIndex(
                    convertToHorizontal(xi),
                    convertToVertical(yi),
                    Boundary.BACK,
                    Axis.Z
                )
                basePoints[index] = depth
            }
        }
        // points is not touched, so the bounds show the new shape only after transform copies
        // basePoints over.
        invalidate()
    }

    open fun transform(matrix: Matrix) {
        // Restarting from basePoints means each call applies only this matrix to the base shape.
        basePoints.copyInto(points)
        matrix.map3DPoints(points)
        invalidate()
    }

    open fun clone(): BoundingBox {
        // Always returns a plain BoundingBox, so a subclass that needs its own type must override
        // this and pass its own instance to apply.
        return apply(BoundingBox(), this)
    }

    open val height: Float
        get() = bottom - top

    open val width: Float
        get() = right - left

    /**
     * Positive when the back face's Z exceeds the front face's.
     */
    open val depth: Float
        get() = back - front

    /**
     * Copies both arrays, so the new box shares no storage with box and can later be transformed
     * again from the same base. Invalidating makes its bounds recompute from the copied points.
     */
    protected fun <T : BoundingBox> apply(newBox: T, box: T): T {
        box.basePoints.copyInto(newBox.basePoints)
        box.points.copyInto(newBox.points)
        newBox.invalidate()
        return newBox
    }
}
