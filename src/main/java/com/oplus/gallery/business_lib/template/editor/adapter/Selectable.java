/*
 * Contract for view holders whose layout follows a selection state: isSelected reports the state
 * and setSelectedState takes one of the state codes 0 to 5 declared here.
 */
package com.oplus.gallery.business_lib.template.editor.adapter;

import org.jetbrains.annotations.NotNull;

/**
 * 通过选中状态控制view holder的布局显示
 */
public interface Selectable {
    int CLEAR = 0;
    int DISABLE = 3;
    int SELECTABLE = 5;
    int SELECTED = 1;
    int SELECTEDSPE = 4;
    int UNSELECTED = 2;
    @NotNull
    Companion COMPANION = Companion.INSTANCE;

    boolean isSelected();
    void setSelectedState(int state);

    /**
     * Repeats the interface constants with the same values, so either form works; INSTANCE is one
     * shared object.
     */
    final class Companion {
        public static final Companion INSTANCE = new Companion();

        /**
         * 清理选中状态
         */
        public static final int CLEAR = 0;
        /**
         * 选中标志
         */
        public static final int SELECTED = 1;
        /**
         * 未选中标志
         */
        public static final int UNSELECTED = 2;
        /**
         * 禁用标志
         */
        public static final int DISABLE = 3;
        /**
         * 选中特殊标志
         */
        public static final int SELECTEDSPE = 4;
        public static final int SELECTABLE = 5;
    }
}
