/*
 * Builds timing log messages on demand: invoke picks a message template by kind and formats it
 * from the stored millisecond value, so the string is only built when invoke is called.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.util.debug.GLog;

import kotlin.jvm.functions.Function0;

public final class CostLogMessage implements Function0 {
    public final long startTimeMillis;
    public final int kind;

    public CostLogMessage(long startTimeMillis, int kind) {
        this.kind = kind;
        this.startTimeMillis = startTimeMillis;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Kinds 0 and 1 print the stored value directly as a delay, while 3, 4 and the default
        // subtract it from the clock at invoke time; for kind 4, a start of 1000 and a clock of
        // 1250 give "insertData, time: 250ms".
        switch (this.kind) {
            case 0:
                return String.format("[hideGridLineDelay] delay %dms to hide grid", Long.valueOf(this.startTimeMillis));
            case 1:
                return String.format("[showGridLineDelay] delay %dms to show grid", Long.valueOf(this.startTimeMillis));
            case 2:
                return "loadAllBucketEntries query cost:" + GLog.getTime(this.startTimeMillis);
            case 3:
                long syncStartTime = this.startTimeMillis;
                return "getNeedToSyncOperationFile, cost = " + (System.currentTimeMillis() - syncStartTime);
            case 4:
                long currentTimeMillis = System.currentTimeMillis();
                long insertStartTime = this.startTimeMillis;
                return "insertData, time: " + (currentTimeMillis - insertStartTime) + "ms";
            default:
                return "<TracingPipeline> [allocateGpuFrame] cost time: " + (System.currentTimeMillis() - this.startTimeMillis);
        }
    }
}
