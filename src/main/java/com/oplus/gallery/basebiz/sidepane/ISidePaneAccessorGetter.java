package com.oplus.gallery.basebiz.sidepane;

import org.jetbrains.annotations.Nullable;

/**
 * 获取侧边栏的访问
 */
public interface ISidePaneAccessorGetter {

    /**
     * 获取侧边栏的访问接口
     */
    @Nullable
    ISidePaneAccessor getSidePaneAccessor();
}
