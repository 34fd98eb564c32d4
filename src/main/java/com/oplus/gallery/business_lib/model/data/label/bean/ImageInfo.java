/*
 * Turns rows from a media cursor into ImageInfo objects carrying the fields needed for label and
 * OCR processing. Each builder resolves its column indexes once, then walks the cursor with
 * moveToNext to the end, creating one ImageInfo per row; the caller owns the cursor, its position
 * and its closing. The builders differ only in which fields they fill. The classify variant skips
 * media type, the OCR variant adds size and orientation, and the local-media variant adds size,
 * orientation and media type but not the recycled flag. projection lists the columns a query
 * should request.
 */
package com.oplus.gallery.business_lib.model.data.label.bean;

import android.database.Cursor;

import com.oplus.gallery.business_lib.bean.BaseImageInfo;

import java.util.ArrayList;

/**
 * 用于构建已处理的图片信息.
 */
public class ImageInfo extends BaseImageInfo {
    // 图片的查询列
    public static final String[] projection = {"_id", "media_id", "_data",
            "date_modified", "datetaken", "invalid", "media_type", "_size", "orientation"};

    public ImageInfo() {
    }

    /**
     * 获取所有需要上传给图像算法模型的图片信息.
     *
     * @param cursor 游标
     * @return List<ImageInfo>
     */

    public static ArrayList<ImageInfo> buildImageInfoList(Cursor cursor) {
        // Reads ids, path, timestamps, the invalid and recycled flags, and media type; size and
        // orientation are not filled here.
        ArrayList<ImageInfo> imageInfoList = new ArrayList<>();
        int idxMediaId = cursor.getColumnIndex("media_id");
        int idxId = cursor.getColumnIndex("_id");
        int idxData = cursor.getColumnIndex("_data");
        int idxModified = cursor.getColumnIndex("date_modified");
        int idxDateTaken = cursor.getColumnIndex("datetaken");
        int idxInvalid = cursor.getColumnIndex("invalid");
        int idxIsRecycled = cursor.getColumnIndex("is_recycled");
        int idxMediaType = cursor.getColumnIndex("media_type");
        // Iteration starts from the cursor's current position, so any rows the cursor has already
        // moved past are not included.
        while (cursor.moveToNext()) {
            ImageInfo imageInfo = new ImageInfo();
            imageInfo.mGalleryId = cursor.getInt(idxId);
            imageInfo.mMediaId = cursor.getInt(idxMediaId);
            imageInfo.mFilePath = cursor.getString(idxData);
            imageInfo.mDateModifiedInSec = cursor.getLong(idxModified);
            imageInfo.mDateTaken = cursor.getLong(idxDateTaken);
            // Flags are stored as integers, and only the value 1 counts as true; 0 or any other
            // number gives false.
            imageInfo.mInvalid = cursor.getInt(idxInvalid) == 1;
            imageInfo.mIsRecycled = cursor.getInt(idxIsRecycled) == 1;
            // Only media types 1 and 3 are copied. Any other value leaves mMediaType at whatever
            // default the base class gives it.
            if (cursor.getInt(idxMediaType) == 1) {
                imageInfo.mMediaType = 1;
            } else if (cursor.getInt(idxMediaType) == 3) {
                imageInfo.mMediaType = 3;
            }
            imageInfoList.add(imageInfo);
        }
        return imageInfoList;
    }

    /**
     * 获取所有需要上传给图像算法模型的图片信息.
     *
     * @param cursor 游标
     * @return List<ImageInfo>
     */

    public static ArrayList<ImageInfo> buildImageInfoListForClassify(Cursor cursor) {
        // Same as buildImageInfoList, except that media type is not read, so mMediaType keeps its
        // default.
        ArrayList<ImageInfo> imageInfoList = new ArrayList<>();
        int idxMediaId = cursor.getColumnIndex("media_id");
        int idxId = cursor.getColumnIndex("_id");
        int idxData = cursor.getColumnIndex("_data");
        int idxModified = cursor.getColumnIndex("date_modified");
        int idxDateTaken = cursor.getColumnIndex("datetaken");
        int idxInvalid = cursor.getColumnIndex("invalid");
        int idxIsRecycled = cursor.getColumnIndex("is_recycled");
        while (cursor.moveToNext()) {
            ImageInfo imageInfo = new ImageInfo();
            imageInfo.mGalleryId = cursor.getInt(idxId);
            imageInfo.mMediaId = cursor.getInt(idxMediaId);
            imageInfo.mFilePath = cursor.getString(idxData);
            imageInfo.mDateModifiedInSec = cursor.getLong(idxModified);
            imageInfo.mDateTaken = cursor.getLong(idxDateTaken);
            imageInfo.mInvalid = cursor.getInt(idxInvalid) == 1;
            imageInfo.mIsRecycled = cursor.getInt(idxIsRecycled) == 1;
            imageInfoList.add(imageInfo);
        }
        return imageInfoList;
    }

