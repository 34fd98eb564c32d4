package com.oplus.gallery.addon.os;

import com.oplus.compat.os.TraceNative;
import com.oplus.gallery.addon.utils.SLog;
import com.oplus.gallery.addon.utils.VersionHelper;
import com.oplus.wrapper.os.Trace;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// trace兼容类 TraceNative, Trace 实现
public final class TraceWrapper {
    /**
     * Every method here uses the OS SDK Trace when VersionHelper approves (26, 1) and TraceNative
     * otherwise. The check is repeated on each call. Failures are only logged, so tracing never
     * throws into callers.
     */
    @NotNull
    public static final String TAG = "TraceWrapper";
    @NotNull
    public static final TraceWrapper INSTANCE = new TraceWrapper();

    private TraceWrapper() {
    }

    /**
     * writes a trace message to indicate that a given section of code has
     * begun.
     *
     * @param traceTag The trace tag that can be used to filter trace events in external tools
     *                 like systrace. The value must have exactly one bit set such as
     *                 TRACE_TAG_APP.
     * @param methodName The name of the code section to appear in the trace.  This may be at
     *                   most 127 Unicode code units long.
     */
    @JvmStatic
    public static void traceBegin(long traceTag, @Nullable String methodName) {
        // Synchronous sections nest per thread: each traceBegin must be closed by a traceEnd on
        // the same thread with the same tag.
        try {
            if (VersionHelper.INSTANCE.isShouldUseOSDKApi(26, 1)) {
                Trace.traceBegin(traceTag, methodName);
            } else {
                TraceNative.traceBegin(traceTag, methodName);
            }
        } catch (Throwable e) {
            SLog.e(TAG, "traceBegin, e:", e);
        }
    }

    /**
     * writes trace message to indicate that a given section of code has
     * ended.
     *
     * @param traceTag The trace tag that can be used to filter trace events in external tools
     *                 like systrace. The value must have exactly one bit set such as
     *                 TRACE_TAG_APP.
     */
    @JvmStatic
    public static void traceEnd(long traceTag) {
        // Closes the most recent open section on the calling thread. A traceEnd without a matching
        // begin unbalances the trace.
        try {
            if (VersionHelper.INSTANCE.isShouldUseOSDKApi(26, 1)) {
                Trace.traceEnd(traceTag);
            } else {
                TraceNative.traceEnd(traceTag);
            }
        } catch (Throwable e) {
            SLog.e(TAG, "traceEnd, e:", e);
        }
    }

    /**
     * writes a trace message to indicate that a given section of code has
     * begun.
     *
     * @param traceTag The trace tag that can be used to filter trace events in external tools
     *                 like systrace. The value must have exactly one bit set such as
     *                 TRACE_TAG_APP.
     * @param methodName The name of the code section to appear in the trace.  This may be at
     *                   most 127 Unicode code units long.
     * @param cookie Unique identifier for distinguishing simultaneous events
     */
    @JvmStatic
    public static void asyncTraceBegin(long traceTag, @Nullable String methodName, int cookie) {
        // Async sections may overlap and may end on another thread. The tag, methodName and cookie
        // together identify the section, so concurrent sections with the same name need distinct
        // cookies.
        try {
            if (VersionHelper.INSTANCE.isShouldUseOSDKApi(26, 1)) {
                Trace.asyncTraceBegin(traceTag, methodName, cookie);
            } else {
                TraceNative.asyncTraceBegin(traceTag, methodName, cookie);
            }
        } catch (Throwable e) {
            SLog.e(TAG, "asyncTraceBegin, e:", e);
        }
    }

    /**
     * writes trace message to indicate that a given section of code has
     * ended.
     *
     * @param traceTag The trace tag that can be used to filter trace events in external tools
     *                 like systrace. The value must have exactly one bit set such as
     *                 TRACE_TAG_APP.
     * @param methodName The name of the code section to appear in the trace.  This may be at
     *                   most 127 Unicode code units long.Should correspond with a matching
     *                   call to {@link #asyncTraceBegin(long, String, int)}.
     * @param cookie Unique identifier for distinguishing simultaneous events.
     *               Should correspond with a matching call to
     *               {@link #asyncTraceBegin(long, String, int)}.
     */
    @JvmStatic
    public static void asyncTraceEnd(long traceTag, @Nullable String methodName, int cookie) {
        // Must repeat the exact tag, methodName and cookie of the matching asyncTraceBegin, or the
        // section stays open in the trace.
        try {
            if (VersionHelper.INSTANCE.isShouldUseOSDKApi(26, 1)) {
                Trace.asyncTraceEnd(traceTag, methodName, cookie);
            } else {
                TraceNative.asyncTraceEnd(traceTag, methodName, cookie);
            }
        } catch (Throwable e) {
            SLog.e(TAG, "asyncTraceEnd, e:", e);
        }
    }
}
