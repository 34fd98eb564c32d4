/*
 * Lists the AI functions whose refusal and ban history is tracked. Each constant holds three
 * config id strings, for the refusal time, the refusal count and the ban record. Getters expose
 * these ids, and getEntries returns every constant in declaration order.
 */
package com.oplus.gallery.framework.abilities.config;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum SensitiveFuncBanItem {
    AI_REPAIR("ai_repair_refuse_time", "ai_repair_refuse_count", "ai_repair_banned_time"),
    AI_ELIMINATE("eliminate_refuse_time", "eliminate_refuse_count", "eliminate_banned_count"),
    IMAGE_QUALITY_ENHANCE("image_quality_enhance_refuse_time", "image_quality_enhance_refuse_count", "image_quality_enhance_banned_time");

    /**
     * Built once when the class loads. getEntries hands back this same list, while values() copies
     * the array on every call.
     */
    private static final EnumEntries<SensitiveFuncBanItem> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    private final String bannedTimeConfigId;
    @NotNull
    private final String refuseCountConfigId;
    @NotNull
    private final String refuseTimeConfigId;

    /**
     * Arguments arrive as refuse time, refuse count, then banned time, which is not the order the
     * fields are declared in; each constant's three strings follow this argument order.
     */
    SensitiveFuncBanItem(String refuseTimeConfigId, String refuseCountConfigId, String bannedTimeConfigId) {
        this.refuseTimeConfigId = refuseTimeConfigId;
        this.refuseCountConfigId = refuseCountConfigId;
        this.bannedTimeConfigId = bannedTimeConfigId;
    }

    @NotNull
    public final String getBannedTimeConfigId() {
        return bannedTimeConfigId;
    }

    @NotNull
    public final String getRefuseCountConfigId() {
        return refuseCountConfigId;
    }

    @NotNull
    public final String getRefuseTimeConfigId() {
        return refuseTimeConfigId;
    }

    @NotNull
    public static EnumEntries<SensitiveFuncBanItem> getEntries() {
        return $ENTRIES;
    }
}
