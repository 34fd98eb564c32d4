package com.oplus.gallery.basebiz.widget;

import com.oplus.gallery.business_lib.model.data.filter.DataFilterType;

import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * 过滤窗口的点击事件.
 */
public interface FilterWindowClickListener {
    /**
     * 生成筛选项数据.
     *
     * @param selectedMap 筛选项数据map
     */
    void onFilterOk(@NotNull Map<DataFilterType.DataFilterProperty, ? extends Set<Integer>> selectedMap);
}
