package com.oplus.aiunit.vision;

import kotlin.jvm.functions.Function0;

/** Log message built only when the log line is printed; callers read the shared INSTANCE. */
public final class RedoRequestedLog implements Function0<String> {
    public static final RedoRequestedLog INSTANCE = new RedoRequestedLog();

    private RedoRequestedLog() {
    }

    @Override
    public String invoke() {
        return "[redo] redo requested";
    }
}
