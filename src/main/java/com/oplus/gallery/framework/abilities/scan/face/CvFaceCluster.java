/*
 * Holds one face record for a scanned media file and moves it between database rows and Java
 * objects. buildCvFaceClusterList turns cursor rows into objects. buildInsertContentValues and
 * buildUpdateContentValues turn an object back into column values. isSameFace compares two face
 * rectangles taken from images of different sizes. Rectangle coordinates are kept both as four int
 * fields and as mRect. The writers read only the int fields, so the two forms must be kept in
 * step. Rows flagged as having no face keep their path, group and rectangle data but skip the
 * feature and pose columns.
 */
package com.oplus.gallery.framework.abilities.scan.face;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;
import com.oplus.gallery.foundation.util.graphic.ImageUtils;

import java.util.ArrayList;

public class CvFaceCluster extends CvFaceInfo {
    /**
     * -1 means the attribute was not set. buildInsertContentValues writes age, sex, race and skin
     * only when age is above -1, so the other three depend on age being set.
     */
    public int age = -1;
    public int handleState;
    public boolean faceVisible;
    public boolean faceRemovable;
    public MediaItem mediaItem;
    public int sex = -1;
    public int race = -1;
    public int skin = -1;
    public boolean mIsGroupOnCloud;
    public Bitmap thumbnail;
    public int modelVersion;
    public String mFilePath;
    public boolean mIsManual;
    public long mManualDate;
    public boolean mNoFace;
    /**
     * These four ints are what both ContentValues builders write. Changing mRect alone leaves the
     * stored rectangle unchanged.
     */
    public int mRectBottom;
    public int mRectLeft;
    public int mRectRight;
    public int mRectTop;

    /**
     * Only a zero width or height counts as empty. An inverted rect, such as left 10 and right 5,
     * has width -5 and is not treated as empty.
     */
    public static boolean isRectEmpty(Rect rect) {
        return rect.width() == 0 || rect.height() == 0;
    }

