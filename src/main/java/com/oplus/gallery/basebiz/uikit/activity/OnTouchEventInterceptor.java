package com.oplus.gallery.basebiz.uikit.activity;

import android.view.MotionEvent;

import org.jetbrains.annotations.NotNull;

/**
 * 触摸事件拦截接口.
 */
public interface OnTouchEventInterceptor {
    /**
     * 是否拦截触摸事件.
     *
     * @param event 拦截事件
     * @return 是否拦截
     */
    boolean shouldInterceptTouchEvent(@NotNull MotionEvent event);
}