    /**
     * 获取所有需要上传给图像算法模型的图片信息，用于ocr识别.
     *
     * @param cursor 游标
     * @return List<ImageInfo>
     */
    public static ArrayList<ImageInfo> buildImageInfoListForOcrScan(Cursor cursor) {
        // Adds size and orientation, both read as ints, on top of the fields filled by the
        // classify variant.
        ArrayList<ImageInfo> imageInfoList = new ArrayList<>();
        int idxMediaId = cursor.getColumnIndex("media_id");
        int idxId = cursor.getColumnIndex("_id");
        int idxData = cursor.getColumnIndex("_data");
        int idxModified = cursor.getColumnIndex("date_modified");
        int idxDateTaken = cursor.getColumnIndex("datetaken");
        int idxInvalid = cursor.getColumnIndex("invalid");
        int idxIsRecycled = cursor.getColumnIndex("is_recycled");
        int idxSize = cursor.getColumnIndex("_size");
        int idxOrientation = cursor.getColumnIndex("orientation");
        while (cursor.moveToNext()) {
            ImageInfo imageInfo = new ImageInfo();
            imageInfo.mGalleryId = cursor.getInt(idxId);
            imageInfo.mMediaId = cursor.getInt(idxMediaId);
            imageInfo.mFilePath = cursor.getString(idxData);
            imageInfo.mDateModifiedInSec = cursor.getLong(idxModified);
            imageInfo.mDateTaken = cursor.getLong(idxDateTaken);
            imageInfo.mInvalid = cursor.getInt(idxInvalid) == 1;
            imageInfo.mIsRecycled = cursor.getInt(idxIsRecycled) == 1;
            imageInfo.mSize = cursor.getInt(idxSize);
            imageInfo.mOrientation = cursor.getInt(idxOrientation);
            imageInfoList.add(imageInfo);
        }
        return imageInfoList;
    }

    /**
     * 根据Local media cursor获取所有ImageInfo.
     *
     * @param mediaCursor 大表Cursor
     * @return 所有Image
     */
    public static ArrayList<ImageInfo> buildImageInfoListFromLocalMedia(Cursor mediaCursor) {
        // Fills size, orientation and media type but never reads is_recycled, so mIsRecycled keeps
        // its default for these items.
        ArrayList<ImageInfo> arrayList = new ArrayList<>();
        int indexId = mediaCursor.getColumnIndex("_id");
        int indexMediaId = mediaCursor.getColumnIndex("media_id");
        int indexData = mediaCursor.getColumnIndex("_data");
        int idxModified = mediaCursor.getColumnIndex("date_modified");
        int idxDateTaken = mediaCursor.getColumnIndex("datetaken");
        int idxInvalid = mediaCursor.getColumnIndex("invalid");
        int idxMediaType = mediaCursor.getColumnIndex("media_type");
        final int indexSize = mediaCursor.getColumnIndex("_size");
        final int indexOrientation = mediaCursor.getColumnIndex("orientation");
        while (mediaCursor.moveToNext()) {
            ImageInfo data = new ImageInfo();
            data.mGalleryId = mediaCursor.getInt(indexId);
            data.mMediaId = mediaCursor.getInt(indexMediaId);
            data.mFilePath = mediaCursor.getString(indexData);
            data.mDateModifiedInSec = mediaCursor.getLong(idxModified);
            data.mDateTaken = mediaCursor.getLong(idxDateTaken);
            data.mInvalid = mediaCursor.getInt(idxInvalid) == 1;
            data.mSize = mediaCursor.getInt(indexSize);
            data.mOrientation = mediaCursor.getInt(indexOrientation);
            // Same 1-or-3 media type rule as buildImageInfoList.
            if (mediaCursor.getInt(idxMediaType) == 1) {
                data.mMediaType = 1;
            } else if (mediaCursor.getInt(idxMediaType) == 3) {
                data.mMediaType = 3;
            }
            arrayList.add(data);
        }
        return arrayList;
    }

    /**
     * 返回图片信息查询列.
     *
     * @return 查询列
     */
    public static String[] getMediaProviderProject() {
        // Returns a copy, so callers cannot change the shared projection array used by other
        // queries.
        return projection.clone();
    }
}
