/*
 * How an OLive switch is shown: a plain switch, the default animation, or an animation triggered
 * by the crop region. The entries list is built once at class load.
 */
package com.oplus.gallery.business.renderer.olive;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * OLive切换附加信息
 */
public enum OLiveTransitionType {
    // 正常切换效果
    NORMAL,

    // 默认动画
    DEFAULT_ANIMATION,

    // 裁剪区域触发动画
    FOV_ANIMATION;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<OLiveTransitionType> getEntries() {
        return $ENTRIES;
    }
}