    /**
     * Reads each row after the cursor's current position, because of moveToNext, and leaves the
     * cursor open. Every column named here must be in the projection, since getColumnIndex returns
     * -1 for a missing one. The indices are looked up once, before the loop.
     */
    public static ArrayList<CvFaceCluster> buildCvFaceClusterList(Cursor query) {
        ArrayList<CvFaceCluster> result = new ArrayList<>();
        int idIndex = query.getColumnIndex("_id");
        int pathIndex = query.getColumnIndex("_data");
        int noFaceIndex = query.getColumnIndex("no_face");
        int thumbWidthIndex = query.getColumnIndex("thumb_width");
        int thumbHeightIndex = query.getColumnIndex("thumb_height");
        int groupIdIndex = query.getColumnIndex("group_id");
        int groupNameIndex = query.getColumnIndex("group_name");
        int groupVisibleIndex = query.getColumnIndex("group_visible");
        int isGroupOnCloudIndex = query.getColumnIndex("is_group_on_cloud");
        int isManualIndex = query.getColumnIndex("is_manual");
        int manualDateIndex = query.getColumnIndex("manual_date");
        int leftIndex = query.getColumnIndex("rect_left");
        int topIndex = query.getColumnIndex("rect_top");
        int rightIndex = query.getColumnIndex("rect_right");
        int bottomIndex = query.getColumnIndex("rect_bottom");
        int isChosenIndex = query.getColumnIndex("is_chosen");
        int featureIndex = query.getColumnIndex("feature");
        int bestScoreIndex = query.getColumnIndex("best_score");
        int scoreIndex = query.getColumnIndex("score");
        int yawIndex = query.getColumnIndex("yaw");
        int pitchIndex = query.getColumnIndex("pitch");
        int rollIndex = query.getColumnIndex("roll");
        int eyeDistIndex = query.getColumnIndex("eye_dist");
        int isSmallFaceIndex = query.getColumnIndex("is_small_face");
        int isSingleFaceIndex = query.getColumnIndex("is_single_face");
        int faceRemovableIndex = query.getColumnIndex("face_removable");
        int faceVisibleIndex = query.getColumnIndex("face_visible");
        while (query.moveToNext()) {
            CvFaceCluster info = new CvFaceCluster();
            info.mId = query.getInt(idIndex);
            info.mFilePath = query.getString(pathIndex);
            boolean noFace = false;
            // Only the value 1 means true, here and in the other boolean columns below. A 0, a 2
            // or any other value reads as false.
            if (query.getInt(noFaceIndex) == 1) {
                noFace = true;
            }
            info.mNoFace = noFace;
            info.mThumbWidth = query.getInt(thumbWidthIndex);
            info.mThumbHeight = query.getInt(thumbHeightIndex);
            info.mGroupId = query.getInt(groupIdIndex);
            info.mGroupName = query.getString(groupNameIndex);
            info.mGroupVisible = query.getInt(groupVisibleIndex);
            info.mIsGroupOnCloud = query.getInt(isGroupOnCloudIndex) == 1;
            info.mIsManual = query.getInt(isManualIndex) == 1;
            info.mManualDate = query.getLong(manualDateIndex);
            info.mRectLeft = query.getInt(leftIndex);
            info.mRectTop = query.getInt(topIndex);
            info.mRectRight = query.getInt(rightIndex);
            info.mRectBottom = query.getInt(bottomIndex);
            info.mIsChosen = query.getInt(isChosenIndex) == 1;
            // mRect is built from the same four ints, so both forms agree right after loading.
            info.mRect = new Rect(info.mRectLeft, info.mRectTop, info.mRectRight, info.mRectBottom);
            // For no-face rows these columns are not read even if the query returns them. The
            // fields keep their defaults, and faceVisible and faceRemovable stay false.
            if (!info.mNoFace) {
                info.feature = query.getBlob(featureIndex);
                info.bestScore = query.getFloat(bestScoreIndex);
                info.score = query.getFloat(scoreIndex);
                info.yaw = query.getFloat(yawIndex);
                info.pitch = query.getFloat(pitchIndex);
                info.roll = query.getFloat(rollIndex);
                info.eyeDist = query.getFloat(eyeDistIndex);
                info.isSmallFace = query.getInt(isSmallFaceIndex) == 1;
                info.isSingleFace = query.getInt(isSingleFaceIndex) == 1;
                info.faceRemovable = query.getInt(faceRemovableIndex) == 1;
                info.faceVisible = query.getInt(faceVisibleIndex) == 1;
            }
            result.add(info);
        }
        return result;
    }

    /**
     * Builds the row for a new record. invalid and is_recycled are always false, and luminance is
     * always 0.
     */
    public static ContentValues buildInsertContentValues(CvFaceCluster info) {
        ContentValues values = new ContentValues();
        values.put("_data", info.mFilePath);
        values.put("no_face", Boolean.valueOf(info.mNoFace));
        values.put("invalid", false);
        values.put("is_recycled", false);
        values.put("thumb_width", Integer.valueOf(info.mThumbWidth));
        values.put("thumb_height", Integer.valueOf(info.mThumbHeight));
        values.put("model_version", Integer.valueOf(info.modelVersion));
        // media_type is written only for 1 or 3. For any other value, for example 2, the key is
        // left out of the values entirely.
        int mediaType = info.mediaType;
        if (mediaType == 1) {
            values.put("media_type", 1);
        } else if (mediaType == 3) {
            values.put("media_type", 3);
        }
        values.put("group_id", Long.valueOf(info.mGroupId));
        values.put("is_group_on_cloud", Boolean.valueOf(info.mIsGroupOnCloud));
        values.put("is_manual", Boolean.valueOf(info.mIsManual));
        values.put("manual_date", Long.valueOf(info.mManualDate));
        // No-face records are inserted without rectangle columns, even though loading reads the
        // rectangle for every row.
        if (!info.mNoFace) {
            values.put("feature", info.feature);
            values.put("best_score", Float.valueOf(info.bestScore));
            values.put("score", Float.valueOf(info.score));
            values.put("yaw", Float.valueOf(info.yaw));
            values.put("pitch", Float.valueOf(info.pitch));
            values.put("roll", Float.valueOf(info.roll));
            values.put("eye_dist", Float.valueOf(info.eyeDist));
            values.put("rect_left", Integer.valueOf(info.mRectLeft));
            values.put("rect_top", Integer.valueOf(info.mRectTop));
            values.put("rect_right", Integer.valueOf(info.mRectRight));
            values.put("rect_bottom", Integer.valueOf(info.mRectBottom));
            values.put("is_small_face", Boolean.valueOf(info.isSmallFace));
            values.put("is_single_face", Boolean.valueOf(info.isSingleFace));
            values.put("face_scan_date", Long.valueOf(info.faceScanDate));
            values.put("luminance", Float.valueOf(0.0f));
            values.put("face_visible", Boolean.valueOf(info.faceVisible));
            values.put("face_removable", Boolean.valueOf(info.faceRemovable));
        }
        // With age 25, all four attribute columns are written. With age -1, none are, even if sex,
        // race or skin were set.
        if (info.age > -1) {
            values.put("age", Integer.valueOf(info.age));
            values.put("sex", Integer.valueOf(info.sex));
            values.put("race", Integer.valueOf(info.race));
            values.put("skin", Integer.valueOf(info.skin));
        }
        // handle_state is written only on insert; the update values never include it.
        values.put("handle_state", Integer.valueOf(info.handleState));
        return values;
    }

