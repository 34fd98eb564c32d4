/*
 * A plain, mutable holder for one search hit: its names, ids, rotation, crop text, scene id and
 * count, plus the MediaItem it resolves to. All fields are public and no rule ties them together.
 */
package com.oplus.gallery.business_lib.model.data.search.item;

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;

import java.util.List;

/**
 * Class of the item information.
 */
public class ItemInfo {
    public List<String> mExtraNames;
    public String mName;
    /**
     * This stays null until SearchRecommendAlbum.getMediaItemOrderByIds finds a loaded item whose
     * id equals mGalleryId and assigns it.
     */
    public MediaItem mItem;

    public long mItemId;
    public long mGalleryId;
    public long mGroupId;
    public long mMediaId;
    public float mRotation;
    public String mCropRect;
    public int mSceneId;
    public int mCount;

    @Override
    public String toString() {
        // Prints every field for logging. Only mName and mCropRect are wrapped in single quotes,
        // and a null field prints as the text null.
        return "ItemInfo{" +
                "mItem=" + mItem +
                ", mName='" + mName + '\'' +
                ", mExtraNames=" + mExtraNames +
                ", mItemId=" + mItemId +
                ", mGalleryId=" + mGalleryId +
                ", mGroupId=" + mGroupId +
                ", mMediaId=" + mMediaId +
                ", mRotation=" + mRotation +
                ", mCropRect='" + mCropRect + '\'' +
                ", mSceneId=" + mSceneId +
                ", mCount=" + mCount +
                '}';
    }
}
