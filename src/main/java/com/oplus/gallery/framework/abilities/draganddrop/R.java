package com.oplus.gallery.framework.abilities.draganddrop;

public final class R {

    public static final class color {
        public static final int common_drag_item_photo_page_selected_mask = 2131100022;
        public static final int common_drag_item_selected_mask;
        public static final int common_drag_layer_global_shadow;
        public static final int common_drag_layer_global_shadow_background;
        public static final int common_drag_layer_one_shadow = 2131100026;
        public static final int common_drag_layer_stroke;
        public static final int common_drag_layer_two_shadow = 2131100028;
        public static final int common_drag_shadow_count_bg_color;

        private color() {
        }

        static {
            common_drag_item_selected_mask = 2131100023;
            common_drag_layer_global_shadow = 2131100024;
            common_drag_layer_global_shadow_background = 2131100025;
            common_drag_layer_stroke = 2131100027;
            common_drag_shadow_count_bg_color = 2131100029;
        }
    }


    public static final class dimen {
        public static final int common_drag_shadow_count_bg_base_multi_number_one_width;
        public static final int common_drag_shadow_count_bg_base_one_number_width;
        public static final int common_drag_shadow_count_bg_base_padding;
        public static final int common_drag_shadow_count_bg_base_width_one_number = 2131165990;
        public static final int common_drag_shadow_count_bg_fillet_radius;
        public static final int common_drag_shadow_count_bg_height;
        public static final int common_drag_shadow_count_bg_offset;
        public static final int common_drag_shadow_count_bg_one_number_size = 2131165994;
        public static final int common_drag_shadow_count_bg_one_number_width = 2131165995;
        public static final int common_drag_shadow_count_bg_two_number_width = 2131165996;
        public static final int common_drag_shadow_count_text_size;
        public static final int common_drag_shadow_photo_fillet_radius;
        public static final int common_drag_shadow_photo_global_shadow_blur_radius;
        public static final int common_drag_shadow_photo_global_shadow_height_padding = 2131166000;
        public static final int common_drag_shadow_photo_global_shadow_width_padding;
        public static final int common_drag_shadow_photo_padding;
        public static final int common_drag_shadow_photo_shadow_height_offset;
        public static final int common_drag_shadow_photo_shadow_stroke;
        public static final int common_drag_shadow_small_photo_padding;
        public static final int common_drag_shadow_system_y_padding;

        private dimen() {
        }

        static {
            common_drag_shadow_count_bg_base_multi_number_one_width = 2131165987;
            common_drag_shadow_count_bg_base_one_number_width = 2131165988;
            common_drag_shadow_count_bg_base_padding = 2131165989;
            common_drag_shadow_count_bg_fillet_radius = 2131165991;
            common_drag_shadow_count_bg_height = 2131165992;
            common_drag_shadow_count_bg_offset = 2131165993;
            common_drag_shadow_count_text_size = 2131165997;
            common_drag_shadow_photo_fillet_radius = 2131165998;
            common_drag_shadow_photo_global_shadow_blur_radius = 2131165999;
            common_drag_shadow_photo_global_shadow_width_padding = 2131166001;
            common_drag_shadow_photo_padding = 2131166002;
            common_drag_shadow_photo_shadow_height_offset = 2131166003;
            common_drag_shadow_photo_shadow_stroke = 2131166004;
            common_drag_shadow_small_photo_padding = 2131166005;
            common_drag_shadow_system_y_padding = 2131166006;
        }
    }


}
