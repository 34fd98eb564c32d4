/*
 * Turns rows of face queries on a Cursor into CvFaceInfo objects. Each of the three public
 * builders walks the cursor forward and fills a different subset of fields.
 * buildFaceInfoListWithFeature and buildFaceRectInfoList share readRect for the id, thumbnail size
 * and rectangle. Every column except feature and _data is read through getLong or getFloat, which
 * look the column up by name and fall back to zero when it is absent. A cursor without a column
 * therefore leaves that field at its default instead of throwing.
 */
package com.oplus.gallery.framework.abilities.scan.face;

import android.database.Cursor;
import android.graphics.Rect;

import androidx.annotation.NonNull;

import java.util.ArrayList;

/**
 * One face row of the scan_face table: its rectangle on the scanned thumbnail, feature and
 * quality values, and the person group it belongs to. The build* methods read the columns that
 * are present in the cursor (the projections of GalleryScanProviderHelper).
 */
public class CvFaceInfo {
    public long mId;
    public String mData;
    public int mediaType;
    public int mThumbWidth;
    public int mThumbHeight;
    /**
     * Starts as an empty Rect, so rows built by buildFaceInfoList, which never reads the rect
     * columns, still have a non-null rectangle.
     */
    public Rect mRect = new Rect();
    public long mGroupId;
    public String mGroupName;
    public int mGroupVisible;
    public boolean mIsChosen;
    public boolean mIsDefaultCover;
    public byte[] feature;
    public float bestScore;
    public float score;
    public float yaw;
    public float pitch;
    public float roll;
    public float eyeDist;
    public boolean isSmallFace;
    public boolean isSingleFace;
    public long faceScanDate;

    /**
     * Rows of FACE_SCORE_PROJECTION: id, group and the quality values of each face.
     */
    public static ArrayList<CvFaceInfo> buildFaceInfoList(Cursor cursor) {
        ArrayList<CvFaceInfo> result = new ArrayList<>();
        // A null cursor yields an empty list, never null, so callers can iterate the result
        // directly.
        if (cursor == null) {
            return result;
        }
        // Iteration starts from the cursor's current position, so rows already passed are skipped;
        // the cursor is neither reset nor closed here, which is left to the caller.
        while (cursor.moveToNext()) {
            CvFaceInfo info = new CvFaceInfo();
            info.mId = getLong(cursor, "_id", 0);
            info.mGroupId = getLong(cursor, "group_id", 0);
            info.bestScore = getFloat(cursor, "best_score");
            info.score = getFloat(cursor, "score");
            info.yaw = getFloat(cursor, "yaw");
            info.pitch = getFloat(cursor, "pitch");
            info.roll = getFloat(cursor, "roll");
            info.eyeDist = getFloat(cursor, "eye_dist");
            // Only a stored value of exactly 1 counts as true; 0, any other number or a missing
            // column gives false.
            info.mIsChosen = getLong(cursor, "is_chosen", 0) == 1;
            info.mIsDefaultCover = getLong(cursor, "is_default_cover", 0) == 1;
            result.add(info);
        }
        return result;
    }

    /**
     * Rows of FACE_FEATURE_PROJECTION: the feature, rectangle and file of each face.
     */
    public static ArrayList<CvFaceInfo> buildFaceInfoListWithFeature(Cursor cursor) {
        ArrayList<CvFaceInfo> result = new ArrayList<>();
        if (cursor == null) {
            return result;
        }
        // The indices of the two object columns are looked up once before the loop, and an index
        // of -1 marks that column as absent for every row.
        int featureIndex = cursor.getColumnIndex("feature");
        int dataIndex = cursor.getColumnIndex("_data");
        while (cursor.moveToNext()) {
            CvFaceInfo info = readRect(cursor);
            info.mGroupId = getLong(cursor, "group_id", 0);
            info.feature = (featureIndex >= 0) ? cursor.getBlob(featureIndex) : null;
            info.bestScore = getFloat(cursor, "best_score");
            info.isSingleFace = getLong(cursor, "is_single_face", 0) == 1;
            info.mData = (dataIndex >= 0) ? cursor.getString(dataIndex) : null;
            info.mediaType = (int) getLong(cursor, "media_type", 0);
            result.add(info);
        }
        return result;
    }

    /**
     * Rows of FACE_RECT_PROJECTION: the face rectangle on the thumbnail it was found on.
     */
    public static ArrayList<CvFaceInfo> buildFaceRectInfoList(Cursor cursor) {
        ArrayList<CvFaceInfo> result = new ArrayList<>();
        if (cursor == null) {
            return result;
        }
        while (cursor.moveToNext()) {
            result.add(readRect(cursor));
        }
        return result;
    }

    private static CvFaceInfo readRect(Cursor cursor) {
        CvFaceInfo info = new CvFaceInfo();
        info.mId = getLong(cursor, "_id", 0);
        // The long is narrowed with a plain cast, so only its low 32 bits survive.
        info.mThumbWidth = (int) getLong(cursor, "thumb_width", 0);
        info.mThumbHeight = (int) getLong(cursor, "thumb_height", 0);
        // A missing corner column becomes 0, so a row with rect_left 10 but no rect_right yields a
        // rect running from 10 to 0, with width -10.
        info.mRect = new Rect(
                (int) getLong(cursor, "rect_left", 0),
                (int) getLong(cursor, "rect_top", 0),
                (int) getLong(cursor, "rect_right", 0),
                (int) getLong(cursor, "rect_bottom", 0));
        return info;
    }

    /**
     * getColumnIndex returns -1 for an unknown column name, which selects the default instead of a
     * read.
     */
    private static long getLong(Cursor cursor, String column, long defaultValue) {
        int index = cursor.getColumnIndex(column);
        return (index >= 0) ? cursor.getLong(index) : defaultValue;
    }

    private static float getFloat(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return (index >= 0) ? cursor.getFloat(index) : 0f;
    }

    @NonNull
    @Override
    public String toString() {
        return "CvFaceInfo{id=" + mId + ", groupId=" + mGroupId + ", rect=" + mRect
                + ", thumb=" + mThumbWidth + "x" + mThumbHeight + ", score=" + score + "}";
    }
}
