/*
 * Plain data holder describing one media item offered for casting. It records where the item
 * lives, what kind it is, its track and file metadata, the app it came from and where playback
 * starts. The fields are public, and their getters and setters copy values without any checks.
 */
package com.oplus.cast.service.sdk.config;

import android.net.Uri;

/**
 * CastMediaSource Class Definition
 */
public class CastMediaSource {
    public Uri localSourceUri = null;
    /**
     * Initialized from MEDIA_TYPE_NONE, which is declared further down. This compiles because that
     * constant is a compile-time static final, so every new instance starts at -1.
     */
    public int mediaType = MEDIA_TYPE_NONE;
    public String trackName = null;
    public String artistName = null;
    public String albumName = null;
    public String mimeType = null;
    public String fileName = null;
    public String fileSuffix = null;
    /**
     * Held as a long so values beyond Integer.MAX_VALUE fit; it defaults to 0.
     */
    public long mediaFileLength = 0;
    public String sourceApp = null;
    public int startPosition = 0;

    /**
     * The type codes are plain ints. setMediaType accepts any value, so a number outside -1, 1, 2
     * and 3 is stored as is.
     */
    public static final int MEDIA_TYPE_NONE = -1;
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_AUDIO = 2;
    public static final int MEDIA_TYPE_VIDEO = 3;

    /**
     * sourceApp is a free string. These two values are available, but setSourceApp does not
     * restrict it to them.
     */
    public static final String SOURCE_APP_GALLERY = "gallery";
    public static final String SOURCE_APP_VIDEO = "video";

    public String getAlbumName() {
        return albumName;
    }

    public String getArtistName() {
        return artistName;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileSuffix() {
        return fileSuffix;
    }

    public Uri getLocalSourceUri() {
        return localSourceUri;
    }

    public long getMediaFileLength() {
        return mediaFileLength;
    }

    public int getMediaType() {
        return mediaType;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getSourceApp() {
        return sourceApp;
    }

    public int getStartPosition() {
        return startPosition;
    }

    public String getTrackName() {
        return trackName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileSuffix(String fileSuffix) {
        this.fileSuffix = fileSuffix;
    }

    public void setLocalSourceUri(Uri localSourceUri) {
        this.localSourceUri = localSourceUri;
    }

    public void setMediaFileLength(long mediaFileLength) {
        this.mediaFileLength = mediaFileLength;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setSourceApp(String sourceApp) {
        this.sourceApp = sourceApp;
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    public void setTrackName(String trackName) {
        this.trackName = trackName;
    }
}
