/*
 * Grid factory for the three-column layout. It registers four grid types with BaseGridFactory and
 * computes only the medium grid itself. FourGridFactory inherits all of this unchanged.
 */
package com.oplus.gallery.business_lib.seniorpicked.layout.gridfactory;

import static com.oplus.gallery.business_lib.seniorpicked.PickedDayConstant.LARGE_GRID;
import static com.oplus.gallery.business_lib.seniorpicked.PickedDayConstant.MEDIUM_GRID;
import static com.oplus.gallery.business_lib.seniorpicked.PickedDayConstant.MEDIUM_WIDTH_RATIO;
import static com.oplus.gallery.business_lib.seniorpicked.PickedDayConstant.SMALL_GRID_1_1;
import static com.oplus.gallery.business_lib.seniorpicked.PickedDayConstant.SMALL_GRID_2_1;

import com.oplus.gallery.business_lib.seniorpicked.layout.data.Grid;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

/**
 * Left non-final so that FourGridFactory can extend it.
 */
public class ThreeGridFactory extends BaseGridFactory {
    /**
     * Here MEDIUM_GRID is listed before LARGE_GRID; SixGridFactory uses the opposite order.
     */
    public ThreeGridFactory() {
        super(CollectionsKt.mutableListOf(
                SMALL_GRID_1_1, // 方正小卡
                MEDIUM_GRID,
                LARGE_GRID,
                SMALL_GRID_2_1 // Delta 小卡
        ));
    }

    @NotNull
    @Override
    public String getTag() {
        return "ThreeGridFactory";
    }

    @NotNull
    @Override
    public Grid makeGrid(int gridType, float itemWidth, float itemHeight) {
        if (MEDIUM_GRID == gridType) {
            // For example, itemHeight 400 gives width floor(300.0) = 300 and height 399. Only the
            // medium case is handled here, and all other types go to the base factory.
            return new Grid(MEDIUM_GRID, (float) Math.floor(MEDIUM_WIDTH_RATIO * itemHeight), itemHeight - 1);
        } else {
            return super.makeGrid(gridType, itemWidth, itemHeight);
        }
    }
}
