/*
 * Cloud sync channels, each paired with a fully qualified class name string. Callers read the
 * string through getClassPath.
 */
package com.oplus.gallery.business_lib.api;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * 云服务渠道类型
 */
public enum CloudSyncChannelType {
    // OCloudSync
    OPLUS_CHANNEL("com.oplus.gallery.framework.abilities.ocloudsync.OCloudSyncDM"),
    // 谷歌相册
    GOOGLE_CHANNEL("com.oplus.gallery.framework.abilities.gcloudsync.GCloudSyncDM"),
    NONE_CHANNEL("");

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    @NotNull
    private final String classPath;

    /**
     * Keeps the class path exactly as the constant gives it, with no check here that the named
     * class exists.
     */
    CloudSyncChannelType(String classPath) {
        this.classPath = classPath;
    }

    @NotNull
    public final String getClassPath() {
        return classPath;
    }

    @NotNull
    public static EnumEntries<CloudSyncChannelType> getEntries() {
        return $ENTRIES;
    }
}
