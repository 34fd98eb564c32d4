package com.oplus.gallery.foundation.taskscheduling.monitor;

import org.jetbrains.annotations.NotNull;

/**
 * monitor strategy
 */
public interface IMonitorStrategy {

    /**
     * registerRecordListener
     *
     * @param listener IMonitorListener
     */
    void registerRecordListener(@NotNull IMonitorListener listener);

    /**
     * unregisterRecordListener
     *
     * @param listener IMonitorListener
     */
    void unregisterRecordListener(@NotNull IMonitorListener listener);

    /**
     * checkMonitorEvent
     */
    void checkMonitorEvent();
}
