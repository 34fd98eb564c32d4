/*
 * Defines tasks that carry an id from ITask plus a TaskType, which says whether the cloud, local
 * or local-retry handling applies.
 */
package com.oplus.gallery.basebiz.task;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * 任务.
 */
public interface IThumbTask extends ITask {
    /**
     * 任务类型.
     */
    enum TaskType {
        /**
         * 云文件不可用.
         */
        CLOUD,
        /**
         * 本地文件不可用.
         */
        LOCAL,
        /**
         * 本地文件不可用重试任务.
         */
        LOCAL_RETRY;

        /**
         * Built once from values() when the enum initialises, so getEntries returns the same list
         * on every call.
         */
        private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

        @NotNull
        public static EnumEntries<TaskType> getEntries() {
            return $ENTRIES;
        }
    }

    /**
     * 任务类型.
     *
     * @return type
     */
    @NotNull
    TaskType getTaskType();
}
