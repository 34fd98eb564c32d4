package com.oplus.gallery.albumsetpage;

/**
 * Top level class for resources.
 */
public final class R {

    /**
     * The type Attr.
     */
    public static final class attr {
        /**
         * The Have padding top.
         */
        public static final int havePaddingTop = 0x7f04066b;

        private attr() {
        }
    }

    /**
     * The type Color.
     */
    public static final class color {
        /**
         * The Selection preview btn disable color.
         */
        public static final int selection_preview_btn_disable_color = 0x7f060f46;

        private color() {
        }
    }

    /**
     * The type Dimen.
     */
    public static final class dimen {
        public static final int album_preview_margin_horizontal = 0x7f070057;
        public static final int album_tool_bar_selected_items_title_size = 0x7f070059;
        public static final int album_item_selection_little_cover_size = 0x7f070054;
        public static final int album_item_selection_checkbox_margin_horizontal = 0x7f070053;
        public static final int album_selection_set_recyclerview_horizontal_padding = 0x7f070058;
        public static final int album_card_case_header_tips_vertical_margin = 0x7f070052;
        public static final int album_card_case_header_tips_horizontal_margin = 0x7f070051;
        public static final int album_move_to_drawable_single_drawable_size = 0x7f070055;
        public static final int album_move_to_drawable_size = 0x7f070056;

        private dimen() {
        }
    }

    /**
     * The type Drawable.
     */
    public static final class drawable {
        /**
         * The Album selection card.
         */
        public static final int album_selection_card = 0x7f0802cb;
        public static final int album_selection_preview_little_selector = 0x7f0802cf;
        public static final int album_selection_preview_indicator = 0x7f0802cc;
        public static final int album_selection_preview_little_checked = 0x7f0802cd;
        public static final int album_selection_preview_little_checked_to_unchecked = 0x7f0802ce;
        public static final int album_selection_preview_little_unchecked_to_checked = 0x7f0802d0;

        private drawable() {
        }
    }

    /**
     * The type Array.
     */
    public static final class array {
        /**
         * The Selection mode choices.
         */
        public static final int selection_mode_choices = 0x7f0301bb;

        private array() {
        }
    }

    /**
     * The type Id.
     */
    public static final class id {
        /**
         * The Part checked.
         */
        public static final int part_checked = 0x7f0a05e2;
        /**
         * The Part normal.
         */
        public static final int part_normal = 0x7f0a05e3;
        /**
         * The Rv list.
         */
        public static final int rv_list = 0x7f0a0774;
        public static final int iv_image = 0x7f0a044b;
        public static final int main_fragment_all_album_set_footer_view = 0x7f0a04d5;
        public static final int thumbnail_view = 0x7f0a08b7;
        /**
         * The timeline_footer.
         */
        public static final int timeline_footer = 0x7f0a08c2;
        public static final int tv_thumbView_nums = 0x7f0a0978;
        public static final int divider = 0x7f0a02eb;
        /**
         * The check box.
         */
        public static final int cb_checkbox = 0x7f0a01dd;
        /**
         * The iv_indicator.
         */
        public static final int iv_indicator = 0x7f0a044c;
        /**
         * The Album all_album_fragment.
         */
        public static final int all_album_fragment = 0x7f0a00fb;
        public static final int timeline_frame_layout = 0x7f0a08c3;
        public static final int timeline_view = 0x7f0a08cb;
        /**
         * The Album list.
         */
        public static final int recycler_view = 0x7f0a071f;
        /**
         * The Album appbar_layout.
         */
        public static final int appbar_layout = 0x7f0a0127;
        /**
         * The Album tab_layout.
         */
        public static final int tab_layout = 0x7f0a087b;
        /**
         * The Album view_pager.
         */
        public static final int view_pager = 0x7f0a0a2a;
        public static final int base_fragment_normal_album_set_root = 0x7f0a0149;
        public static final int toolbar = 0x7f0a08e9;
        public static final int btn_preview_selected_items = 0x7f0a0188;
        public static final int selection_preview_bottom = 0x7f0a07c1;
        /**
         * The Album top_translucent_view.
         */
        public static final int album_top_translucent_view = 0x7f0a00eb;
        public static final int selection_preview_top = 0x7f0a07c2;
        public static final int fastScroller = 0x7f0a0379;
        /**
         * The Recyclerview inside the dialog
         */
        public static final int selection_dialog_recycler_view = 0x7f0a07c0;
        public static final int card_case_header_content = 0x7f0a01bf;
        public static final int card_case_header_tips = 0x7f0a01c0;
        public static final int fragment_container = 0x7f0a03a4;
        public static final int normal_album_recycler_view = 0x7f0a056a;
        public static final int constraint_layout = 0x7f0a022e;
        public static final int timeline_fast_scroller = 0x7f0a08c1;

