/*
 * Gives static helpers that accept a possibly null ISidePaneAccessor. Each returns false or 0 when
 * the accessor, or the state it reports, is null, and otherwise delegates to the accessor or to
 * its SidePaneState. adjustControlIconColor works out a tint flag from night mode and the open
 * state and applies it through setControlIconTint.
 */
package com.oplus.gallery.basebiz.sidepane;

import android.content.Context;

import androidx.annotation.Px;

import com.garberex.appcompat.darkmode.COUIDarkModeUtil;

import org.jetbrains.annotations.Nullable;

/**
 * 侧边栏辅助扩展
 */
public final class ISidePaneAccessorKt {

    /**
     * 扩展，是否支持侧边栏
     */
    public static final boolean isSupportSidePane(@Nullable ISidePaneAccessor accessor) {
        // A missing accessor counts as no side-pane support.
        return (accessor != null ? accessor.isSupportSidePane() : false);
    }

    /**
     * 扩展，是否正在执行侧边栏动画
     */
    public static final boolean isSliding(@Nullable ISidePaneAccessor accessor) {
        return (accessor != null ? accessor.isSliding() : false);
    }

    /**
     * 扩展，侧边栏view的状态是否是完成关闭的
     */
    public static final boolean isClose(@Nullable ISidePaneAccessor accessor) {
        // The state is checked even though the getter is annotated NotNull, so a null state yields
        // false instead of throwing.
        if (accessor != null) {
            SidePaneState sidePaneState = accessor.getSidePaneState();
            if (sidePaneState != null) {
                return sidePaneState.isClose();
            }
        }
        return false;
    }

    /**
     * 扩展，侧边栏view的状态是否是平铺状态下的
     */
    public static final boolean isFlat(@Nullable ISidePaneAccessor accessor) {
        if (accessor != null) {
            SidePaneState sidePaneState = accessor.getSidePaneState();
            if (sidePaneState != null) {
                return sidePaneState.isFlat();
            }
        }
        return false;
    }

    /**
     * 扩展，侧边栏view的状态是否是完成打开的
     */
    public static final boolean isOpen(@Nullable ISidePaneAccessor accessor) {
        if (accessor != null) {
            SidePaneState sidePaneState = accessor.getSidePaneState();
            if (sidePaneState != null) {
                return sidePaneState.isOpen();
            }
        }
        return false;
    }

    /**
     * 扩展，侧边栏view的状态是否是可以看见的
     */
    public static final boolean isVisible(@Nullable ISidePaneAccessor accessor) {
        if (accessor != null) {
            SidePaneState sidePaneState = accessor.getSidePaneState();
            if (sidePaneState != null) {
                return sidePaneState.isVisible();
            }
        }
        return false;
    }

    /**
     * 扩展，设置控制图标的颜色
     */
    public static final void adjustControlIconColor(@Nullable ISidePaneAccessor accessor, @Nullable Context context,
            boolean needCheckSidePaneIsOpen) {
        boolean applyColor = false;
        // XOR with true negates night mode, so tint applies only when context is null or the theme
        // is not night. Even then, needCheckSidePaneIsOpen with a pane that is not open turns it
        // off. For example, in day mode with the check on, FLAT_CLOSE gives false and FLAT_OPEN
        // gives true, and with the check off either gives true.
        if ((context != null) ? true ^ COUIDarkModeUtil.isNightMode(context) : true) {
            if (!isOpen(accessor) && needCheckSidePaneIsOpen) {
                applyColor = false;
            } else {
                applyColor = true;
            }
        } else {
            applyColor = false;
        }
        // With a null accessor the flag is computed but applied nowhere.
        if (accessor != null) {
            accessor.setControlIconTint(applyColor);
        }
    }

    /**
     * 扩展，获取侧边栏当前滑动可以放置view的宽度
     */
    @Px
    public static final int getSlideWidth(@Nullable ISidePaneAccessor accessor) {
        // Reports a width of 0 px when there is no accessor.
        return (accessor != null ? accessor.getSidePaneSlideWidth() : 0);
    }
}
