package com.oplus.aiunit.vision;

import kotlin.jvm.functions.Function0;

/** Log message built only when the log line is printed; callers read the shared INSTANCE. */
public final class EmptyReplyLog implements Function0<String> {
    public static final EmptyReplyLog INSTANCE = new EmptyReplyLog();

    private EmptyReplyLog() {
    }

    @Override
    public String invoke() {
        return "[emptyReply] no reply for the request";
    }
}
