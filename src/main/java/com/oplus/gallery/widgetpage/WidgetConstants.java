/*
 * Collects the constants used by the photo widget into nested holder classes. These cover intent
 * actions, bundle keys, display limits, delays, card parameter keys, layout asset names, a
 * shared-preferences key and widget type IDs. Almost every value is a compile-time constant that
 * callers copy in at build time. The exception is Type, whose six IDs are read from integer
 * resources when the class is first initialized. Any first access to Type therefore needs
 * ContextGetter.INSTANCE to already return a context with resources.
 */
package com.oplus.gallery.widgetpage;

import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import org.jetbrains.annotations.NotNull;

/**
 * 照片换换看 常量
 */
public final class WidgetConstants {

    /**
     * Action 常量
     */
    public static final class Action {
        /**
         * Each holder exposes a static INSTANCE even though all of its members are static, so the
         * instance carries no state of its own.
         */
        @NotNull
        public static final Action INSTANCE = new Action();

        /**
         * Action strings are matched exactly, so any change here must match the intent filter or
         * sender that uses the same string.
         */
        @NotNull
        public static final String ACTION_GALLERY_AUTHORIZE_PERMISSIONS = "oplus.intent.action.GALLERY_AUTHORIZE_PERMISSIONS";

        //Gallery 广播唤起
        @NotNull
        public static final String ACTION_BROADCAST_OPPO_DAYDREAM_VIDEO_CAMERA = "com.oppo.daydreamvideo.REQUEST_RESTORE_DATA";
        //Gallery 广播唤起
        @NotNull
        public static final String ACTION_BROADCAST_OPLUS_DAYDREAM_VIDEO_CAMERA = "com.oplus.daydreamvideo.REQUEST_RESTORE_DATA";

        //添加自定义展示列表，唤醒
        @NotNull
        public static final String ACTION_WIDGET_CUSTOM_PICTURE_MANAGER = "oplus.intent.action.WIDGET_CUSTOM_PICTURE_MANAGER";

        //添加热门推荐背景展示列表，唤醒
        @NotNull
        public static final String ACTION_WIDGET_CHOICE_PICTURE_MANAGER = "oplus.intent.action.WIDGET_CHOICE_PICTURE_MANAGER";

    }

    /**
     * Bundle Key 常量
     */
    public static final class BundleKey {
        @NotNull
        public static final BundleKey INSTANCE = new BundleKey();

        /**
         * Bundle keys are case-sensitive, so the code that puts a value and the code that reads it
         * must both use these exact strings.
         */
        @NotNull
        public static final String KEY_TIME = "time";

        @NotNull
        public static final String KEY_LOCATION = "location";

        /**
         * Key for the widget's width, stored next to the time and location text sizes below.
         */
        @NotNull
        public static final String KEY_WIDGET_WIDTH = "widgetWidth";

        // 时间信息的字体大小
        @NotNull
        public static final String KEY_TIME_SIZE = "timeSize";

        // 位置信息的字体大小
        @NotNull
        public static final String KEY_LOCATION_SIZE = "locationSize";

        /**
         * Key for the masking layer entry in the same bundle as the time and location values.
         */
        @NotNull
        public static final String KEY_MASKING_LAYER = "maskingLayer";
    }

    /**
     * Display 显示的常量
     */
    public static final class Display {
        /**
         * Holder for display limits; DISPLAY_COUNT_INFO_MAX_SIZE caps the count information shown
         * at 2.
         */
        @NotNull
        public static final Display INSTANCE = new Display();

        // 显示的数量信息上限
        public static final int DISPLAY_COUNT_INFO_MAX_SIZE = 2;
    }

    /**
     * 展示的列表的常量
     */
    public static final class DisplayList {
        /**
         * The two size limits below are independent: a custom list can hold up to 50 photos, while
         * a recommended list can hold up to 20.
         */
        @NotNull
        public static final DisplayList INSTANCE = new DisplayList();

        // 自定义列表最大上限值 50
        public static final int MAX_CUSTOM_LIST_SIZE = 50;
        // 热门推荐列表照片数量上限 20
        public static final int MAX_RECOMMENDED_LIST_SIZE = 20;
        // 需要刷新展示列表的类型，目前只支持热门推荐
        @NotNull
        public static final String[] SHARED_DISPLAY_LIST = new String[]{ "recommended" };

        /**
         * Returns the same array object stored in SHARED_DISPLAY_LIST, which currently has one
         * entry, "recommended".
         */
        @NotNull
        public final String[] getSHARED_DISPLAY_LIST() {
            return SHARED_DISPLAY_LIST;
        }
    }

    /**
     * 上次执行的时间，和涉及到时间差的常量
     */
    public static final class LastTime {
        /**
         * Both delays below are in milliseconds: 5000 is the fixed five seconds, and 10000 gives
         * ten seconds when BR updates arrive often.
         */
        @NotNull
        public static final LastTime INSTANCE = new LastTime();

        // 延迟生成推荐列表 固定5秒
        public static final long DELAY_GENERATE_RECOMMENDED_LIST = 5000L;

