// Stand-in for the classifier SDK's light memory monitor: it keeps the peak Java heap use it has sampled.
package com.soldalix.util;

public class SimpleMemoryMonitor {
    private volatile long peakHeapUsed;

    public long getPeakHeapUsed() {
        return peakHeapUsed;
    }

    /** The posted sampling step. */
    public static void runPostedTask(SimpleMemoryMonitor monitor) {
        Runtime runtime = Runtime.getRuntime();
        long used = runtime.totalMemory() - runtime.freeMemory();
        if (used > monitor.peakHeapUsed) {
            monitor.peakHeapUsed = used;
        }
    }
}
