package com.oplus.aiunit.vision;

import kotlin.jvm.functions.Function0;

/** Log message built only when the log line is printed; callers read the shared INSTANCE. */
public final class b0 implements Function0<String> {
    public static final b0 INSTANCE = new b0();

    private b0() {
    }

    @Override
    public String invoke() {
        return "[emptyReply] no reply for the request";
    }
}
