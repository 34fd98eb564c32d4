/*
 * Keeps reusable float-array buffers and holders for android.graphics Matrix, Rect and RectF in
 * seven per-kind stacks, so callers can borrow them instead of allocating new ones. Each obtain
 * method follows the same steps. It pops a buffer from its stack, or creates one and binds it to
 * this pool when the stack is empty, then resets the buffer before returning it. The buffer's
 * recycle method pushes it back onto the matching stack of its owning pool. Obtain and recycle
 * lock the same stack object, so traffic on one kind never waits on another kind. After recycling
 * a buffer, a caller must stop using it, because a later obtain can hand it out again and clear
 * it.
 */
package com.oplus.tbluniformeditor.common.math

import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import java.util.Stack

/**
 * 资源对象池
 *
 * Buffer 自己持有所属对象池，用完后必须 recycle 归还。
 *
 */
class ResourcePool {

    /**
     * 2坐标数组类
     */
    private val vector2DArrayPool = Stack<VectorBuffer>()

    /**
     * 3坐标数组类
     */
    private val vector3DArrayPool = Stack<VectorBuffer>()

    /**
     * 3x3矩阵类
     */
    private val matrix2DArrayPool = Stack<MatrixBuffer>()

    /**
     * 4x4矩阵类
     */
    private val matrix3DArrayPool = Stack<MatrixBuffer>()

    /**
     * 3x3矩阵类
     */
    private val matrixSkArrayPool = Stack<MatrixSkBuffer>()

    /**
     * 整型矩形类
     */
    private val rectPool = Stack<RectBuffer>()

    /**
     * 浮点型矩形类
     */
    private val rectFPool = Stack<RectFBuffer>()

    /**
     * 获取 3x3 矩阵数组，尽量保持 3x3 矩阵数组内部首次write时数据无污染
     */
    fun obtainMatrix2DArray(): MatrixBuffer {
        // Locks the same stack that Matrix2DBuffer.recycle locks, so the empty check and the pop
        // cannot interleave with another thread's push or pop.
        synchronized(matrix2DArrayPool) {
            // The stacks start empty and are never pre-filled, so the first obtain of each kind
            // always allocates.
            if (matrix2DArrayPool.empty()) {
                val matrices = Matrix2DBuffer()
                // Binds the new buffer to this instance so its recycle returns it here; a buffer
                // constructed directly keeps a null pool, and its recycle returns false.
                matrices.pool = this
                // A new FloatArray already holds zeros, so this reset only makes both branches
                // return the same cleared state.
                matrices.reset()
                return matrices
            } else {
                // The stack is last-in first-out, so the most recently recycled buffer is handed
                // out first.
                val matrices = matrix2DArrayPool.pop()
                // Recycle leaves the data untouched, so this reset is what zeroes the 18 floats
                // left by the previous user.
                matrices.reset()
                return matrices
            }
        }
    }

    /**
     * 获取 4x4 矩阵数组，尽量保持 4x4 矩阵数组内部首次write时数据无污染
     */
    fun obtainMatrix3DArray(): MatrixBuffer {
        // Same pop-or-create sequence as obtainMatrix2DArray, on the separate 4x4 stack with its
        // own lock.
        synchronized(matrix3DArrayPool) {
            if (matrix3DArrayPool.empty()) {
                val matrices = Matrix3DBuffer()
                matrices.pool = this
                matrices.reset()
                return matrices
            } else {
                val matrices = matrix3DArrayPool.pop()
                // Wipes the 32 floats written by the previous holder.
                matrices.reset()
                return matrices
            }
        }
    }

