package com.oplus.gallery.framework.abilities.search.result.assemble;

import com.oplus.gallery.framework.abilities.search.entry.SearchEntry;
import com.oplus.gallery.framework.abilities.search.result.SingleQueryResult;

import org.jetbrains.annotations.NotNull;

/**
 * 结果组装器，将单类搜索结果组装成展示的 item
 */
public interface SearchResultAssembler {

    /**
     * 解析搜索结果并组装成待展示的 Item
     *
     * @param singleQueryResult 单类搜索结果
     * @param searchEntry       搜索字段
     * @return 装配后的结果
     */
    @NotNull
    SingleQueryResult assemble(@NotNull SingleQueryResult singleQueryResult, @NotNull SearchEntry searchEntry);

    /**
     * 获取结果类型
     *
     * @return 结果类型
     */
    int getResultType();
}
