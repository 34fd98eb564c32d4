// Stand-in for the search SDK's index description returned by the service, read from its JSON.
package com.oplus.dmp.sdk.index;

import org.json.JSONException;
import org.json.JSONObject;

public class IndexInfo {
    private final JSONObject mData;

    private IndexInfo(JSONObject data) {
        mData = data;
    }

    /** Parses the service's JSON; null when it is missing or no JSON object. */
    public static IndexInfo parse(String json) {
        if (json == null) {
            return null;
        }
        try {
            return new IndexInfo(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }

    public long getDocCount() {
        return mData.optLong("docCount", 0L);
    }

    public int getVersion() {
        return mData.optInt("version", 0);
    }

    @Override
    public String toString() {
        return mData.toString();
    }
}
