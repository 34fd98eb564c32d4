// Stand-in for the tracking SDK's counter of frequent events: counts per key; commit logs the
// counts locally and clears them.
package com.oplus.statistics.strategy;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class ChattyEventTracker {
    private final Map<String, EventCountEntry> eventCountMap = new HashMap<>();
    private int eventCount;

    public Map<String, EventCountEntry> getEventCountMap() {
        return eventCountMap;
    }

    public int getEventCount() {
        return eventCount;
    }

    public void setEventCount(int eventCount) {
        this.eventCount = eventCount;
    }

    public void commit(Context context) {
        for (EventCountEntry entry : eventCountMap.values()) {
            Log.d("ChattyEventTracker", "appId:" + entry.appId + " logTag:" + entry.logTag + " eventId:" + entry.eventId
                    + " count:" + entry.count);
        }
        eventCountMap.clear();
        eventCount = 0;
    }

    public static class EventCountEntry {
        public final String appId;
        public final String logTag;
        public final String eventId;
        public int count;

        public EventCountEntry(String appId, String logTag, String eventId) {
            this.appId = appId;
            this.logTag = logTag;
            this.eventId = eventId;
        }
    }
}
