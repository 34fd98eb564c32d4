package com.oplus.gallery.foundation.gstartup.monitor;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * OnGetMonitorRecordCallback
 * The callback used to return the execution record information of the task group
 */
public interface OnGetMonitorRecordCallback {
    /**
     * on get the execute time of current group
     *
     * @param totalExecutingTime total execute time of the group
     */
    void onGetGroupExecuteTime(long totalExecutingTime);

    /**
     * on get the task execute record
     *
     * @param taskRecordMap all task execute time
     */
    void onGetTaskExecuteRecord(@NotNull Map<String, Long> taskRecordMap);
}
