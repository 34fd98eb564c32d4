package com.oplus.gallery.basebiz.app;

import android.view.View;

import org.jetbrains.annotations.NotNull;

/**
 * Fragment可见性变化时的监听回调
 */
public interface OnFragmentVisibilityChange {
    /**
     * 可见性变化回调
     * @param state 可见状态
     * @param view 对应的视图
     */
    void onVisibilityChange(boolean state, @NotNull View view);
}
