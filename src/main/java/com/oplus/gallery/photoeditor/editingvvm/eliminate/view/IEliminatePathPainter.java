package com.oplus.gallery.photoeditor.editingvvm.eliminate.view;

import com.oplus.gallery.foundation.ui.animator.GestureAnimator;
import com.oplus.gallery.foundation.ui.gesture.GestureRecognizerView;
import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.EliminatePath;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 智能消除画布绘制接口
 */
public interface IEliminatePathPainter {
    /**
     * 获取画布是否可以绘制，可以响应触摸事件
     * @return 是否可触摸
     */
    boolean getTouchable();

    /**
     * 刷新路径绘制状态
     */
    void invalidPath();

    /**
     * 设置监听
     * @param pathListener 监听回调
     */
    void setEliminatePathListener(@Nullable EliminatePathListener pathListener);

    /**
     * 设置手势动画状态
     * @param gestureAnimator 动画状态
     */
    void setGestureAnimator(@NotNull GestureAnimator gestureAnimator);

    /**
     * 设置画笔大小
     * @param size 画笔大小
     */
    void setStrokeSize(@NotNull EliminatePath.Size size);

    /**
     * 设置画布是否可以绘制，可以响应触摸事件
     * @param touchEnabled 可触摸true/不可触摸false
     */
    void setTouchable(boolean touchEnabled);

    /**
     * 清空当前画笔内容
     */
    void clearContent();

    /**
     * set simple gesture listener.
     */
    void setSimpleGestureListener(@NotNull GestureRecognizerView.SimpleGestureListener listener);
}
