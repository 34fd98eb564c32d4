/*
 * Holds the string and int constants that editor tracking code uses: the event type and event ids,
 * the field names of a tracking record, and the values placed under those fields. The nested Key,
 * EventId and Value classes group them by role, and each class, including the outer one, exposes a
 * shared INSTANCE object so the constants can also be reached through an instance. Apart from
 * those INSTANCE objects every member is a compile-time constant, so the compiler copies its value
 * into calling code, and changing one means rebuilding the callers.
 */
package com.oplus.gallery.photoeditor.track;

import org.jetbrains.annotations.NotNull;

/**
 * track constant
 */
public final class CommonEditorTrackConstant {

    public static final @NotNull String COMMON_EDIT_TYPE       = "2006025";

    public static final @NotNull String TYPE_PICTURE           = "2006007";

    /**
     * Single shared instance; the private constructor below means no other instance can be made.
     */
    public static final @NotNull CommonEditorTrackConstant INSTANCE = new CommonEditorTrackConstant();

    private CommonEditorTrackConstant() {
    }

    /**
     * Field names of a tracking record; callers put values under these strings, so renaming a
     * string changes the record's format rather than just a Java name.
     */
    public static final class Key {

        public static final @NotNull Key INSTANCE = new Key();

        public static final @NotNull String CMD_ORIGINAL = "cmd_original";

        public static final @NotNull String KEY_ORIGINAL = "key_original";

        public static final @NotNull String KEY_COUNT = "count";

        public static final @NotNull String EDIT_TYPE = "type";

        public static final @NotNull String EDIT_ENTER_TYPE = "enter";

        public static final @NotNull String EDIT_PAGE_ID = "page_id";

        public static final @NotNull String FACE_FIELD = "face";

        public static final @NotNull String ENTRANCE_FIELD = "entrance";

        public static final @NotNull String EXIT_FIELD = "exit";

        public static final @NotNull String WIDTH_HEIGHT_FIELD = "wh";

        public static final @NotNull String ADJUST_FIELD = "adjust";

        public static final @NotNull String EFUN_FIELD = "efun";

        public static final @NotNull String STACK_FIELD = "stack";

        public static final @NotNull String CONSUME_FIELD = "consume";

        public static final @NotNull String TIME_FIELD = "time";

        public static final @NotNull String TYPE_FIELD = "type";

        public static final @NotNull String PATH_FIELD = "path";

        public static final @NotNull String KEY_OPT = "opt";

        public static final @NotNull String KEY_PARAM = "param";

        public static final @NotNull String EDIT_CODE = "code";

        public static final @NotNull String EDIT_MSG = "msg";

        public static final @NotNull String EDIT_DEVICE_INFO = "device_info";

        public static final @NotNull String EDIT_PHOTO_INFO = "photo_info";

    }

    /**
     * Each id here begins with the seven digits of COMMON_EDIT_TYPE, except PHOTO_EDIT_OLIVE,
     * which begins with those of TYPE_PICTURE.
     */
    public static final class EventId {

        public static final @NotNull EventId INSTANCE = new EventId();

        public static final @NotNull String EVENT_ID_EDIT_FILTER_SAVE = "2006025021";

        public static final @NotNull String EVENT_ID_EXIT_EDIT_FUN = "2006025001";

        public static final @NotNull String EVENT_ID_EXIT_EDIT_SECONDARY_FUN = "2006025002";

        /**
         * 编辑页各类异常事件ID
         */
        public static final @NotNull String EDIT_ERROR_EVENT_ID = "2006025003";

        public static final @NotNull String PHOTO_EDIT_OLIVE = "2006007076";
    }

    public static final class Value {

        public static final @NotNull Value INSTANCE = new Value();

        public static final @NotNull String KEY_AUTO_ENHANCE = "one";

        /**
         * Values are grouped by name prefix, and numbers repeat across groups (TYPE_NORMAL and
         * TYPE_FIRST_PAGE are both 0, TYPE_OLIVE_PICTURE and TYPE_TRANSFORM are both 1), so an int
         * on its own cannot tell which group it came from.
         */
        public static final int TYPE_DEFAULT = -1;

        public static final int TYPE_NORMAL = 0;

