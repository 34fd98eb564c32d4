/*
 * Defines the strings used to report widget tracking events: key names, the values bound to them,
 * event IDs and a widget type string. Every member is a static string constant grouped in a nested
 * holder, and each holder also has an unused-state INSTANCE.
 */
package com.oplus.gallery.widgetpage.track;

import org.jetbrains.annotations.NotNull;

public final class WidgetTrackConstant {

    /**
     * The instance holds no data; every member is static.
     */
    @NotNull
    public static final WidgetTrackConstant INSTANCE = new WidgetTrackConstant();
    // Event Key 的名称定义
    public static final class Key {
        /**
         * Key names are sent exactly as written, so renaming one changes the field name in every
         * event that uses it.
         */
        @NotNull
        public static final Key INSTANCE = new Key();
        // 标签名称
        @NotNull
        public static final String LABEL = "label";
        // 操作类型 操作新增还是更改模式
        @NotNull
        public static final String TYPE = "type";
        // 模式切换信息
        @NotNull
        public static final String MODE = "mode";
        // 添加、移除 情况
        @NotNull
        public static final String ADD_OR_REMOVE = "widget_added_or_delete";
    }

    // 具体的绑定值
    public static final class Value {
        /**
         * REMOVE holds "delete", not "remove", and MODE_CUSTOM and MODE_RECOMMENDED hold
         * "customed" and "feeded", so code that matches on strings must use these exact values.
         */
        @NotNull
        public static final Value INSTANCE = new Value();
        // 模式切换
        @NotNull
        public static final String TYPE_MODE_CHANGE = "mode_change";
        // 添加
        @NotNull
        public static final String ADD = "add";
        // 移除
        @NotNull
        public static final String REMOVE = "delete";
        // 新增
        @NotNull
        public static final String TYPE_MODE_NEW = "mode_new";
        // 点击/操作 定制模式
        @NotNull
        public static final String MODE_CUSTOM = "customed";

        // 点击/操作 热门推荐
        @NotNull
        public static final String MODE_RECOMMENDED = "feeded";
    }

    // Widget 事件的Event Id
    public static final class EventId {
        /**
         * Each ID begins with the seven characters of TYPE_WIDGET followed by three digits, 001 to
         * 003.
         */
        @NotNull
        public static final EventId INSTANCE = new EventId();
        @NotNull
        public static final String WIDGET_ADD_OR_REMOVE = "2006020001";
        @NotNull
        public static final String WIDGET_MODE_SELECT = "2006020002";
        @NotNull
        public static final String WIDGET_CLICK = "2006020003";
    }

    /**
     * Shares its prefix with every EventId value.
     */
    @NotNull
    public static final String TYPE_WIDGET = "2006020";

}
