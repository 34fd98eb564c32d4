/*
 * Defines the strings used to report collage statistics: one type code, event IDs derived from it,
 * the attribute keys sent with those events, and the allowed values for two of those keys. Every
 * member is a static final constant read through the nested EventId, Key and Value classes, so no
 * state is shared and no call order matters.
 */
package com.oplus.gallery.foundation.tracing.constant;

import org.jetbrains.annotations.NotNull;

public final class CollageTrackConstant {
    /** 图片支持组片统计类型 **/
    @NotNull
    public static final String TYPE_COLLAGE = "2006005";

    /**
     * Created once when the class is loaded; every member is static, so this object holds no data
     * and serves only as a handle to the same constants.
     */
    @NotNull
    public static final CollageTrackConstant INSTANCE = new CollageTrackConstant();

    /**
     * 图片支持组片统计事件id
     */
    public static final class EventId {
        /**
         * Each event ID is TYPE_COLLAGE with a three-digit suffix appended, e.g. "2006005" + "001"
         * gives "2006005001", so changing TYPE_COLLAGE changes every ID below.
         */
        @NotNull
        public static final String ENTRY_COLLAGE = TYPE_COLLAGE + "001";

        @NotNull
        public static final String CLICK_TEMPLATE_TAB = TYPE_COLLAGE + "002";

        @NotNull
        public static final String CLICK_POSTER_TAB = TYPE_COLLAGE + "003";

        @NotNull
        public static final String CLICK_JOINT_TAB = TYPE_COLLAGE + "004";

        /**
         * Suffix 005 is not assigned in this class; the IDs go from 004 straight to 006.
         */
        @NotNull
        public static final String CLICK_BACK_BUTTON = TYPE_COLLAGE + "006";

        @NotNull
        public static final String SAVED_COLLAGE = TYPE_COLLAGE + "007";

        @NotNull
        public static final String SWAPPED_PHOTO = TYPE_COLLAGE + "008";

        @NotNull
        public static final String ZOOM_IN_PHOTO = TYPE_COLLAGE + "009";

        @NotNull
        public static final String ZOOM_OUT_PHOTO = TYPE_COLLAGE + "010";

        @NotNull
        public static final String ROTATE_PHOTO = TYPE_COLLAGE + "011";

        @NotNull
        public static final String DOUBLE_CLICK_PHOTO = TYPE_COLLAGE + "012";

        @NotNull
        public static final String LONG_CLICK_PHOTO = TYPE_COLLAGE + "013";

        @NotNull
        public static final String DRAG_PHOTO = TYPE_COLLAGE + "014";

        /**
         * Same role as the outer INSTANCE: a stateless handle to the static event IDs.
         */
        @NotNull
        public static final EventId INSTANCE = new EventId();
    }

    /**
     * 图片支持组片统计事件key
     */
    public static final class Key {

        /** 组图方案类型，参考值[COLLAGE_SOLUTION_TYPE_TEMPLATE,COLLAGE_SOLUTION_TYPE_POSTER,COLLAGE_SOLUTION_TYPE_JOIN] **/
        @NotNull
        public static final String COLLAGE_SOLUTION_TYPE = "collage_solution_type";

        /** 组图方案名称 **/
        @NotNull
        public static final String COLLAGE_SOLUTION_NAME = "collage_solution_name";

        /** 组图方案下标 **/
        @NotNull
        public static final String SOLUTION_ITEM_ID = "solution_item_id";

        /** 图片张数 **/
        @NotNull
        public static final String COLLAGE_PHOTO_COUNT = "collage_photo_count";

        /** 组图图片路径 **/
        @NotNull
        public static final String COLLAGE_PHOTO_PATH = "collage_photo_path";

        /** 当前页面，参考值 [CURRENT_PAGE_ALL_PICTURE,CURRENT_PAGE_FAVORITE] **/
        @NotNull
        public static final String CURRENT_PAGE = "current_page";

        @NotNull
        public static final Key INSTANCE = new Key();
    }

    /**
     * 图片支持组片统计事件 value
     */
    public static final class Value {

        /**
         * These three are the reference values named for Key.COLLAGE_SOLUTION_TYPE; they are short
         * lowercase words, unlike the page values below.
         */
        @NotNull
        public static final String COLLAGE_SOLUTION_TYPE_TEMPLATE = "template";

        @NotNull
        public static final String COLLAGE_SOLUTION_TYPE_POSTER = "poster";

        @NotNull
        public static final String COLLAGE_SOLUTION_TYPE_JOIN = "join";

        /**
         * The two page values are the reference values for Key.CURRENT_PAGE, written out in full
         * as snake_case page names.
         */
        @NotNull
        public static final String CURRENT_PAGE_ALL_PICTURE = "all_picture_album_set_page";

        @NotNull
        public static final String CURRENT_PAGE_FAVORITE = "favorite_album_set_page";

        @NotNull
        public static final Value INSTANCE = new Value();
    }

}
