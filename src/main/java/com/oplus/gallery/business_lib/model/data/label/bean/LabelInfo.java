/*
 * Row model for the label table. It extends ImageInfo with a label id, a scene id, a score and a
 * sync flag. It converts an object into ContentValues for insertion and reads classify rows back
 * from a cursor.
 */
package com.oplus.gallery.business_lib.model.data.label.bean;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

/**
 * 标签数据表对应实体类.
 */
public class LabelInfo extends ImageInfo {
    public int mId; //标签ID
    public int mSceneId; //标签ID，用于关联标签和图片关系
    public float mScore;
    public int mIsSync; //已同步

    /**
     * Writes the path, the two flags, scene id, score and sync state; mId, mGalleryId and mMediaId
     * are not written. media_type is put only for 1 or 3, so for any other value the column is
     * left out of the insert.
     */
    public static ContentValues buildInsertContentValues(LabelInfo labelInfo) {
        ContentValues values = new ContentValues();
        values.put("_data", labelInfo.mFilePath);
        values.put("invalid", labelInfo.mInvalid);
        values.put("is_recycled", labelInfo.mIsRecycled);
        values.put("scene_id", labelInfo.mSceneId);
        values.put("score", labelInfo.mScore);
        values.put("is_sync", labelInfo.mIsSync);
        if (labelInfo.mMediaType == 1) {
            values.put("media_type", 1);
        } else if (labelInfo.mMediaType == 3) {
            values.put("media_type", 3);
        }
        return values;
    }

    /**
     * 获取所有需要分类的标签信息.
     *
     * @param cursor 游标
     * @return List<LabelInfo>
     */
    public static ArrayList<LabelInfo> buildLabelInfoListForClassify(Cursor cursor) {
        ArrayList<LabelInfo> imageInfoList = new ArrayList<>();
        int idxLabelId = cursor.getColumnIndex("_id");
        int idxData = cursor.getColumnIndex("_data");
        int idxInvalid = cursor.getColumnIndex("invalid");
        int idxSceneId = cursor.getColumnIndex("scene_id");
        int idxIsRecycled = cursor.getColumnIndex("is_recycled");
        while (cursor.moveToNext()) {
            LabelInfo labelInfo = new LabelInfo();
            // Here _id is the label row's own id and goes to mId, not to mGalleryId as in the
            // ImageInfo builders.
            labelInfo.mId = cursor.getInt(idxLabelId);
            labelInfo.mSceneId = cursor.getInt(idxSceneId);
            labelInfo.mFilePath = cursor.getString(idxData);
            labelInfo.mInvalid = cursor.getInt(idxInvalid) == 1;
            labelInfo.mIsRecycled = cursor.getInt(idxIsRecycled) == 1;
            imageInfoList.add(labelInfo);
        }
        return imageInfoList;
    }
}
