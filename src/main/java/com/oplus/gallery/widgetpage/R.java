package com.oplus.gallery.widgetpage;

/**
 * A set of class, methods and fields used to access a collection of resources by given IDs associated to them in
 * widgetpage module.
 *
 */
public final class R {

    /**
     * A set of class, methods and fields used to access to arrays in widgetpage module.
     */
    public static final class array {
        public static final int widget_array = 2130903520;

        private array() {
        }
    }

    /**
     * A set of class, methods and fields used to access to colors in widgetpage module.
     */
    public static final class color {
        public static final int coui_color_card_background = 2131101496;

        /**
         * Resource ID pointing to the widget background color.
         *
         */
        public static final int widget_bg_color = 2131103770;

        /**
         * Resource ID pointing to the widget background color when edit mode is in use.
         *
         */
        public static final int widget_bg_edit_color = 2131103771;

        public static final int widget_bg_recommended_color = 2131103772;

        public static final int widget_custom_icon_bg_color = 2131103773;

        public static final int widget_custom_manager_bg_color = 2131103774;

        /**
         * Resource ID pointing to the widget divider color.
         *
         */
        public static final int widget_divider = 2131103775;

        public static final int widget_image_bg_color = 2131103776;

        public static final int widget_mode_item_bg_color = 2131103777;

        public static final int widget_mode_item_frame_unselected_color = 2131103778;

        public static final int widget_mode_item_subtitle_color = 2131103779;

        public static final int widget_mode_item_title_color = 2131103780;

        public static final int widget_mode_text_color = 2131103781;

        /**
         * Resource ID pointing to the text color of no permission button.
         *
         */
        public static final int widget_no_permission_button_text_color = 2131103782;

        /**
         * Resource ID pointing to the text color of no permission message.
         *
         */
        public static final int widget_no_permission_desc_text_color = 2131103783;

        public static final int widget_recommend_icon_bg_color = 2131103784;

        public static final int widget_recommended_btn_color = 2131103785;

        public static final int widget_recommended_text_color = 2131103786;

        public static final int widget_recommended_title_color = 2131103787;

        public static final int widget_title_text_color = 2131103788;

        private color() {
        }
    }

    /**
     * A set of class, methods and fields used to access to dimensions in widgetpage module.
     */
    public static final class dimen {
        public static final int widget_card_padding = 2131172320;

        public static final int widget_dialog_btn_manager_height = 2131172321;

        public static final int widget_dialog_btn_manager_margin_start = 2131172322;

        public static final int widget_dialog_btn_manager_max_width = 2131172323;

        public static final int widget_dialog_btn_manager_padding_horizontal = 2131172324;

        public static final int widget_dialog_btn_manager_text_size = 2131172325;

        public static final int widget_dialog_content_padding_bottom = 2131172326;

        public static final int widget_dialog_item_bg_radius = 2131172327;

        public static final int widget_dialog_item_bg_stroke_width_selected = 2131172328;

        public static final int widget_dialog_item_bg_stroke_width_unselected = 2131172329;

        public static final int widget_dialog_item_desc_margin_start = 2131172330;

        public static final int widget_dialog_item_ic_size = 2131172331;

        public static final int widget_dialog_item_margin_horizontal = 2131172332;

        public static final int widget_dialog_item_margin_top = 2131172333;

        public static final int widget_dialog_item_padding_horizontal = 2131172334;

        public static final int widget_dialog_item_padding_vertical = 2131172335;

        public static final int widget_dialog_item_subtitle_margin_top = 2131172336;

        public static final int widget_dialog_item_subtitle_text_size = 2131172337;

        public static final int widget_dialog_item_title_text_size = 2131172338;

        public static final int widget_dialog_padding = 2131172339;

        public static final int widget_dialog_recommended_btn_margin_bottom = 2131172340;

        public static final int widget_dialog_recommended_btn_margin_top = 2131172341;

        public static final int widget_dialog_recommended_margin = 2131172342;

        public static final int widget_dialog_recommended_margin_start_end = 2131172343;

        public static final int widget_dialog_recommended_text_margin_start = 2131172344;

        public static final int widget_dialog_recommended_text_size = 2131172345;

        public static final int widget_dialog_recommended_title_margin_top = 2131172346;

        public static final int widget_dialog_recommended_title_size = 2131172347;

        public static final int widget_dialog_text_margin_start = 2131172348;

        public static final int widget_dialog_text_size = 2131172349;

        public static final int widget_dialog_title_size = 2131172350;

        /**
         * Resource ID pointing to the alpha for widget icon.
         *
         */
        public static final int widget_icon_alpha = 2131172351;

        public static final int widget_location_text_size = 2131172352;

        public static final int widget_recommended_image_location_size_mid = 2131172353;

        public static final int widget_recommended_image_location_size_small = 2131172354;

        public static final int widget_recommended_image_time_size_big = 2131172355;

        public static final int widget_recommended_image_time_size_mid = 2131172356;

        public static final int widget_recommended_image_time_size_small = 2131172357;

        public static final int widget_recommended_title_size = 2131172358;

        public static final int widget_size_2 = 2131172359;

