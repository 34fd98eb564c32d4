package com.oplus.gallery.foundation.ui.helper;

import android.content.Context;

import org.jetbrains.annotations.NotNull;

/**
 * 对一些目标View的操作组合成接口，可以进行视图元素的动画使用
 *
 */
public interface TargetHolder {
    /**
     * 获取当前的Alpha值
     *
     * @return Alpha值
     */
    public float getAlpha();

    /**
     * 获取目标视图的Context
     *
     * @return Context
     */
    @NotNull
    public Context getContext();

    /**
     * 获取目标视图的高度
     *
     * @return 高度值
     */
    public int getHeight();

    /**
     * 获取当前目标视图的缩放Value值
     *
     * @return 缩放值
     */
    public float getScaleX();

    /**
     * 获取当前目标视图的缩放Value值
     *
     * @return 缩放值
     */
    public float getScaleY();

    /**
     * 获取目标视图的宽度
     *
     * @return 宽度值
     */
    public int getWidth();

    /**
     * 刷新视图
     */
    public void invalidate();

    /**
     * 设置视图的Alpha值
     *
     * @param alpha Alpha值
     */
    public void setAlpha(float alpha);

    /**
     * 在X方向: 以视图的中心为原点进行缩放
     *
     * @param scaleX 缩放值
     */
    public void setScaleX(float scaleX);

    /**
     * 在Y方向: 以视图的中心为原点进行缩放
     *
     * @param scaleY 缩放值
     */
    public void setScaleY(float scaleY);
}
