/*
 * String keys, event IDs and coded values used when recording watermark editing events. Each
 * holder class follows the Kotlin object pattern: a private constructor and a single INSTANCE,
 * with every constant static so no instance is needed to read it. EventId holds the event
 * identifiers, Key holds the parameter names and Value holds the codes those parameters carry.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermark.track;

import org.jetbrains.annotations.NotNull;

public final class WatermarkTrackConstant {
    @NotNull
    public static final WatermarkTrackConstant INSTANCE = new WatermarkTrackConstant();
    /**
     * Both event IDs in EventId begin with these same digits.
     */
    @NotNull
    public static final String PICTURE_EDIT_TYPE = "2006025";

    private WatermarkTrackConstant() {

    }

    /**
     * Event identifiers are stored as strings, not numbers, so their digits and length are kept
     * exactly as written.
     */
    public static final class EventId {
        @NotNull
        public static final EventId INSTANCE = new EventId();
        @NotNull
        public static final String EVENT_ID_PHOTO_EDITOR_WATERMARK = "2006025011";
        @NotNull
        public static final String EVENT_PRIVACY_WATERMARK_OPERATION = "2006025012";

        private EventId() {

        }
    }

    public static final class Key {
        @NotNull
        public static final Key INSTANCE = new Key();
        @NotNull
        public static final String CLICK_BTN = "click_btn";
        @NotNull
        public static final String OPERATION_TYPE = "operation_type";
        @NotNull
        public static final String ERROR_TYPE = "error_type";
        @NotNull
        public static final String ERROR_MSG = "error_msg";
        @NotNull
        public static final String WATERMARK_STYLE_ID = "watermark_style_id";
        @NotNull
        public static final String WATERMARK_COLOR = "watermark_color";
        /**
         * The string value, not the constant name, is the key text, and several differ from their
         * names: this one is "font_size", WATERMARK_POSITION is "position" and
         * SPRING_FESTIVAL_WATERMARK_STYLE is "spring_style".
         */
        @NotNull
        public static final String WATERMARK_FONT_SIZE = "font_size";
        @NotNull
        public static final String WATERMARK_TYPE = "watermark_type";
        @NotNull
        public static final String SPRING_FESTIVAL_WATERMARK_STYLE = "spring_style";
        @NotNull
        public static final String IS_SHOW_LOCATION = "is_show_location";
        @NotNull
        public static final String IS_SHOW_TIME = "is_show_time";
        @NotNull
        public static final String IS_SHOW_MODEL = "is_show_model";
        @NotNull
        public static final String IS_SHOW_CUSTOM_TEXT = "is_show_custom_text";
        @NotNull
        public static final String WATERMARK_POSITION = "position";
        @NotNull
        public static final String WATERMARK_TEXT_SOURCE = "watermark_text_source";
        @NotNull
        public static final String WATERMARK_LOGO = "watermark_logo";
        @NotNull
        public static final String RESULT_TYPE = "result_type";
        @NotNull
        public static final String IMAGE_LABEL_ID = "image_label_id";
        @NotNull
        public static final String SELECT_TYPE = "select_type";

        private Key() {

        }
    }

    /**
     * Coded values whose int codes overlap across groups. For example, 0 is WATERMARK_TYPE_COMMON,
     * WATERMARK_BG_COLOR_NONE, WATERMARK_INFO_HIDE, RESULT_TYPE_SAVE and CLICK_BTN_CANCEL, so a
     * number only means something together with the key it is sent under.
     */
    public static final class Value {
        @NotNull
        public static final Value INSTANCE = new Value();
        @NotNull
        public static final String PRIVACY_WATERMARK_SELECT_TYPE_CUSTOM = "custom";
        @NotNull
        public static final String PRIVACY_WATERMARK_SELECT_TYPE_REGISTER = "register";
        @NotNull
        public static final String PRIVACY_WATERMARK_SELECT_TYPE_APPLY_CERTIFICATE = "apply_certificate";
        @NotNull
        public static final String WATERMARK_STYLE_ID_NONE = "none";
        /**
         * Type codes run consecutively from 0 to 3, as do the background colour codes below; a new
         * code must not reuse a number already taken within its group.
         */
        public static final int WATERMARK_TYPE_COMMON = 0;
        public static final int WATERMARK_TYPE_HASSELBLAD = 1;
        public static final int WATERMARK_TYPE_FRAME = 2;
        public static final int WATERMARK_TYPE_SPRING = 3;
        public static final int WATERMARK_BG_COLOR_NONE = 0;
        public static final int WATERMARK_BG_COLOR_WHITE = 1;
        public static final int WATERMARK_BG_COLOR_BLACK = 2;
        public static final int WATERMARK_BG_COLOR_BLUR = 3;
        public static final int WATERMARK_INFO_HIDE = 0;
        public static final int WATERMARK_INFO_SHOW = 1;
        /**
         * Save is 0 for results but 1 for button clicks, so the two groups cannot share a
         * constant.
         */
        public static final int RESULT_TYPE_SAVE = 0;
        public static final int RESULT_TYPE_EXIT = 1;
        public static final int CLICK_BTN_CANCEL = 0;
        public static final int CLICK_BTN_SAVE = 1;

        private Value() {

        }
    }
}
