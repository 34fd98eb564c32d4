/*
 * Lazily formats a database write log line from values captured at construction: the given count,
 * the size of the written ContentValues array, the cost that GLog.getTime derives from the start
 * time, and the dictionary type.
 */
package com.oplus.aiunit.vision;

import android.content.ContentValues;

import com.oplus.gallery.foundation.util.debug.GLog;

import kotlin.jvm.functions.Function0;

public final class DbWriteLogMessage implements Function0 {
    public final int count;
    public final ContentValues[] values;
    public final long startTimeMillis;
    public final int dictType;

    public DbWriteLogMessage(int count, ContentValues[] values, long startTimeMillis, int dictType) {
        this.count = count;
        this.values = values;
        this.startTimeMillis = startTimeMillis;
        this.dictType = dictType;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int writeCount = this.count;
        ContentValues[] contentValues = this.values;
        long startTime = this.startTimeMillis;
        int type = this.dictType;
        StringBuilder builder = LogTextBuilderUtils.newBuilderWithInt("writeToDB count:", writeCount, "==");
        // The array length is appended right after the count so the two can be compared in the
        // log; a null array throws NullPointerException here.
        builder.append(contentValues.length);
        builder.append(",cost=");
        builder.append(GLog.getTime(startTime));
        builder.append(",dicType=");
        builder.append(type);
        return builder.toString();
    }
}
