package com.oplus.aiunit.vision;

import kotlin.jvm.functions.Function0;

/** Log message built only when the log line is printed; callers read the shared INSTANCE. */
public final class GeoServiceDisabledLog implements Function0<String> {
    public static final GeoServiceDisabledLog INSTANCE = new GeoServiceDisabledLog();

    private GeoServiceDisabledLog() {
    }

    @Override
    public String invoke() {
        return "geo service is disabled, abort the geo job";
    }
}
