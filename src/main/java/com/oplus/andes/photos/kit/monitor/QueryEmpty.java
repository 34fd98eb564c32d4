/*
 * Shared StatusInner singleton reporting an empty search keyword.
 */
package com.oplus.andes.photos.kit.monitor;

import org.jetbrains.annotations.NotNull;

/**
 * description:搜索关键字为空
 **/
public final class QueryEmpty extends StatusInner {

    /**
     * 单例模式
     */
    @NotNull
    public static final QueryEmpty INSTANCE = new QueryEmpty();

    /**
     * 构造
     */
    public QueryEmpty() {
        // The status code and message are fixed, the same for each instance.
        super(0x49BB6, "搜索关键字为空");
    }
}
