/*
 * Three run modes for a task, each with no extra data.
 */
package com.oplus.gallery.foundation.gstartup.task;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * 描述任务执行在子线程中还是主线程中
 */
public enum RunMode {
    /**
     * 立马运行
     */
    IMMEDIATELY,
    /**
     * 主线程运行
     */
    MAIN,
    /**
     * 子线程运行
     */
    EXECUTOR;

    /**
     * Created once at class load from values(); getEntries hands back this same instance on each
     * call.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<RunMode> getEntries() {
        return $ENTRIES;
    }
}
