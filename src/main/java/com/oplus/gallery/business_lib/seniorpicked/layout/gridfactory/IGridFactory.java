package com.oplus.gallery.business_lib.seniorpicked.layout.gridfactory;

import com.oplus.gallery.business_lib.seniorpicked.layout.data.Grid;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

/**
 * IGridFactory
 */
public interface IGridFactory {
    /**
     * 创建具体的grid，grid类型定义见[PickedDayConstant]
     *
     * @param gridType grid类型，定义见[PickedDayConstant]
     * @return grid
     */
    @NotNull
    Grid makeGrid(int gridType, float itemWidth, float itemHeight);

    /**
     * 创建各grid类型对应的grid
     *
     * @return grid类型到grid的映射
     */
    @NotNull
    HashMap<Integer, Grid> makeGridMap(float itemWidth, float gapHeight);

}
