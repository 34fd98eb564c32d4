/*
 * Holds one face record and ties it to the media item the face was found in. loadContent and
 * updateContent read the face columns from a cursor, and then loadRefItem resolves that reference
 * item. It tries, in order, a caller-supplied localMediaItem, the file path and then the media id.
 * Once the item is found, the file, type, size, time, rotation and operation getters answer from
 * it. When it is missing, they fall back to this object's own fields, or to null or 0, and
 * isLoaded reports whether it was found.
 */
package com.oplus.gallery.business_lib.model.data.person.set;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;

import com.oplus.gallery.business_lib.model.data.base.MediaObject;
import com.oplus.gallery.business_lib.model.data.base.Path;
import com.oplus.gallery.business_lib.model.data.base.item.LocalMediaItem;
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;
import com.oplus.gallery.business_lib.model.data.base.utils.UpdateHelper;
import com.oplus.gallery.business_lib.model.data.local.utils.LocalMediaDataHelper;

/**
 * One face found in a picture or video: a row of the face table. The item it was found in is
 * the reference item; file, size and time are those of the reference item.
 */
public class FaceItem extends LocalMediaItem {
    /**
     * Neither _data nor group_name is in this projection, so a cursor built from it leaves
     * mFilePath and groupName at their current values. In that case the reference item is found by
     * media id.
     */
    private static final String[] DETAILS_PROJECTION = new String[]{
            "_id", "media_id", "media_type", "group_id",
            "rect_left", "rect_top", "rect_right", "rect_bottom", "thumb_width", "thumb_height"
    };
    public static final String[] BEST_FACE_DETAILS_PROJECTION = DETAILS_PROJECTION;

    /**
     * The local item that the face was found in, when the caller already has it.
     */
    public LocalMediaItem localMediaItem;
    public int groupId;
    public String groupName;
    public Rect regionInRefItem = new Rect();
    public int thumbWInRefItem;
    public int thumbHInRefItem;
    private MediaItem mRefItem;

    public FaceItem(Path path) {
        super(MediaObject.nextVersionNumber());
        setPath(path);
    }

    public static String[] getDetailsProjection() {
        // A clone, so a caller that changes the returned array does not change the shared
        // projection.
        return DETAILS_PROJECTION.clone();
    }

    public MediaItem getRefItem() {
        return mRefItem;
    }

    public void setRefItem(MediaItem refItem) {
        mRefItem = refItem;
    }

    /**
     * The media id of the item the face was found in.
     */
    public int getLocalId() {
        return mMediaId;
    }

    @Override
    public void loadContent(Cursor cursor) {
        // Columns are read first because loadRefItem depends on the mFilePath and mMediaId read
        // here.
        loadContentExcludeRefItem(cursor);
        loadRefItem();
        setLoadStatus(LOAD_STATUS_FROM_LOCAL_MEDIA);
    }

    /**
     * Reads the face's own columns only, leaving the reference item as it is.
     */
    public void loadContentExcludeRefItem(Cursor cursor) {
        // Each read falls back to the field's current value when the cursor lacks that column, so
        // a partial projection updates only the columns it has.
        mId = getInt(cursor, "_id", mId);
        mFilePath = getString(cursor, "_data", mFilePath);
        mMediaId = getInt(cursor, "media_id", mMediaId);
        mMediaType = getInt(cursor, "media_type", mMediaType);
        groupId = getInt(cursor, "group_id", groupId);
        groupName = getString(cursor, "group_name", groupName);
        // A new Rect is assigned instead of changing the old one, so a Rect a caller got earlier
        // keeps its values.
        regionInRefItem = new Rect(getInt(cursor, "rect_left", regionInRefItem.left),
                getInt(cursor, "rect_top", regionInRefItem.top),
                getInt(cursor, "rect_right", regionInRefItem.right),
                getInt(cursor, "rect_bottom", regionInRefItem.bottom));
        thumbWInRefItem = getInt(cursor, "thumb_width", thumbWInRefItem);
        thumbHInRefItem = getInt(cursor, "thumb_height", thumbHInRefItem);
    }