        public static final int TYPE_FIRST_PAGE = 0;

        public static final int TYPE_OLIVE_PICTURE = 1;

        public static final int TYPE_TRANSFORM = 1;

        public static final int TYPE_ADJUST = 2;

        public static final int TYPE_FILTER = 3;

        public static final int TYPE_STICKER = 4;

        public static final int TYPE_DOODLE = 5;

        public static final int TYPE_BEADUTY = 6;

        public static final int TYPE_TEXT = 7;

        public static final int TYPE_MOSAIC = 8;

        public static final int TYPE_BLUR = 9;

        public static final int TYPE_PM_STICKER = 10;

        public static final int TYPE_WATERMARK = 11;

        public static final int TYPE_BORDER = 12;

        public static final int TYPE_OLIVE = 13;

        public static final int TYPE_MAGIC_ELIMINATE = 14;

        /**
         * The AI feature types are numbered from 30 rather than continuing after 14, so a new type
         * cannot be given the next number without checking both ranges.
         */
        public static final int TYPE_AI_ELIMINATE = 30;

        public static final int TYPE_IMAGE_QUALITY_ENHANCE = 31;

        public static final int TYPE_AI_DEBLUR = 32;

        public static final int TYPE_AI_REMOVE_REFLECTION = 33;

        /**
         * Exit types run from 0 to 3, while the EXIT_SECOND_TYPE pair below reuses 0 and 1 with
         * other meanings.
         */
        public static final int EXIT_TYPE_ORIGIN = 0;

        public static final int EXIT_TYPE_NEW_PHOTO = 1;

        public static final int EXIT_TYPE_CANCEL = 2;

        public static final int EXIT_TYPE_RECOVER = 3;

        public static final int EXIT_SECOND_TYPE_CANCEL = 0;

        public static final int EXIT_SECOND_TYPE_DONE = 1;

        public static final int NUMBER_DIGITS = 2;

        public static final int SCALE_ONE_MUM = 1;

        // max track
        public static final int MAX_TRACK = 6;

        // has face
        public static final int HAS_FACE = 1;

        /**
         * Entry types run from 0 to 2 and share their numbers with other groups in this class.
         */
        public static final int ENTER_TYPE_MENU = 0;

        public static final int ENTER_TYPE_RECOMMEND = 1;

        public static final int ENTER_TYPE_CROP = 2;

        // no face
        public static final int NO_FACE = 0;

        // no operate
        public static final int NO_OPERATE = 0;

        public static final @NotNull String CMD_DEREFLECTION = "cmd_dereflection";

        /**
         * Short parameter keys; several are abbreviations that do not follow the constant name, so
         * match the string itself rather than the name when reading records.
         */
        public static final @NotNull String KEY_VIBRANCE = "nsa";

        public static final @NotNull String KEY_TINT = "tint";

        public static final @NotNull String KEY_TEMPERATURE = "tem";

        public static final @NotNull String KEY_HIGHLIGHTS = "hi";

        public static final @NotNull String KEY_SHADOWS = "sha";

        public static final @NotNull String KEY_CLARITY = "cla";

        public static final @NotNull String KEY_VIGNETTE_AMOUNT = "vig";

        public static final @NotNull String KEY_SHARPEN = "sha";

        public static final @NotNull String KEY_DENOISE = "noi";

        public static final @NotNull String KEY_BRILLIANCE = "bril";

        public static final @NotNull String KEY_BLACK_POINT = "bl";

        public static final @NotNull String KEY_CONTRAST = "con";

        public static final @NotNull String KEY_SATURATION = "sa";

        public static final @NotNull String KEY_EXPOSURE = "exp";

        public static final @NotNull String KEY_BRIGHTNESS = "br";

        public static final @NotNull String CMD_DEBLUR = "cmd_deblur";

        /**
         * Cover choice flag: 1 for a custom cover and 0 for the original cover.
         */
        public static final int TRACK_VALUE_USE_COSTOM_COVER = 1;

        public static final int TRACK_VALUE_USE_ORIGINAL_COVER = 0;

        public static final int FILEPATH_LIMIT_LEN = 100;

        public static final @NotNull String MODE_READ = "r";
    }
}