    /**
     * 获取 3x3 矩阵，尽量保持矩阵内部首次write时数据无污染
     */
    fun obtainMatrixSkArray(): MatrixSkBuffer {
        // Same pattern, for buffers that wrap an android.graphics.Matrix instead of a float array.
        synchronized(matrixSkArrayPool) {
            if (matrixSkArrayPool.empty()) {
                val matrices = MatrixSkBuffer()
                matrices.pool = this
                matrices.reset()
                return matrices
            } else {
                val matrices = matrixSkArrayPool.pop()
                // Returns the Matrix to identity, because a recycled one still holds the last
                // transform set on it.
                matrices.reset()
                return matrices
            }
        }
    }

    /**
     * 获取 Rect 对象，尽量保持内部首次write时数据无污染
     */
    fun obtainRect(): RectBuffer {
        // Same pop-or-create sequence; Rect holders live on rectPool.
        synchronized(rectPool) {
            if (rectPool.empty()) {
                val rectBuffer = RectBuffer()
                rectBuffer.pool = this
                rectBuffer.reset()
                return rectBuffer
            } else {
                val rectBuffer = rectPool.pop()
                // Rect.setEmpty sets all four edges to 0.
                rectBuffer.reset()
                return rectBuffer
            }
        }
    }

    /**
     * 获取 RectF 对象，尽量保持内部首次write时数据无污染
     */
    fun obtainRectF(): RectFBuffer {
        // Same sequence for RectF holders; their edges reset to 0f.
        synchronized(rectFPool) {
            if (rectFPool.empty()) {
                val rectBuffer = RectFBuffer()
                rectBuffer.pool = this
                rectBuffer.reset()
                return rectBuffer
            } else {
                val rectBuffer = rectFPool.pop()
                rectBuffer.reset()
                return rectBuffer
            }
        }
    }

    /**
     * 获取 2D 坐标数组 Buffer，尽量保持 2D 坐标数组内部首次write时数据无污染
     */
    fun obtainVector2DArray(): VectorBuffer {
        // Same sequence; buffers on this stack carry 4 floats.
        synchronized(vector2DArrayPool) {
            if (vector2DArrayPool.empty()) {
                val vectorArray = Vector2DBuffer()
                vectorArray.pool = this
                vectorArray.reset()
                return vectorArray
            } else {
                val vectorArray = vector2DArrayPool.pop()
                vectorArray.reset()
                return vectorArray
            }
        }
    }

    /**
     * 获取 3D 坐标数组 Buffer，尽量保持 3D 坐标数组内部首次write时数据无污染
     */
    fun obtainVector3DArray(): VectorBuffer {
        // Same sequence; buffers on this stack carry 9 floats.
        synchronized(vector3DArrayPool) {
            if (vector3DArrayPool.empty()) {
                val vectorArray = Vector3DBuffer()
                vectorArray.pool = this
                vectorArray.reset()
                return vectorArray
            } else {
                val vectorArray = vector3DArrayPool.pop()
                vectorArray.reset()
                return vectorArray
            }
        }
    }

    /**
     * Holds no shared state: every stack is an instance field, so buffers circulate only within
     * the ResourcePool that created them.
     */
    companion object {}

    /**
     * 矩阵数据抽象类
     */
    abstract class MatrixBuffer(size: Int) {

        /**
         * 数据
         */
        val array: FloatArray = FloatArray(size)

        /**
         * 所属对象池
         */
        var pool: ResourcePool? = null

        /**
         * 回收
         */
        abstract fun recycle(): Boolean

        /**
         * 矩阵重置
         */
        abstract fun reset()

    }

    /**
     * 矩阵数据 3x3 类
     */
    class Matrix2DBuffer : MatrixBuffer(18) {

        /**
         * Returns false without pooling when no owner is set; otherwise pushes onto the owner's
         * 3x3 stack under the lock that obtainMatrix2DArray uses.
         */
        override fun recycle(): Boolean {
            val pool = this.pool ?: return false
            synchronized(pool.matrix2DArrayPool) {
                // There is no cap, so the stack grows by one entry per call, and the data stays as
                // is until the next obtain resets it.
                pool.matrix2DArrayPool.push(this)
            }
            return true
        }

