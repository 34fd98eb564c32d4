package com.oplus.cast.service.sdk.cmd;

import com.google.gson.annotations.SerializedName;
import com.oplus.cast.service.sdk.config.CastThumb;
import com.oplus.cast.service.sdk.config.Config;

/**
 * StreamPlaySyncCacheCmd Class Definition, used to packaging the cmd contents
 * from the initiator
 */
public class StreamPlaySyncCacheCmd extends StreamPlay {

    /**
     * Always the cross-screen EXECUTE action, set by the constructor; the specific operation is
     * carried by the intent inside cmd_body.
     */
    @SerializedName("cmd_type")
    public String mCmdType = null;

    @SerializedName("cmd_body")
    public SyncCacheCmdBody mCmdBody = null;

    /**
     * the constructor of StreamPlaySyncCacheCmd
     *
     * @param builder the builder of StreamPlaySyncCacheCmd
     */
    public StreamPlaySyncCacheCmd(Builder builder) {
        // Fields are set in the JSON nesting order
        // cmd_body.params.metaData.{previousCache,nextCache}, with the intent naming the sync
        // cache operation.
        mCmdType = Config.ACTION_CAST_CROSSSCREEN_EXECUTE;
        mCmdBody = new SyncCacheCmdBody();
        mCmdBody.intent = Config.INTENT_CAST_EXECUTE_MEDIA_SYNC_CACHE;

        mCallerAppName = builder.mCallerAppName;
        mStreamPlayCmdType = "StreamPlaySyncCacheCmd";

        SyncCacheParams cacheParams = new SyncCacheParams();
        SyncCacheMetaData cacheData = new SyncCacheMetaData();
        // Either array stays null when its setter was never called or was given a null or empty
        // array, so the receiver may get only one side of the cache.
        cacheData.previousCache = builder.mPreCache;
        cacheData.nextCache = builder.mNextCache;
        cacheParams.metaData = cacheData;

        mCmdBody.params = cacheParams;
    }

    /**
     * SyncCacheCmdBody Class Definition
     */
    public class SyncCacheCmdBody {
        @SerializedName("intent")
        public String intent = null;
        @SerializedName("params")
        public SyncCacheParams params = null;
    }

    /**
     * SyncCacheParams Class Definition
     */
    public class SyncCacheParams {
        @SerializedName("metaData")
        public SyncCacheMetaData metaData = null;
    }

    /**
     * SyncCacheMetaData Class Definition
     */
    public static class SyncCacheMetaData {
        @SerializedName("previousCache")
        public SyncCacheEntry[] previousCache;
        @SerializedName("nextCache")
        public SyncCacheEntry[] nextCache;
    }

    /**
     * SyncCacheEntry Class Definition
     */
    public static class SyncCacheEntry {
        @SerializedName("src")
        public String src = null;
        @SerializedName("orientation")
        public int orientation = 0;
    }

    /**
     * StreamPlaySyncCacheCmd Class Builder
     */
    public static final class Builder {
        public String mCallerAppName;
        public SyncCacheEntry[] mPreCache = null;
        public SyncCacheEntry[] mNextCache = null;

        public StreamPlaySyncCacheCmd build() {
            return new StreamPlaySyncCacheCmd(this);
        }

        /**
         * set caller app name
         *
         * @param callerAppName the caller app name
         * @return the builder of StreamPlaySyncCacheCmd
         */
        public Builder setCallerAppName(String callerAppName) {
            mCallerAppName = callerAppName;
            return this;
        }

        /**
         * set next caching content
         *
         * @param thumbs the next caching thumbs
         * @return the builder of StreamPlaySyncCacheCmd
         */
        public Builder setNextCache(CastThumb[] thumbs) {
            // A null or empty array leaves any earlier value untouched, so it cannot clear the
            // cache once set. Each entry copies src and orientation at call time, and a null
            // element in thumbs throws NullPointerException.
            if (thumbs != null && thumbs.length > 0) {
                mNextCache = new SyncCacheEntry[thumbs.length];
                for (int i = 0; i < thumbs.length; i++) {
                    mNextCache[i] = new SyncCacheEntry();
                    mNextCache[i].src = thumbs[i].getThumbSrc();
                    mNextCache[i].orientation = thumbs[i].getOrientation();
                }
            }
            return this;
        }

        /**
         * set previous caching content
         *
         * @param thumbs the previous caching thumbs
         * @return the builder of StreamPlaySyncCacheCmd
         */
        public Builder setPreviousCache(CastThumb[] thumbs) {
            // Same rules as setNextCache: null or empty input is ignored and values are copied
            // when called.
            if (thumbs != null && thumbs.length > 0) {
                mPreCache = new SyncCacheEntry[thumbs.length];
                for (int i = 0; i < thumbs.length; i++) {
                    mPreCache[i] = new SyncCacheEntry();
                    mPreCache[i].src = thumbs[i].getThumbSrc();
                    mPreCache[i].orientation = thumbs[i].getOrientation();
                }
            }
            return this;
        }
    }

    @Override
    public String toString() {
        // Lists only the caller and command type, not the cache entries.
        return "StreamPlaySyncCacheCmd{" + "mCallerAppName='" + mCallerAppName + '\'' + ", mStreamPlayCmdType='" + mStreamPlayCmdType + '\'' + '}';
    }
}