        public static final int widget_size_4 = 2131172360;

        public static final int widget_time_margin = 2131172361;

        private dimen() {
        }
    }

    /**
     * A set of class, methods and fields used to access to drawables in widgetpage module.
     */
    public static final class drawable {
        public static final int app_icon_system_application_gallery3d = 2131231461;

        public static final int image_choice_2x2 = 2131232448;

        public static final int image_choice_4x2 = 2131232449;

        public static final int image_choice_4x4 = 2131232450;

        public static final int image_custom_2x2 = 2131232451;

        public static final int image_custom_4x2 = 2131232452;

        public static final int image_custom_4x4 = 2131232453;

        public static final int widget_art_logo = 2131233904;

        public static final int widget_bg_btn_manager = 2131233905;

        public static final int widget_generate_recommended_image_fold = 2131233906;

        public static final int widget_generate_recommended_image_normal = 2131233907;

        public static final int widget_location = 2131233908;

        public static final int widget_masking_layer_2x2 = 2131233909;

        public static final int widget_masking_layer_4x2 = 2131233910;

        public static final int widget_masking_layer_4x4 = 2131233911;

        /**
         * Resource ID pointing to the widget background when no permission.
         *
         */
        public static final int widget_no_permission = 2131233912;

        public static final int widget_select_picture_text_bg = 2131233913;

        private drawable() {
        }
    }

    /**
     * A set of class, methods and fields used to access to ids in widgetpage module.
     */
    public static final class id {
        public static final int action_moved_out = 2131361945;

        public static final int btn_ok = 2131362176;

        public static final int default_type_pic = 2131362500;

        public static final int featured_image = 2131362683;

        public static final int text_field = 2131364000;

        public static final int toolbar = 2131364073;

        public static final int tv_custom_subtitle = 2131364132;

        public static final int view_custom = 2131364389;

        private id() {
        }
    }

    /**
     * A set of class, methods and fields used to access to integers in widgetpage module.
     */
    public static final class integer {
        public static final int type_widget_choice_2x2 = 2131427544;

        public static final int type_widget_choice_4x2 = 2131427545;

        public static final int type_widget_choice_4x4 = 2131427546;

        public static final int type_widget_custom_2x2 = 2131427547;

        public static final int type_widget_custom_4x2 = 2131427548;

        public static final int type_widget_custom_4x4 = 2131427549;

        private integer() {
        }
    }

    /**
     * A set of class, methods and fields used to access to layouts in widgetpage module.
     */
    public static final class layout {
        public static final int widget_mode_recommended_dialog = 2131559242;

        public static final int widget_mode_selection_dialog = 2131559243;

        private layout() {
        }
    }

    /**
     * A set of class, methods and fields used to access to menus in widgetpage module.
     */
    public static final class menu {
        public static final int widget_selection = 2131689569;

        private menu() {
        }
    }

    /**
     * A set of class, methods and fields used to access to raws in widgetpage module.
     */
    public static final class raw {
        /**
         * Resource ID pointing to the keep file.
         *
         */
        public static final int keep = 2131886110;

        private raw() {
        }
    }

    /**
     * A set of class, methods and fields used to access to strings in widgetpage module.
     */
    public static final class string {
        /**
         * Resource ID pointing to the application name.
         *
         */
        public static final int app_name = 2131951677;

        public static final int widget_all_custom_removed = 2131957334;

        public static final int widget_all_recommended_removed = 2131957335;

        public static final int widget_change_mode = 2131957336;

        public static final int widget_choice_desc = 2131957337;

        public static final int widget_choice_subtitle_has_photo = 2131957338;

        public static final int widget_choice_subtitle_no_photo = 2131957339;

        public static final int widget_choice_title = 2131957340;

        public static final int widget_custom_desc = 2131957341;

        public static final int widget_custom_moved_out = 2131957342;

        public static final int widget_custom_tip_num_limit = 2131957343;

        public static final int widget_custom_title = 2131957344;

        public static final int widget_edit_custom_pictures = 2131957345;

        public static final int widget_example_image = 2131957346;

        public static final int widget_generate_recommended_image_screen_charging = 2131957347;

        public static final int widget_generate_recommended_image_taking_pictures = 2131957348;

        public static final int widget_generate_recommended_image_title = 2131957349;

        public static final int widget_manager_custom_pictures = 2131957350;

        public static final int widget_no_permission_desc = 2131957351;

        public static final int widget_no_recommended_image = 2131957352;

        public static final int widget_recommended_moved_out = 2131957353;

        public static final int widget_select_custom_pictures = 2131957354;

        public static final int widget_select_mode = 2131957355;

        private string() {
        }
    }

    /**
     * A set of class, methods and fields used to access to xmls in widgetpage module.
     */
    public static final class xml {
        public static final int widget_choice_2x2 = 2132213777;

        public static final int widget_choice_4x2 = 2132213778;

        public static final int widget_choice_4x4 = 2132213779;

        public static final int widget_custom_2x2 = 2132213780;

        public static final int widget_custom_4x2 = 2132213781;

        public static final int widget_custom_4x4 = 2132213782;

        private xml() {
        }
    }
}
