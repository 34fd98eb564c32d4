package com.oplus.gallery.foundation.ui.wrapper

import android.graphics.Rect
import android.util.Size
import com.oplus.gallery.foundation.util.math.Matrix

/**
 * 当 ContentView 需要读取不同 View 的状态时，直接访问这些 View 会导致 ContentView 引用这些特定的 View 类型，使其在功能拓展时不够灵活。
 * 例如，若另一个 View 的状态提供方式不同，ContentView 可能需要针对每个新类型进行修改，影响其通用性和复用性
 * 为了使 ContentView 能够在不了解具体 View 类型的情况下，统一访问不同 View 的状态信息，可以使用 [IViewPosture] 接口，
 * 为每种 View 提供一个适配类，将它们的状态信息封装到 [IViewPosture] 中，这样，ContentView 无需直接引用特定的 View ，就可以统一地访问这些状态。
 * 每个适配类负责提供某个 View 的具体信息，使 ContentView 能够更加灵活地支持不同类型的 View 状态获取，提高功能的可拓展性与代码的通用性
 *
 * @see IViewPosture.UpdateListener
 */
interface IViewPosture {

    /**
     * 拿到的矩阵是ContentView中图片源坐标系到View窗口坐标系的矩阵
     */
    fun getContentTransformMatrix(result: Matrix?): Matrix

    /**
     * 获取View所包围的最小矩形，坐标系为View自身坐标系
     */
    fun getLocalVisibleRect(outRect: Rect)

    /**
     * Fills the caller's array rather than returning one, like getLocalVisibleRect. The caller
     * owns and allocates the array, so repeated calls during an animation need not allocate.
     */
    fun getLocationInWindow(@androidx.annotation.Size outLocation: IntArray)

    /**
     * ContentView的尺寸
     */
    val contentSize: Size

    /**
     * 添加ContentView从图片源到ContentView坐标系的映射矩阵发生变化时的监听器
     */
    fun addUpdateListener(listener: UpdateListener)

    /**
     * 移除ContentView从图片源到ContentView坐标系的映射矩阵发生变化时的监听器
     */
    fun removeUpdateListener(listener: UpdateListener)

    /**
     * ContentView从图片源到ContentView坐标系的映射矩阵发生变化时的监听器
     */
    fun interface UpdateListener {
        /**
         * ContentView从图片源到ContentView坐标系的映射矩阵发生变化时调用
         */
        fun onUpdate()
    }
}
