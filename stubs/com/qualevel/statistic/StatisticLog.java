// Stand-in for the statistics SDK's logger: logs locally.
package com.qualevel.statistic;

import android.util.Log;

public final class StatisticLog {
    private StatisticLog() {
    }

    public static void ERROR(String msg) {
        Log.e("StatisticLog", String.valueOf(msg));
    }
}
