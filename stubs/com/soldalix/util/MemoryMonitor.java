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

    /** A reading as the monitor reports it: its value. */
    public static Object mapEntry(Map.Entry<Object, Object> entry) {
        return entry.getValue();
    }

    /** A reading's value in megabytes. */
    public static Object convertEntry(Map.Entry<Object, Object> entry) {
        return entryToDouble(entry) / (1024 * 1024);
    }

    /** The name a reading is reported under. */
    public static String mapName(String name) {
        return name;
    }

    /** A reading as "name=value". */
    public static Object transformEntry(Map.Entry<Object, Object> entry) {
        return entry.getKey() + "=" + entry.getValue();
    }

    /** A reading's value as a number; 0 for a value that is not one. */
    public static double entryToDouble(Map.Entry<Object, Object> entry) {
        return entry.getValue() instanceof Number ? ((Number) entry.getValue()).doubleValue() : 0;
    }

    /** The posted sampling step: the Java heap in use and its limit. */
    public static void runPostedTask(MemoryMonitor monitor) {
        Runtime runtime = Runtime.getRuntime();
        monitor.readings.put("java_heap_used", runtime.totalMemory() - runtime.freeMemory());
        monitor.readings.put("java_heap_max", runtime.maxMemory());
    }
}
