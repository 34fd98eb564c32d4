package com.oplus.gallery.business_lib.controller;

import com.oplus.gallery.business_lib.model.data.filter.DataFilterType;

import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * 个人场景过滤筛选接口
 */
public interface IPersonalFilter {
    /**
     * 获取所有个人场景过滤筛选条目
     * @return 个人场景过滤筛选条目的Map
     */
    @NotNull
    Map<DataFilterType.DataFilterProperty, Set<Integer>> getAllPersonalFilters();
    
    /**
     * 判断当前个人场景是否处于过滤筛选状态
     * @return {@code true} 处于过滤筛选， {@code false}其他
     */
    boolean isPersonalFiltered();
    
    /**
     * 处理个人场景过滤筛选后的结果
     * @param filterResult 处理个人场景过滤筛选后的结果
     */
    void handleFilterResult(@NotNull Map<DataFilterType.DataFilterProperty, ? extends Set<Integer>> filterResult);
}
