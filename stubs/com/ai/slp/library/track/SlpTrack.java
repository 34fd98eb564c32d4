// Stand-in for the speech framework's tracking globals: properties (such as engine versions) added to every
// tracked event.
package com.ai.slp.library.track;

import java.util.LinkedHashMap;
import java.util.Map;

public final class SlpTrack {
    private static final Map<String, String> GLOBALS = new LinkedHashMap<>();

    private SlpTrack() {
    }

    public static synchronized void addGlobal(String key, String value) {
        GLOBALS.put(key, value);
    }

    public static synchronized Map<String, String> getGlobals() {
        return new LinkedHashMap<>(GLOBALS);
    }
}
