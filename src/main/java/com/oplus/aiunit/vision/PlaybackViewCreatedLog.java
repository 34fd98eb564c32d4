package com.oplus.aiunit.vision;

import kotlin.jvm.functions.Function0;

/** Log message built only when the log line is printed; callers read the shared INSTANCE. */
public final class PlaybackViewCreatedLog implements Function0<String> {
    public static final PlaybackViewCreatedLog INSTANCE = new PlaybackViewCreatedLog();

    private PlaybackViewCreatedLog() {
    }

    @Override
    public String invoke() {
        return "playback view created and added";
    }
}