    /**
     * Builds values for a rescan of an existing record: feature, scores, pose, rectangle, size
     * flags, scan date, luminance 0 and model version. Path, group, manual, visibility and no_face
     * columns are left out, so an update leaves them as stored. No mNoFace check is made here.
     */
    public static ContentValues buildUpdateContentValues(CvFaceCluster info) {
        ContentValues values = new ContentValues();
        values.put("feature", info.feature);
        values.put("best_score", Float.valueOf(info.bestScore));
        values.put("score", Float.valueOf(info.score));
        values.put("yaw", Float.valueOf(info.yaw));
        values.put("pitch", Float.valueOf(info.pitch));
        values.put("roll", Float.valueOf(info.roll));
        values.put("eye_dist", Float.valueOf(info.eyeDist));
        values.put("rect_left", Integer.valueOf(info.mRectLeft));
        values.put("rect_top", Integer.valueOf(info.mRectTop));
        values.put("rect_right", Integer.valueOf(info.mRectRight));
        values.put("rect_bottom", Integer.valueOf(info.mRectBottom));
        values.put("is_small_face", Boolean.valueOf(info.isSmallFace));
        values.put("is_single_face", Boolean.valueOf(info.isSingleFace));
        values.put("face_scan_date", Long.valueOf(info.faceScanDate));
        values.put("luminance", Float.valueOf(0.0f));
        values.put("model_version", Integer.valueOf(info.modelVersion));
        return values;
    }

    /**
     * Only the file path and media type are stored from the item. The record is also marked as
     * having a face and tagged with the given model version; mediaItem is not set here.
     */
    public void bindMediaItem(MediaItem item, int modelVersion) {
        item.getMediaId();
        item.getDateTakenInMs();
        item.getDateModifiedInSec();
        this.mFilePath = item.getFilePath();
        item.getDateAddedInSec();
        this.mNoFace = false;
        this.modelVersion = modelVersion;
        this.mediaType = item.getMediaType();
    }

    /**
     * Stores the bitmap reference as given; no copy is made here.
     */
    public void backupThumbnail(Bitmap bitmap) {
        this.thumbnail = bitmap;
    }

    public String getFilePath() {
        return this.mFilePath;
    }

    public String getGroupName() {
        return this.mGroupName;
    }

    public int getGroupVisible() {
        return this.mGroupVisible;
    }

    public long getManualDate() {
        return this.mManualDate;
    }

    public boolean isFaceRemovable() {
        return this.faceRemovable;
    }

    public boolean isFaceVisible() {
        return this.faceVisible;
    }

