/*
 * Holds constants shared across the tracing code: two small numbers, separator and keyword strings
 * for assembling text, attribute keys common to many events, and generic values such as flags and
 * file types. All members are static finals reached through the class or its nested Key and Value
 * classes, so nothing is shared at runtime and no call order applies. The padded INCLUDE string
 * can sit between two tokens by plain concatenation, e.g. "id" + INCLUDE + "(1,2)" gives "id IN
 * (1,2)".
 */
package com.oplus.gallery.foundation.tracing.constant;

import org.jetbrains.annotations.NotNull;

public final class CommonTrackConstant {
    /**
     * NUM_100 and NUM_10 are bare ints; this class attaches no unit or meaning to them.
     */
    public static final int NUM_100 = 100;

    public static final int NUM_10 = 10;

    /**
     * 公用字符串
     */
    @NotNull
    public static final String INCLUDE = " IN ";

    /**
     * 公用符号
     */
    @NotNull
    public static final String SYMBOL_COMMA = ",";

    /**
     * 公用符号
     */
    @NotNull
    public static final String SYMBOL_COLON = ":";

    /**
     * 公用符号
     */
    @NotNull
    public static final String SYMBOL_VERTICAL_LINE = "|";

    /**
     * 公用符号
     */
    @NotNull
    public static final String SYMBOL_STAR = "*";

    /**
     * 公用符号
     */
    @NotNull
    public static final String SYMBOL_DOUBLE_VERTICAL_LINE = "||";

    /**
     * 公用符号
     */
    @NotNull
    public static final String SYMBOL_HORIZONTAL_LINE = "-";

    /**
     * 公用符号
     */
    @NotNull
    public static final String SYMBOL_UNDERLINE = "_";

    /**
     * 公用字符串
     */
    @NotNull
    public static final String STR_MS = "ms";

    /**
     * Each INSTANCE is built once at class load and carries no data, since every member it could
     * reach is static.
     */
    @NotNull
    public static final CommonTrackConstant INSTANCE = new CommonTrackConstant();

    /**
     * 公用统计key
     */
    public static final class Key {
        /**
         * 时间戳
         */
        @NotNull
        public static final String CLIENT_TIMESTAMP = "client_timestamp";

        /**
         * 卡片类型
         */
        @NotNull
        public static final String PRESENTATION_CARD_VIEW_TYPE = "viewType";

        /** 图片/视频路径 **/
        @NotNull
        public static final String FILE_PATH = "file_path";

        /** 图片/视频标签 **/
        @NotNull
        public static final String PICKED_LABEL = "label";

        /** 图片/视频分数 **/
        @NotNull
        public static final String PICKED_SCORE = "score";

        /** 文件类型 **/
        @NotNull
        public static final String FILE_TYPE = "file_type";

        /** 剪切图片的比例 **/
        @NotNull
        public static final String CROP_RATIO = "crop";

        /** 进入时间 **/
        @NotNull
        public static final String ENTER_TIME = "enter_time";

        /**
         * Key.FILE_PATH is the same "file_path" string as
         * DeleteExceptionTrackConstant.Key.FILE_PATH, so both report under one name; most keys
         * here are snake_case, but PRESENTATION_CARD_VIEW_TYPE is "viewType".
         */
        @NotNull
        public static final Key INSTANCE = new Key();
    }

    /**
     * 公用统计value
     */
    public static final class Value {
        /** 统计项int类型默认值 **/
        public static final int NUM_MINUS_ONE = -1;

        /** 统计项值0 **/
        public static final int NUM_ZERO = 0;

        /** 统计项值0 **/
        @NotNull
        public static final String NUM_ZERO_STRING = "0";

        /** 统计项值1 **/
        public static final int NUM_ONE = 1;

        /**
         * 统计项值true
         */
        @NotNull
        public static final String TRUE = "true";

        /**
         * 统计项值false
         */
        @NotNull
        public static final String FALSE = "false";

        /**
         * 统计项开值1
         */
        @NotNull
        public static final String ENUM_TRUE = "1";

        /**
         * 统计项关值0
         */
        @NotNull
        public static final String ENUM_FALSE = "0";

        /**
         * 删除时分享关闭的值0
         */
        @NotNull
        public static final String SHARE_DELETE_CLOSE = "0";

        /**
         * 删除时分享开启的值1
         */
        @NotNull
        public static final String SHARE_DELETE_OPEN = "1";

        /**
         * 文件类型图片
         */
        @NotNull
        public static final String IMAGE = "2";

        /**
         * 文件类型视频
         */
        @NotNull
        public static final String VIDEO = "1";

        /**
         * Several Value strings collide: NUM_ZERO_STRING, ENUM_FALSE and SHARE_DELETE_CLOSE are
         * all "0", and ENUM_TRUE, SHARE_DELETE_OPEN and VIDEO are all "1", so the key they are
         * sent under decides their meaning; file types use "2" for image and "1" for video.
         */
        @NotNull
        public static final Value INSTANCE = new Value();
    }
}
