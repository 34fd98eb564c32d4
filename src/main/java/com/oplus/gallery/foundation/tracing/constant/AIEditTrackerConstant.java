package com.oplus.gallery.foundation.tracing.constant;

import org.jetbrains.annotations.NotNull;

/**
 * the constants of ai lab tracker
 */
public final class AIEditTrackerConstant {

    /**
     * Sole instance. The private constructor allows no others, and every value here is a static
     * constant that can be read without it.
     */
    @NotNull
    public static final AIEditTrackerConstant INSTANCE = new AIEditTrackerConstant();

    private AIEditTrackerConstant() {
    }

    /**per editType event id */
    @NotNull
    public static final String EVENT_ID_ENHANCE_REPAIR_DEBLUR = "2006025040";

    /** ai edit type */
    @NotNull
    public static final String PICTURE_EDIT_TYPE = "2006025";

    /**
     * keys
     */
    public static final class Key {

        /**
         * Field names differ from the strings they hold, for example COST_TIME is "time". Editing
         * a value changes the key string itself, not just the name.
         */
        @NotNull
        public static final Key INSTANCE = new Key();

        private Key() {
        }

        /**
         * cost time to enhance
         */
        @NotNull
        public static final String COST_TIME = "time";

        /**
         * ai enter type
         */
        @NotNull
        public static final String ENTER_TYPE = "etype";

        /**
         * ai type
         */
        @NotNull
        public static final String AI_TYPE = "type";

        /**
         * image width and height
         */
        @NotNull
        public static final String IMG_WH = "img_wh";

        /**
         * is save to gallery
         */
        @NotNull
        public static final String IS_SAVE_IMG = "is_save";

    }

    /**
     * error values/code.
     */
    public static final class Value {

        /**
         * The number ranges here overlap: error codes 1 to 3 with -1 as invalid, enter types 0 to
         * 3, and AI types 0 to 2. A number alone does not show its group. Error codes 1 to 3 also
         * back AIEditGalleryError.
         */
        @NotNull
        public static final Value INSTANCE = new Value();

        private Value() {
        }

        /**
         * invalid value
         */
        public static final int ERROR_INVALID_VALUE = -1;

        /**
         * error code gallery download preview bitmap failed
         */
        public static final int ERROR_CODE_GALLERY_DOWNLOAD = 1;

        /**
         * error code gallery function has offline
         */
        public static final int ERROR_CODE_GALLERY_OFFLINE = 2;

        /**
         * error code gallery function has banned
         */
        public static final int ERROR_CODE_GALLERY_BANNED = 3;

        /**
         * enter type menu
         */
        public static final int ENTER_TYPE_MENU = 0;

        /**
         * enter type recommend
         */
        public static final int ENTER_TYPE_RECOMMEND = 1;

        /**
         * enter type crop and apply
         */
        public static final int ENTER_TYPE_CROP = 2;

        /**
         * enter type immerse
         */
        public static final int ENTER_TYPE_IMMERSE = 3;

        /**
         * repair de blur ai type
         */
        public static final int AI_REPAIR_DE_BLUR_TYPE = 0;

        /**
         * repair de reflection ai type
         */
        public static final int AI_REPAIR_DE_REFLECTION_TYPE = 1;

        /**
         * enhance ai type
         */
        public static final int AI_ENHANCE_TYPE = 2;
    }
}
