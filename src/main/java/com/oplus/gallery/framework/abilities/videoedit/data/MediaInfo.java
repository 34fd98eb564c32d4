/*
 * Holds one media entry as a plain object with public fields: ids, size, time, score, flags, a
 * face rectangle, and a path with its URI. Equality compares all the scalar fields and the face.
 * It then treats two entries as equal if their paths match, or if a content-URI path on one side
 * matches the URI on the other. obtain() makes a copy, and the path constructor fills in the URI
 * from the path.
 */
package com.oplus.gallery.framework.abilities.videoedit.data;

import android.content.Context;
import android.graphics.RectF;
import android.text.TextUtils;

import com.oplus.gallery.foundation.fileaccess.helper.MediaStoreUriHelper;

public class MediaInfo {
    private static final String URI_CONTENT_PREFIX = "content://";

    public long mFileTime;
    public RectF mFace;
    public int mGalleryId;
    public int mHeight;
    public boolean mInVideo;
    public boolean mIsCover;
    public int mMediaId;
    public boolean mOptimal;
    public String mPath;
    public float mScore;
    public int mSetId;
    public boolean mSingleFace;
    public int mTagId;
    public int mType;
    public String mUri;
    public int mWidth;

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof MediaInfo) {
            MediaInfo info = (MediaInfo) obj;
            if (info.mSetId != mSetId) {
                return false;
            }
            if (info.mMediaId != mMediaId) {
                return false;
            }
            if (info.mGalleryId != mGalleryId) {
                return false;
            }
            if (info.mTagId != mTagId) {
                return false;
            }
            if (info.mType != mType) {
                return false;
            }
            if (info.mWidth != mWidth) {
                return false;
            }
            if (info.mHeight != mHeight) {
                return false;
            }
            if (info.mFileTime != mFileTime) {
                return false;
            }
            if (info.mScore != mScore) {
                return false;
            }
            if (info.mOptimal != mOptimal) {
                return false;
            }
            if (info.mInVideo != mInVideo) {
                return false;
            }
            if (info.mIsCover != mIsCover) {
                return false;
            }
            if (info.mSingleFace != mSingleFace) {
                return false;
            }
            if (!info.mFace.equals(mFace)) {
                return false;
            }
            // Equal paths, including two null paths, settle equality once every other field
            // matches.
            if (TextUtils.equals(info.mPath, mPath)) {
                return true;
            }
            // A content URI path can match the other entry's mUri. So an entry built from a file
            // path and one built from its content URI compare equal when the URIs line up.
            if ((info.mPath != null && info.mPath.startsWith("content://"))
                    || (mPath != null && mPath.startsWith("content://"))) {
                return TextUtils.equals(info.mPath, mUri) || TextUtils.equals(info.mUri, mPath);
            }
            return false;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // This is consistent with equals, because equal entries always have the same mMediaId.
        return mMediaId;
    }

    public MediaInfo() {
        mFace = new RectF();
    }

    /**
     * The copy gets its own RectF through set(), so changing the copy's face leaves this entry
     * unchanged. The path strings are shared.
     */
    public MediaInfo obtain() {
        MediaInfo info = new MediaInfo();
        info.mSetId = mSetId;
        info.mMediaId = mMediaId;
        info.mGalleryId = mGalleryId;
        info.mTagId = mTagId;
        info.mType = mType;
        info.mWidth = mWidth;
        info.mHeight = mHeight;
        info.mFileTime = mFileTime;
        info.mScore = mScore;
        info.mOptimal = mOptimal;
        info.mInVideo = mInVideo;
        info.mIsCover = mIsCover;
        info.mSingleFace = mSingleFace;
        info.mPath = mPath;
        info.mUri = mUri;
        info.mFace.set(mFace);
        return info;
    }

    @Override
    public String toString() {
        // mPath is not printed; mUri stands for the location.
        return "Id:" + mSetId + ", mId:" + mMediaId + ", galleryId: " + mGalleryId + ", tId:" + mTagId + ", type:" + mType + ", w:" + mWidth + ", h:" + mHeight + ", fTime:" + mFileTime + ", score:" + mScore + ", optimal:" + mOptimal + ", inVideo:" + mInVideo + ", isCover:" + mIsCover + ", sFace:" + mSingleFace + ", face:" + mFace + ", uri:" + mUri;
    }

    /**
     * path must not be null. A path that is already a content URI becomes mUri as is; any other
     * path is resolved through MediaStoreUriHelper.
     */
    public MediaInfo(Context context, String path) {
        mFace = new RectF();
        mPath = path;
        if (mPath.startsWith("content://")) {
            mUri = mPath;
        } else {
            mUri = MediaStoreUriHelper.getMediaUri(context, mPath, String.valueOf(mMediaId), true).toString();
        }
    }
}
