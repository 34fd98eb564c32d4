/*
 * Converts statistics entries to doubles through three shared instances, each fixed to one
 * conversion by its kind.
 */
package com.oplus.aiunit.vision;

import com.soldalix.util.MemoryMonitor;
import com.soldalix.util.SimpleTrace.TraceData;

import java.util.Map;
import java.util.function.ToDoubleFunction;

/**
 * 将MemoryMonitor与SimpleTrace的统计数据转换为double值
 */

public final class DoubleValueFunction implements ToDoubleFunction
{

    /**
     * Kind 0 expects a Map.Entry and converts it with MemoryMonitor.entryToDouble.
     */
    public static final DoubleValueFunction MEMORY_VALUE;

    public static final DoubleValueFunction TRACE_ENTRY;

    /**
     * Kind 1 expects a Long. TRACE_ENTRY is kind 2, which, like any unknown kind, goes to
     * TraceData.entryToDouble.
     */
    public static final DoubleValueFunction TRACE_LONG;
    public final int kind;

    static {
        MEMORY_VALUE = new DoubleValueFunction(0);
        TRACE_LONG = new DoubleValueFunction(1);
        TRACE_ENTRY = new DoubleValueFunction(2);
    }

    public DoubleValueFunction(final int kink) {
        this.kind = kink;
    }

    @Override
    public final double applyAsDouble(final Object value) {
        double c;
        // The default branch comes first in the source, but it only matches kinds other than 0 and
        // 1.
        switch (this.kind) {
            default:
                c = TraceData.entryToDouble((Map.Entry)value);
                break;
            case 0:
                c = MemoryMonitor.entryToDouble((Map.Entry)value);
                break;
            case 1:
                c = TraceData.longToDouble((Long) value);
                break;
        }
        return c;
    }
}
