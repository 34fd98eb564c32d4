/*
 * Holds one album as search data: its bucket id and name, a type code from the constants below,
 * the bucket ids it wraps, the media entries it contains and its parent names. The instance
 * initializer gives every list an empty ArrayList, so a new entry never holds null lists.
 */
package com.oplus.andes.photos.kit.search.data;

import java.util.ArrayList;
import java.util.List;

public class AndesAlbumEntry {
    public static final int TYPE_CAMERA = 6;
    public static final int TYPE_CARD_CASE = 7;
    public static final int TYPE_ENHANCE_TEXT_ALBUM = 5;
    public static final int TYPE_FACE_ALBUM = 1;
    public static final int TYPE_NORMAL_ALBUM = 0;
    public static final int TYPE_PORTRAIT_BLUR = 8;
    public static final int TYPE_PRECAMERA_ALBUM = 3;
    public static final int TYPE_RECYCLE_ALBUM = 4;
    public static final int TYPE_VIDEO_ALBUM = 2;
    public int mBucketId;
    public String mBucketName;
    public List<Integer> mBucketIdList;
    public List<AndesMediaIdEntry> mMediaIdEntries;
    public ArrayList<String> mParentList;
    public String mOriginalBucketName;
    public int mType;
    public boolean mSupportCShot;

    {
        mSupportCShot = false;
        mBucketIdList = new ArrayList<>();
        mMediaIdEntries = new ArrayList<>();
        mParentList = new ArrayList<>();
    }

    public AndesAlbumEntry() {
    }

    /**
     * Autoboxes i and checks the wrapped bucket ids by value; returns false while the list is
     * empty.
     */
    public boolean isWrappedBucketIdList(int i) {
        return mBucketIdList.contains(i);
    }
}
