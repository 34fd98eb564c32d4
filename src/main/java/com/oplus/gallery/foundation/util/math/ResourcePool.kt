/*
 * Keeps reusable float-array, Matrix and Rect buffers so callers can avoid a new allocation for
 * each calculation. Each buffer kind has its own Stack. An obtain method pops a buffer from that
 * stack, or creates one bound to this pool when the stack is empty, and resets it either way. The
 * buffer's recycle later pushes it back onto the matching stack of its pool. Each stack is also
 * the lock for both paths, so different buffer kinds never block each other.
 */
package com.oplus.gallery.foundation.util.math

import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import java.util.Stack

/**
 * 用于管理各类缓冲区的资源池。
 */
class ResourcePool internal constructor() {
    companion object {}

    /**
     * Each stack holds only buffers that were recycled and not yet obtained again, and it is the
     * lock for every push and pop on it.
     */
    private val vector2DPool = Stack<VectorBuffer>()

    private val vector3DPool = Stack<VectorBuffer>()

    private val matrix2DPool = Stack<MatrixBuffer>()

    private val matrix3DPool = Stack<MatrixBuffer>()

    private val matrixSkPool = Stack<MatrixSkBuffer>()

    private val rectPool = Stack<RectBuffer>()

    private val rectFPool = Stack<RectFBuffer>()

    /**
     * 从缓冲池获取一个[MatrixBuffer]。
     * @return [Matrix2DBuffer]。
     */
    fun obtainMatrix2DArray(): MatrixBuffer {
        // The empty check and the pop must run under one lock. Stack locks each call on its own,
        // so without this block two threads could both see one buffer left, and the second pop
        // would throw EmptyStackException.
        synchronized(matrix2DPool) {
            return if (matrix2DPool.empty()) {
                // A new buffer gets this pool as its owner so that its recycle can return it here.
                Matrix2DBuffer().apply {
                    pool = this@ResourcePool
                    reset()
                }
            } else {
                // Stack is last-in-first-out, so the most recently recycled buffer is reused
                // first. reset clears the values the previous user left in it.
                matrix2DPool.pop().apply {
                    reset()
                }
            }
        }
    }

    /**
     * 从缓冲池获取一个[MatrixBuffer]。
     * @return [Matrix3DBuffer]。
     */
    fun obtainMatrix3DArray(): MatrixBuffer {
        synchronized(matrix3DPool) {
            return if (matrix3DPool.empty()) {
                Matrix3DBuffer().apply {
                    pool = this@ResourcePool
                    reset()
                }
            } else {
                matrix3DPool.pop().apply {
                    reset()
                }
            }
        }
    }

    /**
     * Hands out an android.graphics.Matrix wrapper. Its reset sets the matrix back to identity
     * rather than zeroing it.
     */
    fun obtainMatrixSkArray(): MatrixSkBuffer {
        synchronized(matrixSkPool) {
            return if (matrixSkPool.empty()) {
                MatrixSkBuffer().apply {
                    pool = this@ResourcePool
                    reset()
                }
            } else {
                matrixSkPool.pop().apply {
                    reset()
                }
            }
        }
    }

    /**
     * Hands out a Rect wrapper whose coordinates are all set to 0 by setEmpty before it is
     * returned.
     */
    fun obtainRect(): RectBuffer {
        synchronized(rectPool) {
            return if (rectPool.empty()) {
                RectBuffer().apply {
                    pool = this@ResourcePool
                    reset()
                }
            } else {
                rectPool.pop().apply {
                    reset()
                }
            }
        }
    }

    fun obtainRectF(): RectFBuffer {
        synchronized(rectFPool) {
            return if (rectFPool.empty()) {
                RectFBuffer().apply {
                    pool = this@ResourcePool
                    reset()
                }
            } else {
                rectFPool.pop().apply {
                    reset()
                }
            }
        }
    }

    /**
     * 从缓冲池获取一个[VectorBuffer]。
     * @return [Vector2DBuffer]。
     */
    fun obtainVector2DArray(): VectorBuffer {
        synchronized(vector2DPool) {
            return if (vector2DPool.empty()) {
                Vector2DBuffer().apply {
                    pool = this@ResourcePool
                    reset()
                }
            } else {
                vector2DPool.pop().apply {
                    reset()
                }
            }
        }
    }

    /**
     * 从缓冲池获取一个[VectorBuffer]。
     * @return [Vector3DBuffer]。
     */
    fun obtainVector3DArray(): VectorBuffer {
        synchronized(vector3DPool) {
            return if (vector3DPool.empty()) {
                Vector3DBuffer().apply {
                    pool = this@ResourcePool
                    reset()
                }
            } else {
                vector3DPool.pop().apply {
                    reset()
                }
            }
        }
    }

    /**
     * 代表一个二维的矩阵缓冲区，可以被回收。
     * @property array 用于存储矩阵数据的浮点型一位数组，长度为18。
     * @property pool 用于回收该缓冲区的资源池。
     */
    class Matrix2DBuffer : MatrixBuffer(18) {

        /**
         * 回收该对象到资源池[ResourcePool]中，
         * @return 是否成功回收。
         */
        override fun recycle(): Boolean {
            // Buffers built directly with the public constructor have no pool, so recycle returns
            // false and nothing is pushed. Only buffers from an obtain method go back to a stack.
            val pool = pool ?: return false
            synchronized(pool.matrix2DPool) {
                // Nothing checks whether this buffer is already in the stack. Each obtained buffer
                // should therefore be recycled once and not used afterwards, or two callers could
                // later get the same buffer.
                pool.matrix2DPool.push(this)
            }
            return true
        }

