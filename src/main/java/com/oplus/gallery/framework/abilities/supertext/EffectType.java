/*
 * Enumerates photo enhancement effects, each with a stored int index read through getIndex.
 */
package com.oplus.gallery.framework.abilities.supertext;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * 图片修复效果值
 *
 */
public enum EffectType {
    EFFECT_ORIGIN(0),
    EFFECT_AUTO(1),
    EFFECT_BLACK_WHITE(2),
    EFFECT_COLOR_FIGURE(3),
    EFFECT_BRIGHTNESS(4),
    EFFECT_GARY_SCALE(5),
    EFFECT_COLOR_TEXT(6),
    EFFECT_INK_SAVING(7),
    /**
     * Index 8 and 9 are skipped, so EFFECT_COLOR_FAST has index 10 but ordinal 8; use getIndex,
     * not ordinal(), for the numeric value.
     */
    EFFECT_COLOR_FAST(10);

    private final int index;

    private EffectType(int i) {
        this.index = i;
    }

    public final int getIndex() {
        return this.index;
    }

    @NotNull
    public static EnumEntries<EffectType> getEntries() {
        return $ENTRIES;
    }

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
