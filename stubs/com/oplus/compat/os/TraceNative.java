// Stand-in for the system compat library's trace helper: hands on to android.os.Trace.
package com.oplus.compat.os;

import android.os.Trace;

public class TraceNative {
    public static void traceBegin(long traceTag, String methodName) {
        Trace.traceBegin(traceTag, methodName);
    }

    public static void traceEnd(long traceTag) {
        Trace.traceEnd(traceTag);
    }

    public static void asyncTraceBegin(long traceTag, String methodName, int cookie) {
        Trace.asyncTraceBegin(traceTag, methodName, cookie);
    }

    public static void asyncTraceEnd(long traceTag, String methodName, int cookie) {
        Trace.asyncTraceEnd(traceTag, methodName, cookie);
    }
}