        /**
         * 重置[array]中的数据为0。
         */
        override fun reset() {
            array.fill(0f)
        }
    }

    /**
     * 代表一个三维的矩阵缓冲区，可以被回收。
     * @property array 用于存储矩阵数据的浮点型一位数组，长度为32。
     * @property pool 用于回收该缓冲区的资源池。
     */
    class Matrix3DBuffer : MatrixBuffer(32) {

        /**
         * 回收该对象到资源池[ResourcePool]中，
         * @return 是否成功回收。
         */
        override fun recycle(): Boolean {
            val pool = pool ?: return false
            synchronized(pool.matrix3DPool) {
                pool.matrix3DPool.push(this)
            }
            return true
        }

        /**
         * 重置[array]中的数据为0。
         */
        override fun reset() {
            array.fill(0f)
        }
    }

    /**
     * Wraps an android.graphics.Matrix for pooling. It has no common base class, so its recycle
     * and reset are written out here, and it returns to matrixSkPool.
     */
    class MatrixSkBuffer {
        var pool: ResourcePool? = null
        val matrix: Matrix = Matrix()

        fun recycle(): Boolean {
            val pool = pool ?: return false
            synchronized(pool.matrixSkPool) {
                pool.matrixSkPool.push(this)
            }
            return true
        }

        fun reset() {
            matrix.reset()
        }
    }

    /**
     * Wraps an integer Rect for pooling through rectPool. Its pool stays null unless the buffer
     * came from obtainRect.
     */
    class RectBuffer {
        var pool: ResourcePool? = null
        val rect: Rect = Rect()

        fun recycle(): Boolean {
            val pool = pool ?: return false
            synchronized(pool.rectPool) {
                pool.rectPool.push(this)
            }
            return true
        }

        fun reset() {
            rect.setEmpty()
        }
    }

    /**
     * Wraps a float RectF for pooling through rectFPool. A null pool makes recycle return false,
     * as it does in RectBuffer.
     */
    class RectFBuffer {
        var pool: ResourcePool? = null
        val rect: RectF = RectF()

        fun recycle(): Boolean {
            val pool = pool ?: return false
            synchronized(pool.rectFPool) {
                pool.rectFPool.push(this)
            }
            return true
        }

        fun reset() {
            rect.setEmpty()
        }
    }

    /**
     * 代表一个二维的向量缓冲区，可以被回收。
     * @property array 用于存储向量数据的浮点型一位数组，长度为4。
     * @property pool 用于回收该缓冲区的资源池。
     */
    class Vector2DBuffer : VectorBuffer(4) {

        /**
         * 回收该对象到资源池[ResourcePool]中，
         * @return 是否成功回收。
         */
        override fun recycle(): Boolean {
            val pool = pool ?: return false
            synchronized(pool.vector2DPool) {
                pool.vector2DPool.push(this)
            }
            return true
        }

        /**
         * 重置[array]中的数据为0。
         */
        override fun reset() {
            array.fill(0f)
        }
    }

    /**
     * 代表一个三维的向量缓冲区，可以被回收。
     * @property array 用于存储向量数据的浮点型一位数组，长度为9。
     * @property pool 用于回收该缓冲区的资源池。
     */
    class Vector3DBuffer : VectorBuffer(9) {

        /**
         * 回收该对象到资源池[ResourcePool]中，
         * @return 是否成功回收。
         */
        override fun recycle(): Boolean {
            val pool = pool ?: return false
            synchronized(pool.vector3DPool) {
                pool.vector3DPool.push(this)
            }
            return true
        }

        /**
         * 重置[array]中的数据为0。
         */
        override fun reset() {
            array.fill(0f)
        }
    }

    /**
     * 代表一个浮点型数组的缓冲区类，其容量可以被回收。
     * @param size 浮点型数组缓冲区的容量。
     * @property array 用于存储浮点型数据的数组将。
     * @property pool 回收该对象的资源池。
     */
    abstract class MatrixBuffer(size: Int) {

        /**
         * The array is allocated once with the size the subclass passes and is never replaced. A
         * caller should use the array reference only while it holds the buffer.
         */
        val array: FloatArray = FloatArray(size)

        /**
         * The obtain methods set this when they first create the buffer. recycle in each subclass
         * pushes to this pool and returns false while it is null.
         */
        var pool: ResourcePool? = null

        /**
         * 将该实例回收至[ResourcePool]。
         */
        abstract fun recycle(): Boolean

        /**
         * 重置[array]中的数据。
         */
        abstract fun reset()
    }

    /**
     * 代表一个浮点型数组的缓冲区类，其容量可以被回收。
     * @param size 浮点型数组缓冲区的容量。
     * @property array 用于存储浮点型数据的数组将。
     * @property pool 回收该对象的资源池。
     */
    abstract class VectorBuffer(size: Int) {

        /**
         * A fixed-size array, as in MatrixBuffer. Vector2DBuffer passes 4 and Vector3DBuffer
         * passes 9.
         */
        val array: FloatArray = FloatArray(size)

        var pool: ResourcePool? = null

        /**
         * 将该实例回收至[ResourcePool]。
         */
        abstract fun recycle(): Boolean

        /**
         * 重置[array]中的数据。
         */
        abstract fun reset()
    }
}
