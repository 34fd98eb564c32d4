/*
 * Holds one tracking event: its id, type label, parameter map, track type and sampling flag.
 * Events are made only through the nested Builder. The Builder gathers parameters with add and
 * addAll, and build copies the Builder's field references into the event's final fields. The map
 * is shared, not copied, so parameters added to the Builder after build also show up in the built
 * event.
 */
package com.heytap.cloudkit.libcommon.track;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: CloudTrack上报事件信息
 */
public class CloudTrackEvent {

    public final String eventId;
    public final String eventType;
    public final Map<String, Object> params;
    public final CloudTrackType trackType;
    public final boolean supportSampling;


    /**
     * Only the Builder can construct an event, through build.
     */
    private CloudTrackEvent(Builder builder) {
        this.params = builder.params;
        this.eventId = builder.eventId;
        this.eventType = builder.eventType;
        this.supportSampling = builder.supportSampling;
        this.trackType = builder.trackType;
    }

    public String getEventId() {
        return eventId;
    }

    public String getEventType() {
        return eventType;
    }

    public Map<String, Object> getTrackParams() {
        return params;
    }


    public CloudTrackType getTrackType() {
        return trackType;
    }

    public boolean isSupportSampling() {
        return supportSampling;
    }

    public static class Builder {

        public final String eventId;
        /**
         * 事件标签
         */
        public final String eventType;
        /**
         * 事件内容
         */
        public final Map<String, Object> params;
        /**
         * 是否支持采样，默认不支持采样
         */
        public boolean supportSampling;

        /**
         * NORMAL is the default. CloudTrackManager sends NORMAL events to the TrackApi agent or
         * the statistics callback, and sends every other type over HTTP.
         */
        public CloudTrackType trackType = CloudTrackType.NORMAL;

        /**
         * This form leaves id and type as empty strings, not null.
         */
        public Builder() {
            params = new HashMap<>();
            eventId = "";
            eventType = "";
            supportSampling = false;
        }

        public Builder(String eventType, String eventId) {
            this.eventId = eventId;
            this.eventType = eventType;
            this.params = new HashMap<>();
            this.supportSampling = false;
        }

        public Builder(String eventType, String eventId, boolean supportSampling) {
            this.eventId = eventId;
            this.eventType = eventType;
            this.params = new HashMap<>();
            this.supportSampling = supportSampling;
        }

        public Builder add(String key, Object value) {
            // A repeated key replaces the earlier value.
            this.params.put(key, value);
            return this;
        }

        public Builder addAll(Map<String, Object> params) {
            // A null or empty map is ignored. Otherwise its entries overwrite any keys with the
            // same name added earlier.
            if (params != null && !params.isEmpty()) {
                this.params.putAll(params);
            }
            return this;
        }

        public CloudTrackEvent build() {
            return new CloudTrackEvent(this);
        }

        /**
         * Overrides the flag given to a constructor; the last call before build wins.
         */
        public Builder setSupportSampling(boolean supportSampling) {
            this.supportSampling = supportSampling;
            return this;
        }

        public Builder setTrackType(CloudTrackType trackType) {
            this.trackType = trackType;
            return this;
        }
    }
}
