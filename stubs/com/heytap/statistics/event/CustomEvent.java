// Stand-in for the old statistics SDK's custom event.
package com.heytap.statistics.event;

import java.util.Map;

public class CustomEvent {
    public final String category;
    public final String eventId;
    public final Map<String, String> data;

    public CustomEvent(String category, String eventId, Map<String, String> data) {
        this.category = category;
        this.eventId = eventId;
        this.data = data;
    }

    @Override
    public String toString() {
        return "CustomEvent{" + category + ", " + eventId + ", " + data + '}';
    }
}
