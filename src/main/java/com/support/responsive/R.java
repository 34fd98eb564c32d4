package com.support.responsive;

public final class R {
    private R() {
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int layout_grid_gutter;
        public static final int layout_grid_gutter_expanded;
        public static final int layout_grid_margin_compat_large;
        public static final int layout_grid_margin_compat_small;
        public static final int layout_grid_margin_expanded_large;
        public static final int layout_grid_margin_expanded_small;
        public static final int layout_grid_margin_large = 2131167978;
        public static final int layout_grid_margin_medium_large;
        public static final int layout_grid_margin_medium_small;
        public static final int layout_grid_margin_small = 2131167981;
        public static final int responsive_ui_extend_hierarchy_parent_width = 2131171356;
        public static final int responsive_ui_gutter = 2131171357;
        public static final int responsive_ui_gutter_half = 2131171358;
        public static final int responsive_ui_gutter_half_negative = 2131171359;
        public static final int responsive_ui_gutter_negative = 2131171360;
        public static final int responsive_ui_margin_large = 2131171361;
        public static final int responsive_ui_margin_large_half = 2131171362;
        public static final int responsive_ui_margin_negative = 2131171363;
        public static final int responsive_ui_margin_negative_half = 2131171364;
        public static final int responsive_ui_margin_small = 2131171365;
        public static final int responsive_ui_margin_small_half = 2131171366;
        public static final int responsive_ui_margin_small_negative = 2131171367;
        public static final int responsive_ui_margin_small_negative_half = 2131171368;

        static {
            layout_grid_gutter = 2131167972;
            layout_grid_gutter_expanded = 2131167973;
            layout_grid_margin_compat_large = 2131167974;
            layout_grid_margin_compat_small = 2131167975;
            layout_grid_margin_expanded_large = 2131167976;
            layout_grid_margin_expanded_small = 2131167977;
            layout_grid_margin_medium_large = 2131167979;
            layout_grid_margin_medium_small = 2131167980;
        }
    }

    public static final class integer {
        public static final int layout_grid_column_12 = 2131427392;
        public static final int layout_grid_column_4 = 2131427393;
        public static final int layout_grid_column_8 = 2131427394;
        public static final int responsive_ui_column_count;
        public static final int inner_responsive_ui_column_12;
        public static final int inner_responsive_ui_column_2 = 2131427387;
        public static final int inner_responsive_ui_column_4;
        public static final int inner_responsive_ui_column_8;
        public static final int inner_responsive_ui_extend_hierarchy_parent_width_300;
        public static final int inner_responsive_ui_extend_hierarchy_parent_width_360;
        public static final int responsive_ui_extend_hierarchy_child_weight = 2131427533;
        public static final int responsive_ui_extend_hierarchy_parent_weight = 2131427534;

        private integer() {
        }

        static {
            inner_responsive_ui_column_4 = 2131427388;
            inner_responsive_ui_column_8 = 2131427389;
            inner_responsive_ui_column_12 = 2131427386;
            responsive_ui_column_count = 2131427532;
            inner_responsive_ui_extend_hierarchy_parent_width_300 = 2131427390;
            inner_responsive_ui_extend_hierarchy_parent_width_360 = 2131427391;
        }
    }
}
