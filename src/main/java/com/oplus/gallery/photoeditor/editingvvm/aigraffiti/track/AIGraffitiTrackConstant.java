/*
 * Collects the event id, parameter keys and parameter values used when tracking AI graffiti
 * events.
 */
package com.oplus.gallery.photoeditor.editingvvm.aigraffiti.track;

import org.jetbrains.annotations.NotNull;

public final class AIGraffitiTrackConstant {

    public static final String PICTURE_EDIT_TYPE = "2006025";

    @NotNull
    public static final AIGraffitiTrackConstant INSTANCE = new AIGraffitiTrackConstant();

    /**
     * AI涂鸦功能打点事件ID
     */
    public static final class EventId {
        /**
         * Concatenating two string constants gives a compile-time constant, here "2006025" plus
         * "022", which is "2006025022".
         */
        public static final String EVENT_ID_PHOTO_EDITOR_AI_GRAFFITI = PICTURE_EDIT_TYPE + "022";

        @NotNull
        public static final EventId INSTANCE = new EventId();
    }

    /**
     * key
     */
    public static final class Key {
        /**
         * Parameter names for tracked events; RESULT_TYPE takes one of the RESULT_ values and
         * ERROR_CODE can take ERROR_CODE_NO_ERROR.
         */
        public static final String RESULT_TYPE = "result_type";
        public static final String ERROR_CODE = "error_code";
        public static final String COST_TIME = "cost_time";
        public static final String REFUSED_TYPE = "refused_type";

        @NotNull
        public static final Key INSTANCE = new Key();
    }

    /**
     * value
     */
    public static final class Value {

        /**
         * RESULT_ values run from 0 to 5 with no gaps, covering cancel, save, failure, success,
         * generate and start.
         */
        public static final int RESULT_CANCEL = 0;// 取消
        public static final int RESULT_SAVE = 1;// 保存
        public static final int RESULT_ERROR = 2;// 失败
        public static final int RESULT_SUCCESS = 3;// 成功
        public static final int RESULT_GENERATE = 4;// 生成
        public static final int RESULT_START = 5;// 开始

        /**
         * Tells whether the feature was entered from the preview page (0) or the editor page (1).
         */
        public static final int ENTER_TYPE_PREVIEW = 0;// 预览页
        public static final int ENTER_TYPE_EDITOR = 1;// 编辑页

        public static final int ERROR_CODE_NO_ERROR = 0;// 无错误

        @NotNull
        public static final Value INSTANCE = new Value();
    }
}