        /**
         * Called from obtain, not from recycle.
         */
        override fun reset() {
            array.fill(0f)
        }

    }

    /**
     * 矩阵数据 4x4 类
     */
    class Matrix3DBuffer : MatrixBuffer(32) {

        /**
         * Same as Matrix2DBuffer.recycle, but targets matrix3DArrayPool.
         */
        override fun recycle(): Boolean {
            val pool = this.pool ?: return false
            synchronized(pool.matrix3DArrayPool) {
                pool.matrix3DArrayPool.push(this)
            }
            return true
        }

        override fun reset() {
            array.fill(0f)
        }

    }

    /**
     * Skia 矩阵数据类
     */
    class MatrixSkBuffer {

        /**
         * 矩阵
         */
        val matrix: Matrix = Matrix()

        /**
         * 所属对象池
         */
        var pool: ResourcePool? = null

        /**
         * 回收
         */
        fun recycle(): Boolean {
            // Returns the holder to matrixSkArrayPool; the Matrix keeps its transform until the
            // next obtain calls reset.
            val pool = this.pool ?: return false
            synchronized(pool.matrixSkArrayPool) {
                pool.matrixSkArrayPool.push(this)
            }
            return true
        }

        /**
         * 矩阵重置
         */
        fun reset() {
            matrix.reset()
        }

    }

    /**
     * 矩形类
     */
    class RectBuffer {

        /**
         * 矩形区域
         */
        val rect = Rect()

        /**
         * 所属对象池
         */
        var pool: ResourcePool? = null

        /**
         * 回收
         */
        fun recycle(): Boolean {
            // Pushes onto rectPool under the lock that obtainRect uses, or returns false when the
            // holder has no pool.
            val pool = this.pool ?: return false
            synchronized(pool.rectPool) {
                pool.rectPool.push(this)
            }
            return true
        }

        /**
         * 清空
         */
        fun reset() {
            rect.setEmpty()
        }

    }

    /**
     * 矩形F类
     */
    class RectFBuffer {

        /**
         * 矩形区域
         */
        val rect = RectF()

        /**
         * 所属对象池
         */
        var pool: ResourcePool? = null

        /**
         * 回收
         */
        fun recycle(): Boolean {
            // Pushes onto rectFPool under the lock that obtainRectF uses, or returns false when
            // the holder has no pool.
            val pool = this.pool ?: return false
            synchronized(pool.rectFPool) {
                pool.rectFPool.push(this)
            }
            return true
        }

        /**
         * 清空
         */
        fun reset() {
            rect.setEmpty()
        }

    }

    /**
     * 坐标抽象类
     */
    abstract class VectorBuffer(size: Int) {

        /**
         * 数据
         */
        val array: FloatArray = FloatArray(size)

        /**
         * 所属对象池
         */
        var pool: ResourcePool? = null

        /**
         * 回收
         */
        abstract fun recycle(): Boolean

        /**
         * 重置
         */
        abstract fun reset()

    }

    /**
     * 2坐标数据类
     */
    class Vector2DBuffer : VectorBuffer(4) {

        /**
         * Pushes onto the owning pool's 2D vector stack; the same null-pool rule applies.
         */
        override fun recycle(): Boolean {
            val pool = this.pool ?: return false
            synchronized(pool.vector2DArrayPool) {
                pool.vector2DArrayPool.push(this)
            }
            return true
        }

        override fun reset() {
            array.fill(0f)
        }

    }

    /**
     * 3坐标数据类
     */
    class Vector3DBuffer : VectorBuffer(9) {

        /**
         * Pushes onto the owning pool's 3D vector stack; the same null-pool rule applies.
         */
        override fun recycle(): Boolean {
            val pool = this.pool ?: return false
            synchronized(pool.vector3DArrayPool) {
                pool.vector3DArrayPool.push(this)
            }
            return true
        }

        override fun reset() {
            // Zeroes all 9 floats; runs on every obtain.
            array.fill(0f)
        }

    }
}
