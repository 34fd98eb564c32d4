/*
 * Function0 instances that each supply one fixed log value for a driver pipeline: cache-save
 * skips, trace start and end, release, or a Boolean. Each shared constant carries one mode, and
 * invoke turns that mode into its value.
 */
package com.oplus.aiunit.vision;

import kotlin.jvm.functions.Function0;

public final class PipelineDriverLogMessageSupplier implements Function0 {
    /**
     * Six shared constants, built in the static block below.
     */
    public static final PipelineDriverLogMessageSupplier DEFAULT_TRUE;
    public static final PipelineDriverLogMessageSupplier RELEASE;
    public static final PipelineDriverLogMessageSupplier SKIP_CACHE_DISABLED;
    public static final PipelineDriverLogMessageSupplier SKIP_CACHE_STOPPED;
    public static final PipelineDriverLogMessageSupplier TRACE_END;
    public static final PipelineDriverLogMessageSupplier TRACE_START;
    public final int mode;

    static {
        // Modes are given 0 to 5 in this order, and the switch in invoke relies on exactly these
        // numbers.
        PipelineDriverLogMessageSupplier stopped = new PipelineDriverLogMessageSupplier(0);
        SKIP_CACHE_STOPPED = stopped;
        PipelineDriverLogMessageSupplier disabled = new PipelineDriverLogMessageSupplier(1);
        SKIP_CACHE_DISABLED = disabled;
        PipelineDriverLogMessageSupplier traceStart = new PipelineDriverLogMessageSupplier(2);
        TRACE_START = traceStart;
        PipelineDriverLogMessageSupplier traceEnd = new PipelineDriverLogMessageSupplier(3);
        TRACE_END = traceEnd;
        PipelineDriverLogMessageSupplier release = new PipelineDriverLogMessageSupplier(4);
        RELEASE = release;
        PipelineDriverLogMessageSupplier defaultTrue = new PipelineDriverLogMessageSupplier(5);
        DEFAULT_TRUE = defaultTrue;
    }

    /**
     * The constructor is public, so any mode can be made. Values outside 0 to 4 all yield
     * Boolean.TRUE.
     */
    public PipelineDriverLogMessageSupplier(int mode) {
        this.mode = mode;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Cases 0 to 4 return a String, while the default returns Boolean.TRUE. Not every instance
        // yields text, so callers must not assume a String.
        switch (this.mode) {
            case 0:
                return "[saveOutputFrameToCache] return by stopped";
            case 1:
                return "[saveOutputFrameToCache] shouldCached:false";
            case 2:
                // The >>> and <<< markers let trace lines for the start and end of one pipeline
                // run be paired up.
                return "<TracingPipeline> [DriverPipeline] -------------------->>> start";
            case 3:
                return "<TracingPipeline> [DriverPipeline] --------------------<<< end";
            case 4:
                return "[release]";
            default:
                return Boolean.TRUE;
        }
    }
}
