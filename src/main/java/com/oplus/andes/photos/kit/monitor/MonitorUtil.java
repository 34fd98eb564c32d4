/*
 * Defines DEFAULT_LEVEL, fixed at 0 when the class loads, and a static formatLog entry point that
 * takes a tag, name, step, call and offset.
 */
package com.oplus.andes.photos.kit.monitor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class MonitorUtil {
    public static final int DEFAULT_LEVEL;

    static {
        DEFAULT_LEVEL = 0;
        new AtomicBoolean(false);
        new HashMap<>();
        new HashMap<>();
        new ArrayList<>();
    }

    public static void formatLog(String tag, String name, String step, String call, long offset) {
        String.format("[%s][%s][%s]", name, step, call);
    }
}
