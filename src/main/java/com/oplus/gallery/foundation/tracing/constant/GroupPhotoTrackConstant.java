/*
 * Names the statistics for the group photo option in picture editing: a type code, one event ID
 * built from it, the keys reported with that event, and int codes for a toggle state and the
 * clicked button. Keys cover the algorithm used, face and eye counts, timings and scores; the
 * Value codes are ints, not strings. All members are static constants with no shared state.
 */
package com.oplus.gallery.foundation.tracing.constant;

import org.jetbrains.annotations.NotNull;

public final class GroupPhotoTrackConstant {
    /**
     * 原片编辑 -- 组片类型
     */
    @NotNull
    public static final String PICTURE_EDIT_TYPE = "2006025";

    @NotNull
    public static final GroupPhotoTrackConstant INSTANCE = new GroupPhotoTrackConstant();

    /**
     * 图片编辑组片统计事件id
     */
    public static final class EventId {

        /**
         * 组片优选
         */
        @NotNull
        public static final String EVENT_ID_PHOTO_EDITOR_GROUP_PHOTO_EXPRESSION_OPT = PICTURE_EDIT_TYPE + "030";

        /**
         * The event ID above appends "030" to PICTURE_EDIT_TYPE, e.g. "2006025" + "030" gives
         * "2006025030".
         */
        @NotNull
        public static final EventId INSTANCE = new EventId();
    }

    /**
     * 图片编辑组片统计事件key
     */
    public static final class Key {
        /** 使用的算法 **/
        @NotNull
        public static final String USED_ALGORITHM = "used_algorithm";

        /** 错误信息 **/
        @NotNull
        public static final String ERROR_MESSAGE = "error_message";

        /** 修复眼睛功能是否开启 **/
        @NotNull
        public static final String EYE_FIX_ENABLED = "eye_fix_enabled";

        /** 修复的眼睛数量 **/
        @NotNull
        public static final String N_FIXED_EYE = "n_fixed_eye";

        /** 有效的闭眼数量 **/
        @NotNull
        public static final String N_VALID_CLOSED_EYE = "n_valid_closed_eye";

        /** 图片中的闭眼数量 **/
        @NotNull
        public static final String N_CLOSED_EYE = "n_closed_eye";

        /** 图片中检测到的人脸数量 **/
        @NotNull
        public static final String N_FACE = "n_face";

        /** 点击的按钮 1:取消 2:保存 3:对比 4:退出彩蛋 **/
        @NotNull
        public static final String CLICKED_BUTTON = "clicked_button";

        /** 解码耗时 **/
        @NotNull
        public static final String DECODE_TIME = "decode_time";

        /** 人脸检测耗时 **/
        @NotNull
        public static final String FD_TIME = "FD_time";

        /** 眼睛检测耗时 **/
        @NotNull
        public static final String EYE_DETECTION_TIME = "eye_detection_time";

        /** 修复操作的耗时 **/
        @NotNull
        public static final String FIX_TIME = "fix_time";

        /** AES打分数 **/
        @NotNull
        public static final String AES_SCORE = "aes_score";

        /** 间隔 **/
        @NotNull
        public static final String INTERVAL = "interval";

        /**
         * FD_TIME is the only key here with capitals in its string, "FD_time"; string equality is
         * case-sensitive, so that exact case must be kept wherever it is matched.
         */
        @NotNull
        public static final Key INSTANCE = new Key();
    }

    /**
     * 图片编辑组片统计事件value
     */
    public static final class Value {
        /** 彩蛋的toggle状态 1 -- 一直为关 2 -- 一直为开 3 -- 由开到关 4 -- 由关到开 **/
        public static final int ITEM_STATE_CLOSED_ALWAYS = 1;

        /**
         * The toggle codes run 1 to 4 and overlap the click codes below, which also run 1 to 4, so
         * a code only has meaning together with its key.
         */
        public static final int ITEM_STATE_OPEN_ALWAYS = 2;

        public static final int ITEM_STATE_OPEN_TO_CLOSED = 3;

        public static final int ITEM_STATE_CLOSED_TO_OPEN = 4;

        /** 统计点击操作 1 -- 取消 2 -- 保存 3 -- 对比 4 -- 退出彩蛋 **/
        public static final int CLICK_BUTTON_CANCEL = 1;

        public static final int CLICK_BUTTON_SAVE = 2;

        public static final int CLICK_BUTTON_COMPARE = 3;

        public static final int CLICK_BUTTON_EXIT_SPECIAL = 4;

        @NotNull
        public static final Value INSTANCE = new Value();
    }
}
