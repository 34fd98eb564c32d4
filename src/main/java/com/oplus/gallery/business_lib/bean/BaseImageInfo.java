/*
 * Mutable holder of public fields for one media item: type, size, times, ids, orientation, scan
 * state, flags and path, plus a separate new media id and file path.
 */
package com.oplus.gallery.business_lib.bean;

public class BaseImageInfo {
    public int  mMediaType;
    public long mSize;
    public long mDateTaken;
    public long mDateModifiedInSec;
    public long mMediaId;
    public long mGalleryId;
    public int  mOrientation;
    public int  mScanState;
    public boolean mInvalid;
    public boolean mIsRecycled;
    public int  mTagFlags;
    public long mExtTagFlags;
    public String mFilePath;
    public long mNewMediaId;
    public String mNewFilePath;
}
