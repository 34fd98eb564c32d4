/*
 * Builds a set-URI command that hands a media URI, start position, orientation and descriptive
 * metadata to the target. Callers fill the Builder, often by copying an existing MetaData through
 * setMetaData. The constructor then assembles a body, a params object and a new MetaData from the
 * builder's flat fields. Thumbnails travel as CacheThumb arrays of source string plus orientation,
 * and MetaData converts CastThumb arrays into them or extracts the plain source strings from them.
 */
package com.oplus.cast.service.sdk.cmd;

import com.google.gson.annotations.SerializedName;
import com.oplus.cast.service.sdk.config.CastThumb;

public class StreamPlaySetUriCmd extends StreamPlay {
    @SerializedName("cmd_body")
    public SetUriCmdBody mCmdBody = null;
    @SerializedName("cmd_type")
    public String mCmdType = null;

    /**
     * Serialized thumbnail entry. It is a static nested class, so the static MetaData and Builder
     * can create and hold it without a command instance.
     */
    public static class CacheThumb {
        @SerializedName("orientation")
        public int orientation = 0;
        @SerializedName("src")
        public String src = null;

        public CacheThumb() {
        }
    }

    public class SetUriCmdBody {
        @SerializedName("intent")
        public String intent = null;
        @SerializedName("params")
        public SetUriParams params = null;

        public SetUriCmdBody() {
        }
    }

    public class SetUriParams {
        @SerializedName("metaData")
        public MetaData metaData = null;
        @SerializedName("orientation")
        public int orientation = 0;
        @SerializedName("startPosition")
        public int startPosition = 0;
        @SerializedName("uri")
        public String uri = null;

        public SetUriParams() {
        }
    }

    public StreamPlaySetUriCmd(Builder builder) {
        this.mCmdType = "action.heycast.crossscreen.EXECUTE";
        SetUriCmdBody setUriCmdBody = new SetUriCmdBody();
        this.mCmdBody = setUriCmdBody;
        setUriCmdBody.intent = "action.devices.commands.mediaSeturi";
        this.mCallerAppName = builder.mCallerAppName;
        this.mStreamPlayCmdType = "StreamPlaySetUriCmd";
        // Params are always attached to the body, so a built command never has null params or null
        // metaData.
        SetUriParams setUriParams = new SetUriParams();
        setUriParams.uri = builder.mPlayUri;
        setUriParams.startPosition = builder.mPos;
        setUriParams.orientation = builder.mOrientation;
        // Both thumbnail arguments are passed as null, so the constructor's CastThumb conversion
        // yields null. The builder's CacheThumb arrays are then set directly, and those arrays are
        // shared by reference rather than copied.
        MetaData metaData = new MetaData(builder.mMediaType, builder.mTitle, builder.mCreator, builder.mAlbumArtUri, builder.mAutoExit, builder.mSlideMode, null, null);
        metaData.setPreCacheThumb(builder.mPreCache);
        metaData.setNextCacheThumb(builder.mNextCache);
        setUriParams.metaData = metaData;
        this.mCmdBody.params = setUriParams;
    }

    @Override
    public String toString() {
        return "StreamPlaySetUriCmd{mCallerAppName='" + this.mCallerAppName + "', mStreamPlayCmdType='" + this.mStreamPlayCmdType + "'}";
    }

    public static final class Builder {
        public String mAlbumArtUri;
        public Boolean mAutoExit;
        public String mCallerAppName;
        public String mCreator;
        public String mMediaType;
        public CacheThumb[] mNextCache;
        /**
         * Orientation and position default to 0. Every other field stays null until set, and a
         * null mAutoExit is kept as null rather than false.
         */
        public int mOrientation = 0;
        public String mPlayUri;
        public int mPos;
        public CacheThumb[] mPreCache;
        public String mSlideMode;
        public String mTitle;

        public Builder setCallerAppName(String callerAppName) {
            this.mCallerAppName = callerAppName;
            return this;
        }

        public Builder setPlayUri(String playUri) {
            this.mPlayUri = playUri;
            return this;
        }

        public Builder setPlayPosition(int position) {
            this.mPos = position;
            return this;
        }

        public Builder setOrientation(int orientation) {
            this.mOrientation = orientation;
            return this;
        }

        /**
         * Copies each field of the given MetaData, so later changes to its scalar fields do not
         * reach the builder, but the thumbnail arrays are the same objects. A null argument throws
         * NullPointerException.
         */
        public Builder setMetaData(MetaData metaData) {
            this.mTitle = metaData.getTitle();
            this.mMediaType = metaData.getMediaType();
            this.mCreator = metaData.getCreator();
            this.mAlbumArtUri = metaData.getAlbumArtUri();
            this.mAutoExit = metaData.getAutoExit();
            this.mSlideMode = metaData.getSlideMode();
            this.mPreCache = metaData.getPreCacheThumb();
            this.mNextCache = metaData.getNextCacheThumb();
            return this;
        }

