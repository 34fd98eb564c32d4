/*
 * Holds the string keys, integer values and event ids used when reporting smart-eliminate usage
 * events; nothing here computes anything. A report pairs Key names with values under one of the
 * EventId ids. For the type key, the Value codes run from -1 for manual elimination up to 3 for
 * quick single-passerby elimination; for rec_type they are 0 or 1. Each nested class and the outer
 * class has a private constructor and a single INSTANCE, so no other instances can be created.
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate.track;

import org.jetbrains.annotations.NotNull;

/**
 * 智能消除打点使用
 */
public final class EliminateTrackConstant {
    /**
     * 图片编辑类型
     */
    @NotNull
    public static final String PICTURE_EDIT_TYPE = "2006025";

    /**
     * 单例
     */
    @NotNull
    public static final EliminateTrackConstant INSTANCE = new EliminateTrackConstant();

    /**
     * key定义
     */
    public static final class Key {
        /**
         * 路人检测接口的总调用次数
         */
        @NotNull
        public static final String CNT_PASSERS = "cnt_str";

        /**
         * 分割的耗时
         */
        @NotNull
        public static final String SEG_TIME = "seg_time";

        /**
         * 点击完成接口的总调用次数
         */
        @NotNull
        public static final String COMPLETE_COUNT = "cnt_com";

        /**
         * 点击完成使用的总耗时
         */
        @NotNull
        public static final String COMPLETE_TIME = "com_time";

        /**
         * 处理图片分辨率
         */
        @NotNull
        public static final String IMG_WH = "img_wh";

        /**
         * 是否客户端分割
         */
        @NotNull
        public static final String IS_CLIENT = "is_client";

        /**
         * 消除类型
         */
        @NotNull
        public static final String ELIMINATE_TYPE = "type";

        /**
         * 标记类型
         */
        @NotNull
        public static final String FLAG_TYPE = "flag_type";

        /**
         * 推荐类型
         */
        @NotNull
        public static final String RECOMMEND_TYPE = "rec_type";

        /**
         * 是否路人消除快捷功能
         */
        @NotNull
        public static final String IS_PASSERS_QUICK_ELIMINATE = "is_quick";

        /**
         * 是否点击路人
         */
        @NotNull
        public static final String IS_PASSERS_CLK = "is_str_clk";

        /**
         * 人物数量
         */
        @NotNull
        public static final String CNT_PERSON = "cnt_p";

        /**
         * 路人消除后的消除次数
         */
        @NotNull
        public static final String CNT_AFTER_PASSERS_ELIMINATE = "cnt_extra";

        /**
         * 退出时是否点击保存
         */
        @NotNull
        public static final String ELIMINATE_EXIT_IS_SAVE = "is_save";

        /**
         * 是否分割
         */
        @NotNull
        public static final String IS_SEG = "is_seg";

        /**
         * 单例
         */
        @NotNull
        public static final Key INSTANCE = new Key();

        /**
         * Private so INSTANCE stays the only Key object. The keys are compile-time String
         * constants, so callers use them without touching an instance.
         */
        private Key() {
        }
    }

    /**
     * value定义
     */
    public static final class Value {
        /**
         * 快捷单个路人消除
         */
        public static final int ELIMINATE_TYPE_AI_PASSERS_SINGLE = 3;

        /**
         * 快捷全部路人消除
         */
        public static final int ELIMINATE_TYPE_AI_PASSERS_ALL = 2;

        /**
         * 快捷圈选
         */
        public static final int ELIMINATE_TYPE_AI_CIRCLE = 1;

        /**
         * 手动消除页面
         */
        public static final int ELIMINATE_TYPE_AI_MANUAL = 0;

        /**
         * 手动消除
         */
        public static final int ELIMINATE_TYPE_MANUAL = -1;

        /**
         * 未推荐
         */
        public static final int ELIMINATE_RECOMMEND_TYPE_NO = 0;

        /**
         * 推荐路人
         */
        public static final int ELIMINATE_RECOMMEND_TYPE_PASSERBY = 1;

        /**
         * 单例
         */
        @NotNull
        public static final Value INSTANCE = new Value();

        /**
         * The eliminate-type codes are distinct ints from -1 through 3, while the recommend codes
         * reuse 0 and 1 under a different key. A number therefore means something only next to the
         * key it is reported with.
         */
        private Value() {
        }
    }

    /**
     * eventId定义
     */
    public static final class EventId {
        /**
         * 智能消除事件
         */
        @NotNull
        public static final String EVENT_ID_PHOTO_EDITOR_ELIMINATE = "2006025014";

        /**
         * 智能消除页面退出事件
         */
        @NotNull
        public static final String EVENT_ID_ELIMINATE_EXIT = "2006025016";

        /**
         * 单例
         */
        @NotNull
        public static final EventId INSTANCE = new EventId();

        /**
         * Both event ids begin with the digits of PICTURE_EDIT_TYPE.
         */
        private EventId() {
        }
    }

    /**
     * Private so INSTANCE remains the only EliminateTrackConstant object.
     */
    private EliminateTrackConstant() {
    }
}
