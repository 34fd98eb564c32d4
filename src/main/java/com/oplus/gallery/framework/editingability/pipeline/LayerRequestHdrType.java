/*
 * Values folded by resolveHdrType: ALL places no constraint, and any clash between two specific
 * types collapses to SDR.
 */
package com.oplus.gallery.framework.editingability.pipeline;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * Layer渲染请求Hdr类型
 */
public enum LayerRequestHdrType {
    ALL,
    SDR,
    LOCAL_HDR,
    ULTRA_HDR;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<LayerRequestHdrType> getEntries() {
        return $ENTRIES;
    }
}
