// Stand-in for the tracking SDK's common event record.
package com.oplus.statistics.data;

import android.content.Context;

import java.util.Map;

public class CommonBean extends TrackEvent {
    private final String appId;
    private final String logTag;
    private final String eventID;
    private final Map<String, String> logMap;

    public CommonBean(Context context, String appId, String logTag, String eventID, Map<String, String> logMap) {
        super(context);
        this.appId = appId;
        this.logTag = logTag;
        this.eventID = eventID;
        this.logMap = logMap;
    }

    public String getAppId() {
        return appId;
    }

    public String getLogTag() {
        return logTag;
    }

    public String getEventID() {
        return eventID;
    }

    public Map<String, String> getLogMap() {
        return logMap;
    }

    @Override
    public String toString() {
        return "CommonBean{appId='" + appId + "', logTag='" + logTag + "', eventID='" + eventID + "', logMap=" + logMap + '}';
    }
}
