package com.oplus.gallery.basebiz.sidepane;

import org.jetbrains.annotations.NotNull;

/**
 * 侧边栏动画接口
 */
public interface ISidePaneAnimation {

    /**
     * 在侧边栏动画过程中
     */
    void animating(@NotNull final SidePaneState sidePaneState, float slideOffset);

    /**
     * 在动画结束后
     */
    void endAnimation(@NotNull final SidePaneState sidePaneState);

    /**
     * 开始动画<br>
     * 尝试开始侧边栏动画，返回是否需要消费动画<br>
     * 当返回为true时，会拦截sp侧边栏原始动画，使用该返回中自定义动画开始动画<br>
     */
    boolean startAnimation(@NotNull final SidePaneAnimationConfig sidePaneAnimationConfig);

    /**
     * 是否正在动画
     */
    boolean isAnimating();
}
