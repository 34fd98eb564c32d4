// Stand-in for the old statistics SDK: events are logged locally.
package com.heytap.statistics;

import android.content.Context;
import android.util.Log;
import com.heytap.statistics.event.CustomEvent;

public final class NearMeStatistics {
    private NearMeStatistics() {
    }

    public static void onBaseEvent(Context context, int appId, CustomEvent event) {
        Log.d("NearMeStatistics", "onBaseEvent " + appId + " " + event);
    }
}
