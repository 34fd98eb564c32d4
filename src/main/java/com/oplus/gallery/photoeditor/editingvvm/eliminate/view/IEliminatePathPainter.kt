package com.oplus.gallery.photoeditor.editingvvm.eliminate.view

import com.oplus.gallery.foundation.ui.animator.GestureAnimator
import com.oplus.gallery.foundation.ui.gesture.GestureRecognizerView
import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.EliminatePath

/**
 * 智能消除画布绘制接口
 */
interface IEliminatePathPainter {
    /**
     * 获取画布是否可以绘制，可以响应触摸事件
     * @return 是否可触摸
     */
    var touchable: Boolean

    /**
     * 刷新路径绘制状态
     */
    fun invalidPath()

    /**
     * 设置监听
     * @param pathListener 监听回调
     */
    fun setEliminatePathListener(pathListener: EliminatePathListener?)

    /**
     * 设置手势动画状态
     * @param gestureAnimator 动画状态
     */
    fun setGestureAnimator(gestureAnimator: GestureAnimator)

    /**
     * 设置画笔大小
     * @param size 画笔大小
     */
    fun setStrokeSize(size: EliminatePath.Size)

    /**
     * 设置画布是否可以绘制，可以响应触摸事件
     * @param touchEnabled 可触摸true/不可触摸false
     */

    /**
     * 清空当前画笔内容
     */
    fun clearContent()

    /**
     * set simple gesture listener.
     */
    fun setSimpleGestureListener(listener: GestureRecognizerView.SimpleGestureListener)
}
