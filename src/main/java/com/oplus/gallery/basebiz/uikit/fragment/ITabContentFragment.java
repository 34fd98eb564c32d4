package com.oplus.gallery.basebiz.uikit.fragment;

import android.view.View;

import com.garberex.appcompat.toolbar.COUIToolbar;

import org.jetbrains.annotations.NotNull;

/**
 * Tab 根页面接口
 */
public interface ITabContentFragment {
    /**
     * 初始化根页面的 Toolbar.
     *
     * @param toolBar    Toolbar
     * @param root       根视图
     */
    void initToolbar(@NotNull COUIToolbar toolBar, @NotNull View root);

    /**
     * Toolbar 通常是联动的
     * 这里用于在 Toolbar 联动时 实现自己的淡入淡出动画
     */
    void onToolbarFadeSwitch();
}
