// Stand-in for the classifier SDK's memory monitor: it samples the process's memory use into named readings.
package com.soldalix.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MemoryMonitor {
    /** Reading name to value, in bytes for the memory readings. */
    public final Map<Object, Object> readings = new ConcurrentHashMap<>();

    /** Keeps one reading; a null value drops the reading. */
    public static void a(MemoryMonitor monitor, Map.Entry<Object, Object> entry) {
        if (entry.getValue() == null) {
            monitor.readings.remove(entry.getKey());
        } else {
            monitor.readings.put(entry.getKey(), entry.getValue());
        }
    }

    /** The posted sampling step: the Java heap in use and its limit. */
    public static void runPostedTask(MemoryMonitor monitor) {
        Runtime runtime = Runtime.getRuntime();
        monitor.readings.put("java_heap_used", runtime.totalMemory() - runtime.freeMemory());
        monitor.readings.put("java_heap_max", runtime.maxMemory());
    }
}
