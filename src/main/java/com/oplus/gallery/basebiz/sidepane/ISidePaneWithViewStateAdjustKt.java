/*
 * Reads the toolbar start margin for a closed side pane from a dimension resource, as a whole
 * pixel offset.
 */
package com.oplus.gallery.basebiz.sidepane;

import android.content.res.Resources;

import com.oplus.gallery.basebiz.R;

/**
 * 侧边栏状态调整的扩展
 */
public final class ISidePaneWithViewStateAdjustKt {

    /**
     * 获取侧边栏关闭时toolbar的起始边距
     */
    public static final int getSidePaneToolbarMarginStart(Resources resources) {
        return resources.getDimensionPixelOffset(R.dimen.common_side_pane_close_layout_toolbar_margin_start);
    }
}
