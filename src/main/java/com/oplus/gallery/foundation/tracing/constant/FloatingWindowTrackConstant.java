/*
 * Names the statistics for drag-to-share from the floating window: one type code, a single event
 * ID built from it, the keys that describe a drag, and the coded values for source, page, share
 * way and result. Values are short digit strings whose meaning depends on the key they are sent
 * under. All members are static constants, so no state or call order is involved.
 */
package com.oplus.gallery.foundation.tracing.constant;

import org.jetbrains.annotations.NotNull;

public final class FloatingWindowTrackConstant {

    /**
     * 悬浮小窗
     */
    @NotNull
    public static final String TYPE_FLOATING_WINDOW = "2006015";

    @NotNull
    public static final FloatingWindowTrackConstant INSTANCE = new FloatingWindowTrackConstant();

    /**
     * The only event is TYPE_FLOATING_WINDOW plus "001", e.g. "2006015" + "001" gives
     * "2006015001".
     */
    public static final class EventId {
        /***
         * 拖拽分享
         */
        @NotNull
        public static final String DRAG_SHARE = TYPE_FLOATING_WINDOW + "001";

        @NotNull
        public static final EventId INSTANCE = new EventId();
    }

    /**
     * PIC_CNT and VIDEO_CNT are separate keys, so a drag of mixed media reports images and videos
     * in two counts.
     */
    public static final class Key {
        /***
         * 拖拽来源 参考值
         * [DRAG_SOURCE_ALBUM,DRAG_SOURCE_TIMELINE]
         */
        @NotNull
        public static final String DRAG_SOURCE = "drag_source";

        /***
         * 拖拽页面
         */
        @NotNull
        public static final String DRAG_PAGE = "drag_page";

        /***
         * 分享渠道 参考值
         * [SHARE_WAY_SEND,SHARE_WAY_SYSTEM_SHARE,SHARE_WAY_UNSUPPORT_SEND]
         */
        @NotNull
        public static final String SHARE_WAY = "share_way";

        /***
         * 分享消息
         */
        @NotNull
        public static final String SHARE_NEWS = "share_news";

        /***
         * 分享结果 参考值
         * [SHARE_RESULT_CANCAL,SHARE_RESULT_SUCCESS,SHARE_RESULT_FAILED]
         */
        @NotNull
        public static final String SHARE_RESULT = "share_result";

        /***
         * 拖拽图片数量
         */
        @NotNull
        public static final String PIC_CNT = "pic_cnt";

        /** 选中的视频数量 **/
        @NotNull
        public static final String VIDEO_CNT = "video_cnt";

        @NotNull
        public static final Key INSTANCE = new Key();
    }

    /**
     * The same strings repeat across groups: "0" means album, list page, send or cancel, so a
     * value must always be paired with its key; DRAG_SOURCE and DRAG_PAGE use 0 and 1, while
     * SHARE_WAY and SHARE_RESULT use 0 to 2.
     */
    public static final class Value {
        /***
         * 拖拽来源 参考值
         * 0：相册
         */
        @NotNull
        public static final String DRAG_SOURCE_ALBUM = "0";

        /***
         * 拖拽来源 参考值
         * 1：时间线
         */

        @NotNull
        public static final String DRAG_SOURCE_TIMELINE = "1";

        /***
         * 拖拽页面 参考值
         * 0：列表页
         */
        @NotNull
        public static final String DRAG_PAGE_LIST_PAGE = "0";

        /***
         * 拖拽页面 参考值
         * 1：大图页
         */
        @NotNull
        public static final String DRAG_PAGE_PHOTO_PAGE = "1";

        /***
         * 分享渠道 参考值
         * 0：续传
         */
        @NotNull
        public static final String SHARE_WAY_SEND = "0";

        /***
         * 分享渠道 参考值
         * 1：系统分享
         */
        @NotNull
        public static final String SHARE_WAY_SYSTEM_SHARE = "1";

        /***
         * 分享渠道 参考值
         * 2：不支持续传
         */
        @NotNull
        public static final String SHARE_WAY_UNSUPPORT_SEND = "2";

        /***
         * 分享结果 参考值
         * 0：取消
         */
        @NotNull
        public static final String SHARE_RESULT_CANCAL = "0";

        /***
         * 分享结果 参考值
         * 1：成功
         */
        @NotNull
        public static final String SHARE_RESULT_SUCCESS = "1";

        /***
         * 分享结果 参考值
         * 2：失败
         */
        @NotNull
        public static final String SHARE_RESULT_FAILED = "2";

        /**
         * Stateless handle built at class load, like the other INSTANCE fields.
         */
        @NotNull
        public static final Value INSTANCE = new Value();
    }
}
