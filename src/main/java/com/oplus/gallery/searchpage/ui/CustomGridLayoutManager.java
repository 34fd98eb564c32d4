/*
 * Grid layout manager whose vertical scrolling can be switched off. canScrollVertically reports
 * true only when the flag is set and GridLayoutManager itself allows vertical scrolling.
 */
package com.oplus.gallery.searchpage.ui;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

import org.jetbrains.annotations.Nullable;

/**
 * 子列表为网格的布局管理器，可控制网格上下滚动
 */
public final class CustomGridLayoutManager extends GridLayoutManager {
    /**
     * Defaults to true, so the grid scrolls until setScrollVerticalEnabled(false) is called.
     */
    public boolean scrollVerticalEnabled = true;

    /**
     * 构造函数
     * @param context 上下文
     * @param spanCount 列数
     */
    public CustomGridLayoutManager(@Nullable Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        return scrollVerticalEnabled && super.canScrollVertically();
    }

    public final void setScrollVerticalEnabled(boolean scrollVerticalEnabled) {
        this.scrollVerticalEnabled = scrollVerticalEnabled;
    }
}
