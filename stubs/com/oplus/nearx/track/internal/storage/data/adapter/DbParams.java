// Stand-in for the tracking SDK's counter provider addresses of one app: the app's tracking
// counter provider (authority <package>.Track.TrackCountProvider) with a path per counter and the
// app id as a query parameter.
package com.oplus.nearx.track.internal.storage.data.adapter;

import android.content.Context;
import android.net.Uri;

import com.oplus.nearx.track.internal.common.content.GlobalConfigHelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class DbParams {
    private static final Map<String, DbParams> INSTANCES = new ConcurrentHashMap<>();

    private final String appId;

    private DbParams(String appId) {
        this.appId = appId;
    }

    public static DbParams getInstance(String appId) {
        String key = String.valueOf(appId);
        DbParams params = INSTANCES.get(key);
        if (params == null) {
            INSTANCES.putIfAbsent(key, new DbParams(key));
            params = INSTANCES.get(key);
        }
        return params;
    }

    private Uri uri(String path) {
        Context context = GlobalConfigHelper.context;
        String pkg = context == null ? "" : context.getPackageName();
        return Uri.parse("content://" + pkg + ".Track.TrackCountProvider/" + path).buildUpon()
                .appendQueryParameter("appId", appId).build();
    }

    public Uri getActivityStartCountUri() {
        return uri("activity_start_count");
    }

    public Uri getRecordCountUri() {
        return uri("record_count");
    }

    public Uri getResetRecordCountWithTypeUri() {
        return uri("reset_record_count");
    }
}
