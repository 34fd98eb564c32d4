/*
 * Holds one thumbnail's source string and orientation. StreamPlaySyncCacheCmd's builder reads both
 * getters to fill each SyncCacheEntry.
 */
package com.oplus.cast.service.sdk.config;

/**
 * CastThumb Class Definition
 */
public class CastThumb {
    public String thumbSrc = null;
    public int orientation = 0;

    public int getOrientation() {
        return orientation;
    }

    public String getThumbSrc() {
        return thumbSrc;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setThumbSrc(String thumbSrc) {
        this.thumbSrc = thumbSrc;
    }
    public CastThumb(String src, int ori) {
        this.thumbSrc = src;
        this.orientation = ori;
    }

    /**
     * Leaves thumbSrc null and orientation 0 until they are set.
     */
    public CastThumb() {

    }
}
