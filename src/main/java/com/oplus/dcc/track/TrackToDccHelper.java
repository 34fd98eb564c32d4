/*
 * Sends a tracking event to a fixed content provider. The event's head and body objects are
 * serialized to strings and inserted together with a sendToAI flag, and the outcome of the insert
 * is returned as a boolean.
 */
package com.oplus.dcc.track;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import org.json.JSONObject;

public class TrackToDccHelper {

    public ContentResolver resolver;

    public Uri contentUri;

    public TrackToDccHelper(Context context) {
        this.resolver = context.getContentResolver();
        contentUri = Uri.parse("content://com.oplus.dcc.provider.TrackContentProvider/dwd_sdk_log_inc_h");
    }

    public boolean track(JSONObject jsonObject, boolean sendToAI) {
        if (jsonObject == null) return false;
        ContentValues cv = new ContentValues();
        JSONObject head = jsonObject.optJSONObject("head");
        JSONObject body = jsonObject.optJSONObject("body");
        if (head == null || body == null) return false;

        cv.put("head", head.toString());
        cv.put("body", body.toString());
        cv.put("sendToAI", sendToAI);
        ContentProviderClient client = null;
        try {
            // A new unstable client is acquired on every call and closed in finally. If no
            // provider is found the client is null, and that failure returns false, as does any
            // exception thrown by insert.
            client = resolver.acquireUnstableContentProviderClient(contentUri);
            return client.insert(contentUri, cv) != null;
        } catch (Exception e) {
            return false;
        } finally {
            if (client != null) {
                client.close();
            }
        }
    }

}