    @Override
    public boolean updateContent(Cursor cursor) {
        // The return value comes from the helper after the fields below went through it; the
        // reference item is reloaded whether or not anything changed.
        UpdateHelper uh = new UpdateHelper();
        mId = uh.update(mId, getInt(cursor, "_id", mId));
        mFilePath = uh.update(mFilePath, getString(cursor, "_data", mFilePath));
        mMediaId = uh.update(mMediaId, getInt(cursor, "media_id", mMediaId));
        groupId = uh.update(groupId, getInt(cursor, "group_id", groupId));
        Rect region = new Rect(getInt(cursor, "rect_left", regionInRefItem.left),
                getInt(cursor, "rect_top", regionInRefItem.top),
                getInt(cursor, "rect_right", regionInRefItem.right),
                getInt(cursor, "rect_bottom", regionInRefItem.bottom));
        regionInRefItem = uh.update(regionInRefItem, region);
        thumbWInRefItem = uh.update(thumbWInRefItem, getInt(cursor, "thumb_width", thumbWInRefItem));
        thumbHInRefItem = uh.update(thumbHInRefItem, getInt(cursor, "thumb_height", thumbHInRefItem));
        loadRefItem();
        setLoadStatus(LOAD_STATUS_FROM_LOCAL_MEDIA);
        return uh.isUpdated();
    }

    private void loadRefItem() {
        // A caller-supplied item wins, then the file path, then the media id. When none of these
        // applies, mRefItem keeps whatever it held before.
        if (localMediaItem != null) {
            mRefItem = localMediaItem;
        } else if (mFilePath != null) {
            mRefItem = LocalMediaDataHelper.getItemByFilePath(LocalMediaItem.getProjection(), mFilePath);
        } else if (mMediaId > 0) {
            // The face view holds the media id, not the file path, of the item the face is in.
            mRefItem = LocalMediaDataHelper.getItemByMediaId(LocalMediaItem.getProjection(), String.valueOf(mMediaId));
            // The path is taken from the found item, or cleared when no item has that media id, so
            // getFilePath matches the lookup.
            mFilePath = (mRefItem != null) ? mRefItem.getFilePath() : null;
        }
    }

    private static int getInt(Cursor cursor, String column, int defaultValue) {
        int index = cursor.getColumnIndex(column);
        // A negative index means the cursor has no such column.
        return (index < 0) ? defaultValue : cursor.getInt(index);
    }

    private static String getString(Cursor cursor, String column, String defaultValue) {
        int index = cursor.getColumnIndex(column);
        return (index < 0) ? defaultValue : cursor.getString(index);
    }

    @Override
    public int getMediaType() {
        return (mRefItem != null) ? mRefItem.getMediaType() : mMediaType;
    }

    @Override
    public Uri getContentUri() {
        return (mRefItem != null) ? mRefItem.getContentUri() : null;
    }

    @Override
    public String getFilePath() {
        return (mRefItem != null) ? mRefItem.getFilePath() : mFilePath;
    }

    @Override
    public String getMimeType() {
        return (mRefItem != null) ? mRefItem.getMimeType() : mMimeType;
    }

    @Override
    public int getWidth() {
        return (mRefItem != null) ? mRefItem.getWidth() : mWidth;
    }

    @Override
    public int getHeight() {
        return (mRefItem != null) ? mRefItem.getHeight() : mHeight;
    }

    @Override
    public int getRotation() {
        return (mRefItem != null) ? mRefItem.getRotation() : mRotation;
    }

    @Override
    public long getDateTakenInMs() {
        return (mRefItem != null) ? mRefItem.getDateTakenInMs() : mDateTakenInMs;
    }

    @Override
    public long getDateModifiedInSec() {
        return (mRefItem != null) ? mRefItem.getDateModifiedInSec() : mDateModifiedInSec;
    }

    @Override
    public long getFileSize() {
        return (mRefItem != null) ? mRefItem.getFileSize() : mFileSize;
    }

    @Override
    public long getSupportedOperations() {
        return (mRefItem != null) ? mRefItem.getSupportedOperations() : 0;
    }

    @Override
    public boolean isLoaded() {
        // True only after loadRefItem found a reference item; the face columns alone do not count
        // as loaded.
        return mRefItem != null;
    }

    @Override
    public boolean isLocalFileExist() {
        return (mRefItem != null) && mRefItem.isLocalFileExist();
    }
}
