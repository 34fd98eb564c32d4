/*
 * Holds the constant strings for selection-page tracking: a type id, event ids, attribute keys and
 * the values those keys take. The nested EventId, Key and Value groups each expose one INSTANCE
 * and use private constructors, so no further instances can be created.
 */
package com.oplus.gallery.business_lib.selectionpage;

import org.jetbrains.annotations.NotNull;

public final class SelectionTrackConstant {
    @NotNull
    public static final SelectionTrackConstant INSTANCE = new SelectionTrackConstant();

    private SelectionTrackConstant() {
    }

    /**
     * Each event id below is this type id with a three-digit suffix appended; for example 2006019
     * plus 001 gives SELECTION_PAGE, so a change to the prefix has to be repeated in all three.
     */
    @NotNull
    public static final String TYPE_SELECTION = "2006019";

    /**
     * Event ids, all sharing the TYPE_SELECTION prefix and numbered 001 to 003.
     */
    public static final class EventId {
        private EventId() {
        }

        @NotNull
        public static final EventId INSTANCE = new EventId();

        /**
         * 打开选择页面。
         */
        @NotNull
        public static final String SELECTION_PAGE = "2006019001";

        /**
         * 弹出toast。
         */
        @NotNull
        public static final String TOAST = "2006019002";

        /**
         * 点击选择页面的选择项。
         */
        @NotNull
        public static final String CLICK_SELECTION = "2006019003";
    }

    /**
     * Attribute names sent with the events; the string values do not always match the field names,
     * for example IMAGE_COUNT sends photo_count, HEIF_TRANSFER sends photo_transfer and
     * HDR_VIDEO_COUNT keeps uppercase letters.
     */
    public static final class Key {
        private Key() {
        }

        @NotNull
        public static final Key INSTANCE = new Key();

        /**
         * 启动选择功能的页面。
         */
        @NotNull
        public static final String SELECT_PAGE = "select_page";

        /**
         * 选择类型（仅图片、仅视频、全部）。
         */
        @NotNull
        public static final String SELECT_TYPE = "select_type";

        /**
         * 选择模式（单选、多选）
         */
        @NotNull
        public static final String SELECT_MODE = "select_mode";

        /**
         * 选择照片数量。
         */
        @NotNull
        public static final String IMAGE_COUNT = "photo_count";

        /**
         * 选择视频数量。
         */
        @NotNull
        public static final String VIDEO_COUNT = "video_count";

        /**
         * 压缩照片数量。
         */
        @NotNull
        public static final String COMPRESSED_IMAGE_COUNT = "compressed_photo_count";

        /**
         * HEIF照片数量
         */
        @NotNull
        public static final String HEIF_COUNT = "heif_count";

        /**
         * HDR视频数量
         */
        @NotNull
        public static final String HDR_VIDEO_COUNT = "HDR_video_count";

        /**
         * Hdr视频是否转码（有、无）。
         */
        @NotNull
        public static final String HDR_TRANSFER = "hdr_transfer";

        /**
         * HEIF照片是否转码（有、无）。
         */
        @NotNull
        public static final String HEIF_TRANSFER = "photo_transfer";

        @NotNull
        public static final String NAME = "name";

        /**
         * toast类型。
         */
        @NotNull
        public static final String TOAST_TYPE = "toast_type";

        /**
         * 操作结果。
         */
        @NotNull
        public static final String OPERATE_RESULT = "oper_result";

        /**
         * 点击选择页面的具体对象。
         */
        @NotNull
        public static final String CLICK_SELECTION_TYPE = "click_selection_type";
    }

    /**
     * Values recorded under the Key attributes; several groups reuse the same short numeric
     * strings, for example OPERATE_RESULT_OK and CLICK_SELECTION_VALUE_PREVIEW are both "0", so
     * the attribute they belong to is what tells them apart.
     */
    public static final class Value {
        private Value() {
        }

        @NotNull
        public static final Value INSTANCE = new Value();

        /**
         * Page and type values are readable words rather than the numeric SelectType and
         * SelectMode codes.
         */
        @NotNull
        public static final String SELECT_PAGE_ALL_PHOTO = "all_photo";

        @NotNull
        public static final String SELECT_PAGE_ALBUM = "album";

        @NotNull
        public static final String SELECT_TYPE_IMAGE = "photo_only";

        @NotNull
        public static final String SELECT_TYPE_VIDEO = "video_only";

        @NotNull
        public static final String SELECT_TYPE_ALL = "all_types";

        @NotNull
        public static final String SELECT_MODE_SINGLE = "single";

        @NotNull
        public static final String SELECT_MODE_MULTI = "multiple";

        /**
         * 点击预览。
         */
        @NotNull
        public static final String CLICK_SELECTION_VALUE_PREVIEW = "0";

        /**
         * 点击复选框。
         */
        @NotNull
        public static final String CLICK_SELECTION_VALUE_CHECKBOX = "1";

        /**
         * Transfer outcomes are ints, not strings: 0, 1 and 2, with success set to 11 rather than
         * 3.
         */
        public static final int TRANSFER_DISABLE = 0;

        public static final int TRANSFER_EXCEED_LIMIT = 1;

        public static final int TRANSFER_FAILED = 2;

        public static final int TRANSFER_SUCCESS = 11;

        /**
         * Toast type codes are the strings "1" through "4", in the order listed here.
         */
        @NotNull
        public static final String TOAST_TYPE_SINGLE_IMAGE_SIZE_LIMIT = "1";

        @NotNull
        public static final String TOAST_TYPE_SINGLE_VIDEO_SIZE_LIMIT = "2";

        @NotNull
        public static final String TOAST_TYPE_SIZE_LIMIT = "3";

        @NotNull
        public static final String TOAST_TYPE_COUNT_LIMIT = "4";

        /**
         * 操作结果：确认。
         */
        @NotNull
        public static final String OPERATE_RESULT_OK = "0";

        /**
         * 操作结果：取消。
         */
        @NotNull
        public static final String OPERATE_RESULT_CANCEL = "1";
    }
}
