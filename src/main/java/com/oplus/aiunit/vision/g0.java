package com.oplus.aiunit.vision;

import kotlin.jvm.functions.Function0;

/** Log message built only when the log line is printed; callers read the shared INSTANCE. */
public final class g0 implements Function0<String> {
    public static final g0 INSTANCE = new g0();

    private g0() {
    }

    @Override
    public String invoke() {
        return "[redo] redo requested";
    }
}
