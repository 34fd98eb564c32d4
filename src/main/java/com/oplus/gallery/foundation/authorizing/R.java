package com.oplus.gallery.foundation.authorizing;

public final class R {

    public static final class dimen {
        private dimen() { }

        public static final int list_statement_checkbox_size = 2131167984;

        public static final int list_statement_dialog_checkbox_margin_end = 2131167985;

        public static final int list_statement_dialog_checkbox_margin_start = 2131167986;

        public static final int list_statement_dialog_desc_margin_top = 2131167987;

        public static final int list_statement_dialog_desc_text_size = 2131167988;

        public static final int list_statement_dialog_max_height = 2131167989;

        public static final int list_statement_dialog_title_margin_bottom = 2131167990;

        public static final int normal_statement_dialog_content_fade_height = 2131169011;

        public static final int normal_statement_dialog_content_max_height = 2131169012;

        public static final int normal_statement_dialog_content_text_size = 2131169013;

        public static final int normal_statement_dialog_title_margin_bottom = 2131169014;

        public static final int normal_statement_dialog_title_text_size = 2131169015;

        public static final int statement_dialog_content_margin_start = 2131171646;

        public static final int statement_dialog_content_margin_top = 2131171647;

        public static final int statement_dialog_negative_button_margin_bottom = 2131171648;

        public static final int statement_dialog_negative_button_margin_start = 2131171649;

        public static final int statement_dialog_positive_button_margin_bottom = 2131171650;

        public static final int statement_dialog_positive_button_margin_start = 2131171651;

        public static final int statement_dialog_positive_button_margin_top = 2131171652;

        public static final int statement_dialog_positive_button_padding = 2131171653;

        public static final int statement_dialog_positive_button_width = 2131171654;

        public static final int statement_dialog_title_margin_start = 2131171655;

        public static final int statement_dialog_title_margin_top = 2131171656;
    }

    public static final class id {
        private id() { }

        public static final int layout_scroll = 2131362953;

        public static final int scroll_view = 2131363724;

        public static final int security_describe_message = 2131363757;

        public static final int security_details_link = 2131363758;
    }

    public static final class layout {
        private layout() { }

        public static final int dialog_list_statement_view = 2131558772;

        public static final int dialog_normal_statement_view = 2131558774;
    }

    public static final class string {
        private string() { }

        public static final int authorizing_agree_use_of_batch_privacy_title = 2131951699;

        public static final int authorizing_agree_use_of_privacy_title = 2131951700;

        public static final int authorizing_option_agree_and_use = 2131951731;

        public static final int authorizing_option_agree_and_use_basic_functions = 2131951732;

        public static final int authorizing_option_disagree = 2131951738;

        public static final int authorizing_option_disagree_and_exit = 2131951739;

        public static final int authorizing_option_disagree_and_use_basic_functions = 2131951740;
    }

    public static final class style {
        private style() { }

        public static final int Animation_COUI_Dialog_NoEnterAnimation = 2132017193;

        public static final int COUIAlertDialogCustomScrollViewStyle = 2132017536;

        public static final int COUIAlertDialogCustomScrollViewStyleWithButton = 2132017537;

        public static final int DefaultBottomSheetDialog = 2132017825;

        public static final int StatementDialogContentStyle = 2132018079;

        public static final int StatementDialogNegativeStyle = 2132018080;
    }
}
