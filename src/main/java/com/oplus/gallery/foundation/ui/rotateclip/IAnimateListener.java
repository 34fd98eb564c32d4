package com.oplus.gallery.foundation.ui.rotateclip;

/**
 * 支持裁剪旋转动画监听
 *
 */
public interface IAnimateListener {
    /**
     * 动画执行完毕
     *
     * @param from 触发的来源
     */
    void onAnimateStopped(int from);
}
