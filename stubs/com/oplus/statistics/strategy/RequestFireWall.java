// Stand-in for the tracking SDK's request rate limit: at most maxRequestCount requests per periodMs.
package com.oplus.statistics.strategy;

public class RequestFireWall {
    private final int maxRequestCount;
    private final long periodMs;

    public RequestFireWall(int maxRequestCount, long periodMs) {
        this.maxRequestCount = maxRequestCount;
        this.periodMs = periodMs;
    }

    public int getMaxRequestCount() {
        return maxRequestCount;
    }

    public long getPeriodMs() {
        return periodMs;
    }
}
