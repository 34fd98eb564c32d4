// Stand-in for the tracking SDK's stored crash: module id and version, extra properties (JSON),
// stack text, its MD5 and the time it happened; the tracked fields carry @TrackField.
package com.oplus.nearx.track.internal.db;

import com.oplus.nearx.visulization_assist.TrackField;
import com.oplus.nearx.visulization_assist.TrackSerializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ExceptionEntity implements TrackSerializable {
    public long moduleId;
    @TrackField("module_version")
    public String moduleVersion;
    @TrackField("kv_properties")
    public String kvProperties;
    @TrackField("exception")
    public String exception;
    @TrackField("md5")
    public String md5;
    @TrackField("event_time")
    public long eventTime;
    @TrackField("count")
    public int count = 1;

    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("moduleId", moduleId).put("moduleVersion", moduleVersion)
                .put("kvProperties", kvProperties).put("exception", exception).put("md5", md5)
                .put("eventTime", eventTime).put("count", count);
    }

    public static ExceptionEntity fromJson(JSONObject json) {
        ExceptionEntity entity = new ExceptionEntity();
        entity.moduleId = json.optLong("moduleId");
        entity.moduleVersion = json.optString("moduleVersion", null);
        entity.kvProperties = json.optString("kvProperties", null);
        entity.exception = json.optString("exception", null);
        entity.md5 = json.optString("md5", null);
        entity.eventTime = json.optLong("eventTime");
        entity.count = json.optInt("count", 1);
        return entity;
    }
}
