/*
 * Names two game kinds, each carrying a lowercase string alias that getAlias returns; getEntries
 * exposes the constants as a list built once when the enum loads.
 */
package com.oplus.aiunit.vision.common;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum GameType {
    WZ("wz"),
    CJ("cj");

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    @NotNull
    private final String alias;

    private GameType(String str) {
        this.alias = str;
    }

    @NotNull
    public final String getAlias() {
        return this.alias;
    }

    @NotNull
    public static EnumEntries<GameType> getEntries() {
        return $ENTRIES;
    }
}
