/*
 * Builds a log line when invoked: the fixed loadBucketEntries label with loadTime, then mergeCost
 * appended through CommonUtils. Nothing is formatted until invoke runs.
 */
package com.oplus.aiunit.vision;

import kotlin.jvm.functions.Function0;

public final class BucketLoadLogger implements Function0 {
    public final long loadTime;
    public final long mergeCost;

    @Override
    public final Object invoke() {
        long loadTime = this.loadTime;
        return CommonUtils.appendTime(mergeCost, CommonUtils.formatLong("loadBucketEntries, loadTime: ", loadTime, " mergeCost="));
    }

    public BucketLoadLogger(long loadTime, long mergeCost) {
        this.loadTime = loadTime;
        this.mergeCost = mergeCost;
    }
}
