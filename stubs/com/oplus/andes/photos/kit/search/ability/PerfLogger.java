// Stand-in for the search kit's timing log: appends the time since a start to a message and logs it.
package com.oplus.andes.photos.kit.search.ability;

import com.oplus.andes.photos.kit.utils.LogUtil;

public final class PerfLogger {
    private PerfLogger() {
    }

    public static void logElapsed(long startTimeMillis, StringBuilder message, String tag) {
        LogUtil.d(tag, message.append("cost: ").append(System.currentTimeMillis() - startTimeMillis).append("ms").toString());
    }

    public static void logCost(long startTimeMillis, StringBuilder message, String tag) {
        logElapsed(startTimeMillis, message, tag);
    }
}
