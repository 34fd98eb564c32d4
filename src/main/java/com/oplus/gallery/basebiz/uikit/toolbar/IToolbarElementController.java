package com.oplus.gallery.basebiz.uikit.toolbar;

import kotlin.Unit;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;

/**
 * 根界面（ToolbarFragment） 的 Toolbar 上元素的操作管理层.
 */
public interface IToolbarElementController {
    /**
     * Toolbar 操作类型.
     */
    enum Operation {
        /**
         * 隐藏 Toolbar.
         */
        HIDE,
        /**
         * 显示 Toolbar.
         */
        SHOW;

        /**
         * Cached once from values(), which copies its array on every call. enumEntries wraps it as
         * an immutable list.
         */
        private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

        /**
         * Returns the same list instance on every call, in declaration order: HIDE, then SHOW.
         */
        @NotNull
        public static EnumEntries<Operation> getEntries() {
            return $ENTRIES;
        }
    }

    /**
     * 显示根页面 Toolbar 上的元素.
     *
     * @param isAnimate          是否触发子 View 的动画
     * @param isImmediate        是否立即执行
     * @param operateCompleteRun Toolbar 显隐动画执行完成后的后续回调
     */
    void showToolbarElement(boolean isAnimate, boolean isImmediate, @NotNull Function0<Unit> operateCompleteRun);

    /**
     * 隐藏根页面 Toolbar 上的元素.
     *
     * @param isAnimate          是否触发子 View 的动画
     * @param isImmediate        是否立即执行
     * @param operateCompleteRun Toolbar 显隐动画执行完成后的后续回调
     */
    void hideToolbarElement(boolean isAnimate, boolean isImmediate, @NotNull Function0<Unit> operateCompleteRun);
}
