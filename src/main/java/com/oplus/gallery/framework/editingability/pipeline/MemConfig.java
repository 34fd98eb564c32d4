/*
 * Exposes a memory limit ratio fixed once when the class loads: 0.5 on devices with less than 4 GB
 * of RAM, otherwise 1.
 */
package com.oplus.gallery.framework.editingability.pipeline;

import com.oplus.gallery.foundation.util.systemcore.LowMemUtils;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

/**
 * The type is file for describe the mem config.
 */
public final class MemConfig {
    /**
     * Assigned in the static block, so it does not change after class loading.
     */
    public static final float MEM_LIMIT_RATIO;
    @NotNull
    public static final MemConfig INSTANCE = new MemConfig();

    public static final float getMEM_LIMIT_RATIO() {
        return MEM_LIMIT_RATIO;
    }

    @JvmStatic
    public static void getMEM_LIMIT_RATIO$annotations() {
    }

    static {
        MEM_LIMIT_RATIO = LowMemUtils.isRamLessThan4G() ? 0.5f : 1f;
    }
}
