/*
 * Grid factory for the six-column layout. The constructor hands the base factory the seven grid
 * types this layout may use. makeGrid builds the medium grid from the item height. The 2x1.5, 2x2
 * and 3x3 types get fixed size multiples, and every other type goes to BaseGridFactory.
 */
package com.oplus.gallery.business_lib.seniorpicked.layout.gridfactory;

import static com.oplus.gallery.business_lib.seniorpicked.PickedDayConstant.GRID_MULTIPLE_1DOT5;
import static com.oplus.gallery.business_lib.seniorpicked.PickedDayConstant.GRID_MULTIPLE_2;
import static com.oplus.gallery.business_lib.seniorpicked.PickedDayConstant.GRID_MULTIPLE_3;
import static com.oplus.gallery.business_lib.seniorpicked.PickedDayConstant.LARGE_GRID;
import static com.oplus.gallery.business_lib.seniorpicked.PickedDayConstant.MEDIUM_GRID;
import static com.oplus.gallery.business_lib.seniorpicked.PickedDayConstant.MEDIUM_WIDTH_RATIO;
import static com.oplus.gallery.business_lib.seniorpicked.PickedDayConstant.SMALL_GRID_1_1;
import static com.oplus.gallery.business_lib.seniorpicked.PickedDayConstant.SMALL_GRID_2_1;
import static com.oplus.gallery.business_lib.seniorpicked.PickedDayConstant.SMALL_GRID_2_1DOT5;
import static com.oplus.gallery.business_lib.seniorpicked.PickedDayConstant.SMALL_GRID_2_2;
import static com.oplus.gallery.business_lib.seniorpicked.PickedDayConstant.SMALL_GRID_3_3;

import com.oplus.gallery.business_lib.seniorpicked.layout.data.Grid;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

public final class SixGridFactory extends BaseGridFactory {

    /**
     * Supplies seven types, where ThreeGridFactory supplies four. LARGE_GRID also comes before
     * MEDIUM_GRID here, which reverses ThreeGridFactory's order.
     */
    public SixGridFactory() {
        super(CollectionsKt.mutableListOf(
                SMALL_GRID_1_1, // 方正小卡
                LARGE_GRID,
                MEDIUM_GRID,
                SMALL_GRID_2_1, // Delta 小卡
                SMALL_GRID_2_1DOT5, // Delta 小卡
                SMALL_GRID_2_2, // 中卡
                SMALL_GRID_3_3 // 大卡
        ));
    }

    @NotNull
    @Override
    public String getTag() {
        return "SixGridFactory";
    }

    @NotNull
    @Override
    public Grid makeGrid(int gridType, float itemWidth, float itemHeight) {
        switch (gridType) {
            case MEDIUM_GRID:
                // The width is floor(0.75 * itemHeight) and the height is half of itemHeight; for
                // example, itemHeight 401 gives width 300 and height 200.5. This differs from
                // ThreeGridFactory, which uses itemHeight - 1 as the height.
                return new Grid(MEDIUM_GRID, (float) Math.floor(MEDIUM_WIDTH_RATIO * itemHeight), itemHeight / 2);
            case SMALL_GRID_2_1DOT5:
                // For these three types, itemWidth and itemHeight are ignored, and the Grid gets
                // unit multiples (2 by 1.5, 2 by 2, 3 by 3) in place of measured sizes.
                return new Grid(SMALL_GRID_2_1DOT5, GRID_MULTIPLE_2, GRID_MULTIPLE_1DOT5);
            case SMALL_GRID_2_2:
                return new Grid(SMALL_GRID_2_2, GRID_MULTIPLE_2, GRID_MULTIPLE_2);
            case SMALL_GRID_3_3:
                return new Grid(SMALL_GRID_3_3, GRID_MULTIPLE_3, GRID_MULTIPLE_3);
            default:
                // SMALL_GRID_1_1, SMALL_GRID_2_1, LARGE_GRID and any unrecognised type all end up
                // here.
                return super.makeGrid(gridType, itemWidth, itemHeight);
        }
    }
}
