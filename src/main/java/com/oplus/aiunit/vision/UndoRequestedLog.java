package com.oplus.aiunit.vision;

import kotlin.jvm.functions.Function0;

/** Log message built only when the log line is printed; callers read the shared INSTANCE. */
public final class UndoRequestedLog implements Function0<String> {
    public static final UndoRequestedLog INSTANCE = new UndoRequestedLog();

    private UndoRequestedLog() {
    }

    @Override
    public String invoke() {
        return "[undo] undo requested";
    }
}