        private id() {
        }
    }

    /**
     * The type Layout.
     */
    public static final class layout {
        public static final int main_fragment_all_album_set_footer = 0x7f0d01a1;
        /**
         * The item of the preview top recycler view
         */
        public static final int album_item_selection_preview_top = 0x7f0d002e;
        /**
         * The item of the preview bottom recycler view
         */
        public static final int album_item_selection_preview_bottom = 0x7f0d002d;
        /**
         * The selection AppBar. This Layout has no divider view.
         */
        public static final int album_selection_appbar_no_divider_layout
                = 0x7f0d002f;

        /**
         * The selection AppBar. This Layout has divider view.
         */
        public static final int album_selection_appbar_with_divider_layout = 0x7f0d0030;

        public static final int album_fragment_selection_preview_bottom = 0x7f0d0027;
        public static final int album_fragment_selection_preview_top = 0x7f0d0029;
        public static final int album_fragment_selection_preview_btn = 0x7f0d0028;
        public static final int album_fragment_selection_album_set = 0x7f0d0021;
        public static final int album_selection_move_to_appbar_with_divider_layout
                = 0x7f0d0031;
        public static final int album_fragment_selection_album = 0x7f0d0020;
        public static final int album_fragment_selection_other_album_set
                = 0x7f0d0025;
        public static final int album_fragment_selection_dialog_layout = 0x7f0d0024;
        public static final int album_fragment_selection_secondary_album
                = 0x7f0d002a;
        public static final int album_fragment_selection_tab = 0x7f0d002b;
        public static final int album_fragment_selection_album_set_tab = 0x7f0d0022;
        public static final int album_fragment_selection_container = 0x7f0d0023;
        public static final int album_card_case_header_tips_view = 0x7f0d001f;
        public static final int album_fragment_selection_preview = 0x7f0d0026;
        public static final int album_fragment_selection_timeline = 0x7f0d002c;

        private layout() {
        }
    }

    /**
     * The type style.
     */
    public static final class style {
        public static final int SelectionActivityUpDownAnimation = 0x7f14035e;
        /**
         * The selection Activity.
         */
        public static final int SelectionActivityStyle = 0x7f14035d;

        private style() {
        }
    }

    /**
     * The type Styleable.
     */
    public static final class styleable {
        /**
         * The album selection tool bar have padding top.
         */
        public static final int[] SelectionToolBar = {
                0x7f04066b
        };
        /**
         * The album selection tool bar have padding top index.
         */
        public static final int SelectionToolBar_havePaddingTop = 0x00000000;

        private styleable() {
        }
    }

    /**
     * The type Anim.
     */
    public static final class anim {
        /**
         * The selection Activity Open Enter Anim.
         */
        public static final int selection_activity_open_enter_anim = 0x7f0100b9;
        public static final int selection_activity_open_exit_anim = 0x7f0100ba;
        /**
         * The selection Activity Close Enter Anim.
         */
        public static final int selection_activity_close_enter_anim = 0x7f0100b7;
        /**
         * The selection Activity Close Exit Anim.
         */
        public static final int selection_activity_close_exit_anim = 0x7f0100b8;

        private anim() {
        }
    }
}
