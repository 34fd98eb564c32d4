package com.oplus.gallery.foundation.taskscheduling.monitor;

import org.jetbrains.annotations.NotNull;

/**
 * Monitor
 */
public interface IMonitor {
    /**
     * add monitor strategy
     *
     * @param strategy add monitor strategy
     */
    void addMonitorStrategy(@NotNull IMonitorStrategy strategy);

    /**
     * remove monitor strategy
     *
     * @param strategy remove monitor strategy
     */
    void removeMonitorStrategy(@NotNull IMonitorStrategy strategy);

    /**
     * start monitor
     */
    void start();

    /**
     * stop monitor
     */
    void stop();

    /**
     * set monitor interval
     *
     * @param interval monitor interval
     */
    void setMonitorInterval(long interval);
}
