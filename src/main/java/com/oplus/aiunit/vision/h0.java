package com.oplus.aiunit.vision;

import kotlin.jvm.functions.Function0;

/** Log message built only when the log line is printed; callers read the shared INSTANCE. */
public final class h0 implements Function0<String> {
    public static final h0 INSTANCE = new h0();

    private h0() {
    }

    @Override
    public String invoke() {
        return "[undo] undo requested";
    }
}