        // 延迟生成推荐列表 BR频繁更新 常量
        public static final long DELAY_GENERATE_RECOMMENDED_LIST_WHEN_SELL_MODE_BR = 10000L;
    }

    /**
     * ParamKey 常量
     *
     * 底层接口返回 快捷组件的参数
     */
    public static final class ParamKey {
        /**
         * Names of the card parameters returned by the lower-level interface; a lookup with a
         * misspelled name finds nothing.
         */
        @NotNull
        public static final ParamKey INSTANCE = new ParamKey();

        /**
         * CARD_TYPE, HOST_ID and CARD_ID are the exact parameter names to read.
         */
        @NotNull
        public static final String CARD_TYPE = "cardType";
        @NotNull
        public static final String HOST_ID = "hostId";
        @NotNull
        public static final String CARD_ID = "cardId";
    }

    /**
     * Layout 常量
     */
    public static final class Layout {
        /**
         * Asset file names of the JSON layouts: one for missing gallery permission, one each for
         * an empty custom or recommended list, and one for image content.
         */
        @NotNull
        public static final Layout INSTANCE = new Layout();

        // 没有图库权限
        @NotNull
        public static final String NO_PERMISSION = "widget_no_permission.json";
        // 自定义空
        @NotNull
        public static final String CUSTOM_EMPTY = "widget_custom_empty.json";
        // 热门推荐空
        @NotNull
        public static final String RECOMMENDED_EMPTY = "widget_choice_empty.json";
        // 图片内容 Layout
        @NotNull
        public static final String IMAGE = "widget_image.json";

    }

    /**
     * SP Key 常量
     */
    public static final class SPName {
        /**
         * Key under which the time of the last recommended-list generation is saved; it pairs with
         * the delays in LastTime.
         */
        @NotNull
        public static final SPName INSTANCE = new SPName();

        // 上次生成推荐列表的 时间
        @NotNull
        public static final String LAST_GENERATE_RECOMMENDED_LIST_TIME = "last_generate_recommended_list_time";
    }

    /**
     * Widget Type 常量
     */
    public static final class Type {
        /**
         * Unlike the other holders, Type has fields set at run time, so reading any of them starts
         * the static initializer below.
         */
        @NotNull
        public static final Type INSTANCE = new Type();

        /**
         * These six fields are blank finals assigned exactly once in the static block, so their
         * values come from the app's integer resources and not from this source.
         */
        public static final int WIDGET_TYPE_CHOICE_2x2;
        public static final int WIDGET_TYPE_CHOICE_4x2;
        public static final int WIDGET_TYPE_CHOICE_4x4;
        public static final int WIDGET_TYPE_CUSTOM_2X2;
        public static final int WIDGET_TYPE_CUSTOM_4X2;
        public static final int WIDGET_TYPE_CUSTOM_4X4;

        /**
         * Each getter returns the matching static field unchanged, for example
         * getWIDGET_TYPE_CHOICE_4x2 returns WIDGET_TYPE_CHOICE_4x2.
         */
        public final int getWIDGET_TYPE_CHOICE_2x2() {
            return WIDGET_TYPE_CHOICE_2x2;
        }

        public final int getWIDGET_TYPE_CHOICE_4x2() {
            return WIDGET_TYPE_CHOICE_4x2;
        }

        public final int getWIDGET_TYPE_CHOICE_4x4() {
            return WIDGET_TYPE_CHOICE_4x4;
        }

        public final int getWIDGET_TYPE_CUSTOM_2X2() {
            return WIDGET_TYPE_CUSTOM_2X2;
        }

        public final int getWIDGET_TYPE_CUSTOM_4X2() {
            return WIDGET_TYPE_CUSTOM_4X2;
        }

        public final int getWIDGET_TYPE_CUSTOM_4X4() {
            return WIDGET_TYPE_CUSTOM_4X4;
        }

        static {
            // Runs once, on first use of Type; each line calls getContext again, and a missing
            // context makes initialization fail and leaves Type unusable.
            ContextGetter contextGetter = ContextGetter.INSTANCE;
            // For example, the 2x2 choice ID is whatever integer R.integer.type_widget_choice_2x2
            // resolves to for the current resources.
            WIDGET_TYPE_CHOICE_2x2 = contextGetter.getContext().getResources().getInteger(R.integer.type_widget_choice_2x2);
            WIDGET_TYPE_CHOICE_4x2 = contextGetter.getContext().getResources().getInteger(R.integer.type_widget_choice_4x2);
            WIDGET_TYPE_CHOICE_4x4 = contextGetter.getContext().getResources().getInteger(R.integer.type_widget_choice_4x4);
            WIDGET_TYPE_CUSTOM_2X2 = contextGetter.getContext().getResources().getInteger(R.integer.type_widget_custom_2x2);
            WIDGET_TYPE_CUSTOM_4X2 = contextGetter.getContext().getResources().getInteger(R.integer.type_widget_custom_4x2);
            WIDGET_TYPE_CUSTOM_4X4 = contextGetter.getContext().getResources().getInteger(R.integer.type_widget_custom_4x4);
        }
    }

}
