package com.oplus.gallery.foundation.taskscheduling.monitor;

import org.jetbrains.annotations.NotNull;

/**
 * IMonitorListener
 */
public interface IMonitorListener {
    /**
     * onMonitorRecord
     *
     * @param event       MonitorEvent
     * @param triggerGc   trigger GC
     */
    void onMonitorRecord(@NotNull MonitorEvent event, boolean triggerGc);
}
