/*
 * String constants for reporting GIF synthesis events: one event id, parameter keys, and coded
 * values for ratio, save result and play order. The event id 2006025013 begins with
 * PICTURE_EDIT_TYPE, 2006025.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.track;

import org.jetbrains.annotations.NotNull;

public final class GifSynthesisTrackConstant {
    /**
     * Single shared instance; the private constructor blocks any other, as in each nested class.
     */
    public static final GifSynthesisTrackConstant INSTANCE = new GifSynthesisTrackConstant();
    @NotNull
    public static final String PICTURE_EDIT_TYPE = "2006025";

    private GifSynthesisTrackConstant() {
    }

    public static final class EventId {
        public static final EventId INSTANCE = new EventId();
        @NotNull
        public static final String EVENT_ID_PHOTO_EDITOR_GIF_SYNTHESIS = "2006025013";

        private EventId() {
        }
    }

    public static final class Key {
        public static final Key INSTANCE = new Key();
        @NotNull
        public static final String PARAM_RESOLUTION = "param_resolution";
        @NotNull
        public static final String PARAM_PLAY_MODE = "param_playmode";
        @NotNull
        public static final String PARAM_RATIO = "param_ratio";
        @NotNull
        public static final String PARAM_SPEED = "param_speed";
        @NotNull
        public static final String GIF_NAME = "gif_name";
        @NotNull
        public static final String OPER_RESULT = "oper_result";
        @NotNull
        public static final String ERROR_CODE = "errr_code";

        private Key() {
        }
    }

    public static final class Value {
        public static final Value INSTANCE = new Value();

        /**
         * Ratio codes do not follow ClipRatio's declaration order, so map each ratio by name and
         * not by ordinal. RATIO_3X4 is 4 and RATIO_4X3 is 3, and RATIO_16X9 is 5 while RATIO_9X16
         * is 6.
         */
        @NotNull
        public static final String RATIO_VALUE_ORIGINAL = "1";

        @NotNull
        public static final String RATIO_VALUE_1X1 = "2";

        @NotNull
        public static final String RATIO_VALUE_3X4 = "4";

        @NotNull
        public static final String RATIO_VALUE_4X3 = "3";

        @NotNull
        public static final String RATIO_VALUE_16X9 = "5";

        @NotNull
        public static final String RATIO_VALUE_9X16 = "6";

        /**
         * Save result codes: success is 1, cancel is 2 and fail is 0.
         */
        @NotNull
        public static final String OPERATION_CODE_SAVING_SUCCESS = "1";

        @NotNull
        public static final String OPERATION_CODE_SAVING_CANCEL = "2";

        @NotNull
        public static final String OPERATION_CODE_SAVING_FAIL = "0";

        /**
         * Play order codes equal the PlayOrder ordinal plus one: ORDER_POSITIVE at ordinal 0 gives
         * 1, and ORDER_FETCH at ordinal 2 gives 3.
         */
        @NotNull
        public static final String ORDER_POSITIVE = "1";

        @NotNull
        public static final String ORDER_REVERSE = "2";

        @NotNull
        public static final String ORDER_FETCH = "3";

        private Value() {
        }
    }
}
