/*
 * Builds the log line for a finished bucket-loading pass only when the lambda is invoked, so the
 * string is assembled only when the logger actually asks for it.
 */
package com.oplus.aiunit.vision;

import android.util.SparseArray;

import com.oplus.gallery.foundation.util.debug.GLog;

import kotlin.Triple;
import kotlin.jvm.functions.Function0;

public final class LoadAllBucketsLog implements Function0 {
    public final Triple bucketEntries;
    public final long loadCostMs;

    public LoadAllBucketsLog(long loadCostMs, Triple bucketEntries) {
        this.loadCostMs = loadCostMs;
        this.bucketEntries = bucketEntries;
    }

    @Override
    public final Object invoke() {
        long loadCost = this.loadCostMs;
        Triple triple = this.bucketEntries;
        // The triple must be (SparseArray, SparseArray, max id), or the casts throw. Sizes 12 and
        // 3 with a max of 450 give "count=12+3,maxId=450" after the formatted cost.
        return LogMessageBuilder.newLogBuilder("loadAllBucketEntries loadCost:").append(GLog.getTime(loadCost)).append(",count=").append(((SparseArray) triple.getFirst()).size()).append("+").append(((SparseArray) triple.getSecond()).size()).append(",maxId=").append(triple.getThird()).toString();
    }
}
