// Stand-in for the tracking SDK's per-app tracker. There is no tracking server here: events are only
// logged locally (android.util.Log); the client id is a random id kept in SharedPreferences.
package com.oplus.nearx.track;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class TrackApi {
    private static final String TAG = "TrackApi";
    private static final long MAX_CACHE_SIZE = 5L * 1024 * 1024;
    private static final Map<Long, TrackApi> INSTANCES = new ConcurrentHashMap<>();
    private static volatile Context context;
    private static volatile StaticConfig staticConfig;
    private static volatile boolean netRequestEnabled;

    private final long appId;
    private volatile Config config;
    private volatile String customClientId;

    private TrackApi(long appId) {
        this.appId = appId;
        this.remoteConfigManager = new com.oplus.nearx.track.internal.remoteconfig.RemoteConfigManager(appId);
    }

    public static TrackApi getInstance(long appId) {
        TrackApi api = INSTANCES.get(appId);
        if (api == null) {
            INSTANCES.putIfAbsent(appId, new TrackApi(appId));
            api = INSTANCES.get(appId);
        }
        return api;
    }

    private final com.oplus.nearx.track.internal.remoteconfig.IRemoteConfig remoteConfigManager;

    /** This tracker's remote configuration. */
    public com.oplus.nearx.track.internal.remoteconfig.IRemoteConfig getRemoteConfigManager() {
        return remoteConfigManager;
    }

    /** The app ids of the trackers created in this process. */
    public static Long[] trackAppIds() {
        return INSTANCES.keySet().toArray(new Long[0]);
    }

    /** The first tracker created in this process, if any. */
    public static TrackApi getInstanceForApp() {
        for (TrackApi api : INSTANCES.values()) {
            return api;
        }
        return null;
    }

    public static boolean staticInitIfUninitialized(Application application, StaticConfig config) {
        if (context != null) {
            return false;
        }
        context = application;
        staticConfig = config;
        return true;
    }

    public static void enableNetRequest(boolean enable) {
        netRequestEnabled = enable;
    }

    public long getAppId() {
        return appId;
    }

    public void init(Config config) {
        this.config = config;
    }

    /** A random id of this install for this app id. */
    public String getClientId() {
        Context ctx = context;
        if (ctx == null) {
            return "";
        }
        SharedPreferences sp = ctx.getSharedPreferences("track_client_id", Context.MODE_PRIVATE);
        String key = "client_id_" + appId;
        String id = sp.getString(key, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString(key, id).apply();
        }
        return id;
    }

    public String getCustomClientId() {
        return customClientId;
    }

    public void setCustomClientId(String id) {
        customClientId = id;
    }

    public long getMaxCacheSize() {
        return MAX_CACHE_SIZE;
    }

    public boolean track(String category, String eventId, Map<String, String> data) {
        Log.d(TAG, "track appId=" + appId + " category=" + category + " event=" + eventId + " data=" + data);
        return config != null;
    }

    public boolean track(String category, String eventId, JSONObject data) {
        Log.d(TAG, "track appId=" + appId + " category=" + category + " event=" + eventId + " data=" + data);
        return config != null;
    }

    private volatile IExceptionProcess exceptionProcess;

    /** The crash filter of this app's module, if one was set (the crash collector reads it). */
    public IExceptionProcess getExceptionProcess() {
        return exceptionProcess;
    }

    public void setExceptionProcess(IExceptionProcess process) {
        exceptionProcess = process;
    }

    /** Sends what is cached: events are logged as they come, so nothing waits here. */
    public void flush() {
        Log.d(TAG, "flush appId=" + appId);
    }

    public static final class StaticConfig {
        public final String region;
        public final boolean enableLog;
        public final boolean enableTrackInCurrentProcess;
        public final boolean enableTrackSdkCrash;
        public final boolean defaultToDeviceProtectedStorage;

        private StaticConfig(Builder builder) {
            region = builder.region;
            enableLog = builder.enableLog;
            enableTrackInCurrentProcess = builder.enableTrackInCurrentProcess;
            enableTrackSdkCrash = builder.enableTrackSdkCrash;
            defaultToDeviceProtectedStorage = builder.defaultToDeviceProtectedStorage;
        }

        public static final class Builder {
            private final String region;
            private boolean enableLog;
            private boolean enableTrackInCurrentProcess;
            private boolean enableTrackSdkCrash;
            private boolean defaultToDeviceProtectedStorage;

            public Builder(String region) {
                this.region = region;
            }

            public Builder enableLog(boolean value) {
                enableLog = value;
                return this;
            }

            public Builder enableTrackInCurrentProcess(boolean value) {
                enableTrackInCurrentProcess = value;
                return this;
            }

            public Builder enableTrackSdkCrash(boolean value) {
                enableTrackSdkCrash = value;
                return this;
            }

            public Builder defaultToDeviceProtectedStorage(boolean value) {
                defaultToDeviceProtectedStorage = value;
                return this;
            }

            public StaticConfig build() {
                return new StaticConfig(this);
            }
        }
    }

    public static final class Config {
        public final String appKey;
        public final String appSecret;

        private Config(String appKey, String appSecret) {
            this.appKey = appKey;
            this.appSecret = appSecret;
        }

        public static final class Builder {
            private final String appKey;
            private final String appSecret;

            public Builder(String appKey, String appSecret) {
                this.appKey = appKey;
                this.appSecret = appSecret;
            }

            public Config build() {
                return new Config(appKey, appSecret);
            }
        }
    }
}
