package com.oplus.gallery.framework.abilities.basecloudability.base;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * This class represents the environment configuration for the application.
 *
 * <p>Usage example:
 * <pre>
 * {@code
 * EnvConfig currentEnv = EnvConfig.RELEASE;
 * // code to handle the release environment
 * }
 * </pre>
 */
public enum EnvConfig {
    PROCESS_TEST,
    RELEASE;

    /**
     * Built once from values(), which copies the array on every call, so getEntries always returns
     * this same list.
     */
    private static final EnumEntries<EnvConfig> ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<EnvConfig> getEntries() {
        return ENTRIES;
    }
}
