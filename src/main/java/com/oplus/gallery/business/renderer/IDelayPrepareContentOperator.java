package com.oplus.gallery.business.renderer;

import org.jetbrains.annotations.Nullable;

// 延迟加载的文件
public interface IDelayPrepareContentOperator {
    /**
     * A boxed Boolean, so null is a third state distinct from true and false.
     */
    @Nullable Boolean getShouldDelayPrepareContent();

    void setShouldDelayPrepareContent(@Nullable Boolean shouldDelayPrepareContent);
}