    public boolean isGroupOnCloud() {
        return this.mIsGroupOnCloud;
    }

    public boolean isManual() {
        return this.mIsManual;
    }

    public boolean isNoFace() {
        return this.mNoFace;
    }

    public boolean isSingleFace() {
        return this.isSingleFace;
    }

    public boolean isSmallFace() {
        return this.isSmallFace;
    }

    public void setFaceRemovable(boolean faceRemovable2) {
        this.faceRemovable = faceRemovable2;
    }

    public void setFaceVisible(boolean faceVisible2) {
        this.faceVisible = faceVisible2;
    }

    public void setGroupOnCloud(boolean isOnCloud) {
        this.mIsGroupOnCloud = isOnCloud;
    }

    /**
     * This is the only method shown that sets mediaItem.
     */
    public void setLocalImageRef(MediaItem item) {
        this.mediaItem = item;
    }

    /**
     * Scales rect1 from the first image size into the second one and treats the faces as the same
     * when their size ratio (if one contains the other) or their overlap ratio reaches 0.7.
     */
    public static boolean isSameFace(int pWidth1, int pHeight1, Rect rect1, int pWidth2, int pHeight2, Rect rect2) {
        // Takes the smaller of the two axis ratios, so the scaling fits image 1 inside image 2.
        // For example, 4000x3000 mapped into 1000x1000 gives min(0.25, 0.333) = 0.25.
        float scale = Math.min((float) pWidth2 / pWidth1, (float) pHeight2 / pHeight1);
        // The rects are copied so that the scaling below does not change the caller's rect1.
        Rect rectA = new Rect(rect1);
        Rect rectB = new Rect(rect2);
        boolean emptyA = isRectEmpty(rectA);
        boolean emptyB = isRectEmpty(rectB);
        // Two empty rects count as the same face. Exactly one empty rect never matches.
        if (emptyA && emptyB) {
            return true;
        }
        if (emptyA || emptyB) {
            return false;
        }
        // Only rectA is passed to scaleRect with the factor. rectB is used as given, in image 2's
        // coordinates.
        ImageUtils.scaleRect(rectA, scale);
        // w and h are the width and height of the intersection. A value of zero or less means the
        // rects do not overlap or only touch at an edge.
        int w = Math.min(rectA.right, rectB.right) - Math.max(rectA.left, rectB.left);
        int h = Math.min(rectA.bottom, rectB.bottom) - Math.max(rectA.top, rectB.top);
        if (w <= 0 || h <= 0) {
            return false;
        }
        // rectB lies inside rectA
        boolean inB = rectA.left <= rectB.left && rectA.top <= rectB.top && rectA.right >= rectB.right && rectA.bottom >= rectB.bottom;
        // rectA lies inside rectB
        boolean inA = rectB.left <= rectA.left && rectB.top <= rectA.top && rectB.right >= rectA.right && rectB.bottom >= rectA.bottom;
        float similarity;
        // When one rect contains the other, the score is the smaller of the width ratio and the
        // height ratio. For example, a 100x100 rect holding an 80x60 rect gives min(0.8, 0.6) =
        // 0.6, which is not a match.
        if (inB || inA) {
            float widthSimilarity = ((float) Math.min(rectA.width(), rectB.width())) / ((float) Math.max(rectA.width(), rectB.width()));
            float heightSimilarity = ((float) Math.min(rectA.height(), rectB.height())) / ((float) Math.max(rectA.height(), rectB.height()));
            similarity = Math.min(widthSimilarity, heightSimilarity);
        } else {
            // Otherwise the score is intersection over union. Two 100x100 rects offset by 10,10
            // intersect in 90x90 = 8100, and the union is 10000 + 10000 - 8100 = 11900, so the
            // score is about 0.68 and there is no match.
            float intersectArea = (float) (w * h);
            similarity = intersectArea / (((float) (rectA.width() * rectA.height())) + rectB.width() * rectB.height() - intersectArea);
        }
        // The 0.7 threshold is inclusive, so a score of exactly 0.7 is treated as the same face.
        return similarity >= 0.7f;
    }
}
