package com.oplus.aiunit.vision;

import kotlin.jvm.functions.Function0;

/** Log message built only when the log line is printed; callers read the shared INSTANCE. */
public final class EmptyListLogLambda implements Function0<String> {
    public static final EmptyListLogLambda INSTANCE = new EmptyListLogLambda();

    private EmptyListLogLambda() {
    }

    @Override
    public String invoke() {
        return "target or existing album entry list is empty";
    }
}
