package com.oplus.aiunit.vision;

import kotlin.jvm.functions.Function0;

/**
 * Shared lazy suppliers for fixed log texts. Each constant's mode selects its text.
 */
public final class LogMessageSupplier9 implements Function0 {
    public static final LogMessageSupplier9 DEFAULT_TRUE;
    public static final LogMessageSupplier9 RELEASE;
    public static final LogMessageSupplier9 SKIP_CACHE_DISABLED;
    public static final LogMessageSupplier9 SKIP_CACHE_STOPPED;
    public static final LogMessageSupplier9 TRACE_END;
    public static final LogMessageSupplier9 TRACE_START;
    public final int mode;

    static {
        // Each constructor argument must match a case in invoke, so renumbering one means
        // renumbering the other.
        LogMessageSupplier9 stopped = new LogMessageSupplier9(0);
        SKIP_CACHE_STOPPED = stopped;
        LogMessageSupplier9 disabled = new LogMessageSupplier9(1);
        SKIP_CACHE_DISABLED = disabled;
        LogMessageSupplier9 traceStart = new LogMessageSupplier9(2);
        TRACE_START = traceStart;
        LogMessageSupplier9 traceEnd = new LogMessageSupplier9(3);
        TRACE_END = traceEnd;
        LogMessageSupplier9 release = new LogMessageSupplier9(4);
        RELEASE = release;
        LogMessageSupplier9 defaultTrue = new LogMessageSupplier9(5);
        DEFAULT_TRUE = defaultTrue;
    }

    public LogMessageSupplier9(int mode) {
        this.mode = mode;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                return "[saveOutputFrameToCache] return by stopped";
            case 1:
                return "[saveOutputFrameToCache] shouldCached:false";
            case 2:
                return "<TracingPipeline> [DriverPipeline] -------------------->>> start";
            case 3:
                return "<TracingPipeline> [DriverPipeline] --------------------<<< end";
            case 4:
                return "[release]";
            // Every mode outside 0 to 4 yields Boolean.TRUE, not a String. Callers expecting text
            // must not use DEFAULT_TRUE.
            default:
                return Boolean.TRUE;
        }
    }
}
