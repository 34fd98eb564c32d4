/*
 * Holds one local album's media set, sync open state, picture and video counts, config status and
 * bucket path. All fields are public and set by the constructor, and setOpenState changes the open
 * flag after construction.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.album;

import com.oplus.gallery.business_lib.model.data.base.set.MediaSet;

public class LocalAlbumEntry {
    public String mBucketPath;
    public int mConfigStatus;
    public MediaSet mMediaSet;
    public boolean mOpenState;
    public int mPictureCount;
    public int mVideoCount;

    public LocalAlbumEntry(MediaSet mediaSet, boolean openState, int pictureCount, int videoCount,
            int configStatus, String bucketPath) {
        this.mMediaSet = mediaSet;
        this.mOpenState = openState;
        this.mPictureCount = pictureCount;
        this.mVideoCount = videoCount;
        this.mConfigStatus = configStatus;
        this.mBucketPath = bucketPath;
    }

    public String getBucketPath() {
        return this.mBucketPath;
    }

    public boolean getOpenState() {
        return this.mOpenState;
    }

    public void setOpenState(boolean state) {
        this.mOpenState = state;
    }
}
