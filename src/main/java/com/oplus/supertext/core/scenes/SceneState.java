/*
 * Three scene states, with a Kotlin-style getEntries view that is built once from values() and
 * returned on every call.
 */
package com.oplus.supertext.core.scenes;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum SceneState {
    Uninitialized,
    Dynamic,
    OStatic;

    private static final EnumEntries<SceneState> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<SceneState> getEntries() {
        return $ENTRIES;
    }
}