        public StreamPlaySetUriCmd build() {
            return new StreamPlaySetUriCmd(this);
        }
    }

    /**
     * Holder for the metadata fields. The fields are private and reached through the accessors
     * below, while Gson reads them directly.
     */
    public static class MetaData {
        @SerializedName("albumArtUri")
        private String albumArtUri;
        @SerializedName("autoExit")
        private Boolean autoExit;
        @SerializedName("creator")
        private String creator;
        @SerializedName("mediaType")
        private String mediaType;
        @SerializedName("nextCache")
        private CacheThumb[] nextCache;
        @SerializedName("previousCache")
        private CacheThumb[] previousCache;
        @SerializedName("slideMode")
        private String slideMode;
        @SerializedName("title")
        private String title;

        public MetaData() {
        }

        /**
         * Collects the src of each thumbnail in order. A null or empty array gives null rather
         * than an empty array, and a null element throws NullPointerException. For example, two
         * thumbnails with sources a and b give {a, b}.
         */
        public final String[] toSourceArray(CacheThumb[] cacheThumbs) {
            String[] sources = null;
            if (cacheThumbs != null && cacheThumbs.length > 0) {
                sources = new String[cacheThumbs.length];
                for (int i = 0; i < cacheThumbs.length; i++) {
                    sources[i] = cacheThumbs[i].src;
                }
            }
            return sources;
        }

        /**
         * Builds one new CacheThumb per CastThumb, copying source and orientation index by index.
         * As in toSourceArray, null or empty input returns null, so an empty CastThumb array is
         * stored as null.
         */
        public final CacheThumb[] toCacheThumbs(CastThumb[] castThumbs) {
            CacheThumb[] cacheThumbs = null;
            if (castThumbs != null && castThumbs.length > 0) {
                cacheThumbs = new CacheThumb[castThumbs.length];
                for (int i = 0; i < castThumbs.length; i++) {
                    cacheThumbs[i] = new CacheThumb();
                    cacheThumbs[i].src = castThumbs[i].getThumbSrc();
                    cacheThumbs[i].orientation = castThumbs[i].getOrientation();
                }
            }
            return cacheThumbs;
        }

        public String getAlbumArtUri() {
            return this.albumArtUri;
        }

        public Boolean getAutoExit() {
            return this.autoExit;
        }

        public String getCreator() {
            return this.creator;
        }

        public String getMediaType() {
            return this.mediaType;
        }

        /**
         * Returns only the sources of the stored thumbnails and drops the orientations.
         * getNextCacheThumb returns the stored array itself.
         */
        public String[] getNextCache() {
            return toSourceArray(this.nextCache);
        }

        public CacheThumb[] getNextCacheThumb() {
            return this.nextCache;
        }

        /**
         * Same conversion as getNextCache, applied to the previousCache field that Gson writes
         * under the previousCache key.
         */
        public String[] getPreCache() {
            return toSourceArray(this.previousCache);
        }

        public CacheThumb[] getPreCacheThumb() {
            return this.previousCache;
        }

        public String getSlideMode() {
            return this.slideMode;
        }

        public String getTitle() {
            return this.title;
        }

        public void setAlbumArtUri(String albumArtUri) {
            this.albumArtUri = albumArtUri;
        }

        public void setAutoExit(Boolean autoExit) {
            this.autoExit = autoExit;
        }

        public void setCreator(String creator) {
            this.creator = creator;
        }

        public void setMediaType(String mediaType) {
            this.mediaType = mediaType;
        }

        /**
         * Converting setter for CastThumb input. setNextCacheThumb instead stores a CacheThumb
         * array as given.
         */
        public void setNextCache(CastThumb[] castThumbs) {
            this.nextCache = toCacheThumbs(castThumbs);
        }

        public void setNextCacheThumb(CacheThumb[] cacheThumbs) {
            this.nextCache = cacheThumbs;
        }

        /**
         * Fills previousCache, the same field that setPreCacheThumb sets and that appears under
         * the previousCache JSON key.
         */
        public void setPreCache(CastThumb[] castThumbs) {
            this.previousCache = toCacheThumbs(castThumbs);
        }

        public void setPreCacheThumb(CacheThumb[] cacheThumbs) {
            this.previousCache = cacheThumbs;
        }

        public void setSlideMode(String slideMode) {
            this.slideMode = slideMode;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * This constructor always converts thumbnails from CastThumb form, so passing null leaves
         * both caches null.
         */
        public MetaData(String mediaType, String title, String creator, String albumArtUri, Boolean autoExit, String slideMode, CastThumb[] preCache, CastThumb[] nextCache) {
            this.mediaType = mediaType;
            this.title = title;
            this.creator = creator;
            this.albumArtUri = albumArtUri;
            this.autoExit = autoExit;
            this.slideMode = slideMode;
            this.previousCache = toCacheThumbs(preCache);
            this.nextCache = toCacheThumbs(nextCache);
        }
    }
}
