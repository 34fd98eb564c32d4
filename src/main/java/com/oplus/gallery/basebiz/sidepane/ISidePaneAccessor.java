package com.oplus.gallery.basebiz.sidepane;

import androidx.annotation.Px;

import org.jetbrains.annotations.NotNull;

/**
 * 侧边栏的访问接口
 */
public interface ISidePaneAccessor {

    /**
     * 注册侧边栏动画监听
     */
    void registerSlideListener(@NotNull final ISidePaneSlideListener listener);

    /**
     * 注册侧边栏状态监听
     */
    void registerStateListener(@NotNull final ISidePaneStateListener listener);

    /**
     * 解注册侧边栏动画监听
     */
    void unregisterSlideListener(@NotNull final ISidePaneSlideListener listener);

    /**
     * 解注册侧边栏状态监听
     */
    void unregisterStateListener(@NotNull final ISidePaneStateListener listener);

    /**
     * 设置侧边栏如果打开的控制icon的着色
     */
    void setControlIconTint(boolean tint);

    /**
     * 是否支持侧边栏<br>
     * 不支持也不代表不是sp类型的panel
     */
    boolean isSupportSidePane();

    /**
     * 侧边栏是否正在执行动画
     */
    boolean isSliding();

    /**
     * 获取侧边栏当前的状态
     */
    @NotNull
    SidePaneState getSidePaneState();

    /**
     * 获取侧边栏当前滑动可以放置view的宽度
     */
    @Px
    int getSidePaneSlideWidth();

}
