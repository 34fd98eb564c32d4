package com.oplus.aiunit.vision;

import kotlin.jvm.functions.Function0;

/** Log message built only when the log line is printed; callers read the shared INSTANCE. */
public final class LocationUnauthorizedLog implements Function0<String> {
    public static final LocationUnauthorizedLog INSTANCE = new LocationUnauthorizedLog();

    private LocationUnauthorizedLog() {
    }

    @Override
    public String invoke() {
        return "location is not authorized, abort the geo job";
    }
}
