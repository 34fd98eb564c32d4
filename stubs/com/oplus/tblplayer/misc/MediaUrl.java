// Stand-in for the player SDK's media source description: a uri, an optional clip range and an
// extension to read it as.
package com.oplus.tblplayer.misc;

import android.net.Uri;

public class MediaUrl {
    private final Uri uri;
    private final long clipStartPositionMs;
    private final long clipEndPositionMs;
    private final String overrideExtension;

    private MediaUrl(Builder b) {
        uri = b.uri;
        clipStartPositionMs = b.clipStartPositionMs;
        clipEndPositionMs = b.clipEndPositionMs;
        overrideExtension = b.overrideExtension;
    }

    public Uri getUri() { return uri; }
    public long getClipStartPositionMs() { return clipStartPositionMs; }
    /** -1 when the source plays to its end. */
    public long getClipEndPositionMs() { return clipEndPositionMs; }
    public String getOverrideExtension() { return overrideExtension; }

    /** Makes the key a media source is cached under. */
    public interface CacheKeyFactory {
        String buildCacheKey(Uri uri);
    }

    /** The default cache key: the uri itself. */
    public static String buildDefaultCacheKey(Uri uri) { return uri.toString(); }

    public static class Builder {
        private final Uri uri;
        private long clipStartPositionMs;
        private long clipEndPositionMs = -1;
        private String overrideExtension;

        public Builder(Uri uri) {
            this.uri = uri;
        }

        public Builder setClipStartPositionMs(long ms) { clipStartPositionMs = ms; return this; }
        public Builder setClipEndPositionMs(long ms) { clipEndPositionMs = ms; return this; }
        public Builder setOverrideExtension(String extension) { overrideExtension = extension; return this; }

        public MediaUrl build() { return new MediaUrl(this); }
    }
}
