/*
 * Shared constants for the picked-day feature. They cover selection results and the rating
 * version, invalid markers for group, label, version and score, the page-state codes used by
 * PageState, grid type codes and size multiples used by the grid factories, column counts, and the
 * per-day display cap.
 */
package com.oplus.gallery.business_lib.seniorpicked;

import org.jetbrains.annotations.NotNull;

public final class PickedDayConstant {
    // 评级模块的版本号
    public static final int SENIOR_SELECT_VERSION = 11;

    // 图片被精选集选中
    public static final int SENIOR_RESULT_SELECTED = 1;

    // 图片没选中
    public static final int SENIOR_RESULT_NOT_SELECTED = 0;

    // invalid group id
    public static final int INVALID_GROUP_ID = -1;

    // invalid top label id
    public static final int INVALID_TOP_LABEL_ID = -1;

    public static final int SENIOR_SELECT_MARK_USER_ATTENTION = 2;

    public static final int INVALID_VERSION = -1;

    /**
     * These two codes are the values wrapped by PageState.STATE_ALL_MEDIA and
     * PageState.STATE_PICKED_MEDIA.
     */
    public static final int PAGE_STATE_ALL_MEDIA = 0;

    public static final int PAGE_STATE_PICKED_MEDIA = 1;

    public static final int DISPLAY_STATE_THRESHOLD = 15;

    @NotNull
    public static final String KEY_PICKED_MEDIA_PAGE_STATE = "key_picked_media_state";

    /**
     * The grid factories size a medium grid's width as floor(0.75 * itemHeight); for example,
     * itemHeight 401 gives floor(300.75) = 300.
     */
    public static final float MEDIUM_WIDTH_RATIO = 0.75F;

    public static final float INVALID_SCORE = -1.0F;

    /**
     * MEDIUM_GRID and LARGE_GRID share one numbering with the SMALL_GRID_* types (0, 3, 4, 5, 6),
     * so 1 and 2 must stay distinct from those when the factories switch on a grid type.
     */
    public static final int MEDIUM_GRID = 1;
    public static final int LARGE_GRID = 2;

    public static final int COLUMN_FOUR = 4;
    public static final int COLUMN_SIX = 6;
    public static final int COLUMN_THREE = 3;

    public static final float MIN_ASPECT_RATIO = 1.34F;

    /**
     * grid type
     */
    public static final int SMALL_GRID_1_1 = 0;
    public static final int SMALL_GRID_2_1 = 3;
    public static final int SMALL_GRID_2_1DOT5 = 4;
    public static final int SMALL_GRID_2_2 = 5;
    public static final int SMALL_GRID_3_3 = 6;
    /**
     * SixGridFactory passes these multiples as the Grid's two size arguments for the 2x1.5, 2x2
     * and 3x3 types, instead of pixel sizes.
     */
    public static final float GRID_MULTIPLE_1 = 1.0F;
    public static final float GRID_MULTIPLE_1DOT5 = 1.5F;
    public static final float GRID_MULTIPLE_2 = 2.0F;
    public static final float GRID_MULTIPLE_3 = 3.0F;

    /**
     * 每个日期最多显示的图片个数
     */
    public static final int MAX_COUNT_IN_ONE_DAY = 100;

    @NotNull
    public static final PickedDayConstant INSTANCE = new PickedDayConstant();
}
