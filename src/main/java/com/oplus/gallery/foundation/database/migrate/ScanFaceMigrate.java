/*
 * Moves face records from the facescluster table of the old tags.db into the gallery's scan-face
 * store. getOldSql reads whole rows, and buildContentValues maps each row by column name into the
 * new schema. Along the way it converts media_type and invalid, takes group_name and group_visible
 * from differently named old columns, and drops ages that are not positive. deleteOldMedias
 * removes the rows just migrated, and compareAndDeleteSameMedias removes rows whose _id already
 * exists in the new store. Both build an _id IN list from integers written straight into the SQL
 * text.
 */
package com.oplus.gallery.foundation.database.migrate;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.oplus.aiunit.vision.VisionLogHelper;
import com.oplus.gallery.foundation.database.store.GalleryStore;
import com.oplus.gallery.foundation.database.util.DatabaseUtils;

/**
 * 扫描人脸信息迁移
 */
@SuppressWarnings("PMD.LongVariable")
public class ScanFaceMigrate extends BaseMigrate {
    private static final String TAG = "g_db.ScanFaceMigrate";

    /**
     * Target column names: each name's position must match the index constant derived for it
     * below, so a new column has to be inserted in both places at the same spot.
     */
    public static final String[] columnNames = {
            "_id", // 0
            "_data", // 1
            "media_type", // 2
            "invalid", // 3
            "is_recycled", // 4
            "no_face", // 5
            "thumb_width", // 6
            "thumb_height", // 7
            "group_id", // 8
            "group_name", // 9
            "group_visible", // 10
            "has_big_face", // 11
            "feature", // 12
            "score", // 13
            "yaw", // 14
            "pitch", // 15
            "roll", // 16
            "eye_dist", // 17
            "age", // 18
            "sex", // 19
            "race", // 20
            "skin", // 21
            "luminance", // 22
            "rect_left", // 23
            "rect_top", // 24
            "rect_right", // 25
            "rect_bottom", // 26
            "best_score", // 27
            "is_chosen", // 28
            "is_default_cover", // 29
            "is_small_face", // 30
            "is_single_face", // 31
            "face_scan_date", // 32
            "group_date", // 33
            "is_manual", // 34
            "manual_date", // 35
            "model_version", // 36
            "is_group_on_cloud", // 37
            "face_visible", // 38
            "face_removable", // 39
            "handle_state" // 40
    };

    /**
     * Each constant is chained from the one before it, starting from 0 for _id, so the chain
     * follows the array order; moving one line shifts every constant after it.
     */
    public static final int dataIndex = DatabaseUtils.indexIncrease(0);
    public static final int mediaTypeIndex = DatabaseUtils.indexIncrease(dataIndex);
    public static final int invalidIndex = DatabaseUtils.indexIncrease(mediaTypeIndex);
    public static final int isRecycledIndex = DatabaseUtils.indexIncrease(invalidIndex);
    public static final int noFaceIndex = DatabaseUtils.indexIncrease(isRecycledIndex);
    public static final int thumbWidthIndex = DatabaseUtils.indexIncrease(noFaceIndex);
    public static final int thumbHeightIndex = DatabaseUtils.indexIncrease(thumbWidthIndex);
    public static final int groupIdIndex = DatabaseUtils.indexIncrease(thumbHeightIndex);
    public static final int groupNameIndex = DatabaseUtils.indexIncrease(groupIdIndex);
    public static final int groupVisibleIndex = DatabaseUtils.indexIncrease(groupNameIndex);
    public static final int hasBigFaceIndex = DatabaseUtils.indexIncrease(groupVisibleIndex);
    public static final int featureIndex = DatabaseUtils.indexIncrease(hasBigFaceIndex);
    public static final int scoreIndex = DatabaseUtils.indexIncrease(featureIndex);
    public static final int yawIndex = DatabaseUtils.indexIncrease(scoreIndex);
    public static final int pitchIndex = DatabaseUtils.indexIncrease(yawIndex);
    public static final int rollIndex = DatabaseUtils.indexIncrease(pitchIndex);
    public static final int eyeDistIndex = DatabaseUtils.indexIncrease(rollIndex);
    public static final int ageIndex = DatabaseUtils.indexIncrease(eyeDistIndex);
    public static final int sexIndex = DatabaseUtils.indexIncrease(ageIndex);
    public static final int raceIndex = DatabaseUtils.indexIncrease(sexIndex);
    public static final int skinIndex = DatabaseUtils.indexIncrease(raceIndex);
    public static final int luminanceIndex = DatabaseUtils.indexIncrease(skinIndex);
    public static final int rectLeftIndex = DatabaseUtils.indexIncrease(luminanceIndex);
    public static final int rectTopIndex = DatabaseUtils.indexIncrease(rectLeftIndex);
    public static final int rectRightIndex = DatabaseUtils.indexIncrease(rectTopIndex);
    public static final int rectBottomIndex = DatabaseUtils.indexIncrease(rectRightIndex);
    public static final int bestScoreIndex = DatabaseUtils.indexIncrease(rectBottomIndex);
    public static final int isChosenIndex = DatabaseUtils.indexIncrease(bestScoreIndex);
    public static final int isDefaultCoverIndex = DatabaseUtils.indexIncrease(isChosenIndex);
    public static final int isSmallFaceIndex = DatabaseUtils.indexIncrease(isDefaultCoverIndex);
    public static final int isSingleFaceIndex = DatabaseUtils.indexIncrease(isSmallFaceIndex);
    public static final int faceScanDateIndex = DatabaseUtils.indexIncrease(isSingleFaceIndex);
    public static final int groupDateIndex = DatabaseUtils.indexIncrease(faceScanDateIndex);
    public static final int isManualIndex = DatabaseUtils.indexIncrease(groupDateIndex);
    public static final int manualDateIndex = DatabaseUtils.indexIncrease(isManualIndex);
    public static final int modelVersionIndex = DatabaseUtils.indexIncrease(manualDateIndex);
    public static final int isGroupOnCloudIndex = DatabaseUtils.indexIncrease(modelVersionIndex);
    public static final int faceVisibleIndex = DatabaseUtils.indexIncrease(isGroupOnCloudIndex);
    public static final int faceRemovableIndex = DatabaseUtils.indexIncrease(faceVisibleIndex);
    public static final int handleStateIndex = DatabaseUtils.indexIncrease(faceRemovableIndex);

    /**
     * Fixed type code for this migration; the other migrations in this package return 512 and
     * 4096.
     */
    @Override
    public int getTableType() {
        return 256;
    }

    /**
     * Suppresses the lint warning that getColumnIndex can return -1; here the result is checked
     * against -1 only for media_type.
     */
    @SuppressLint("Range")
    @Override
    public ContentValues buildContentValues(final Cursor cursor) {
        ContentValues values = new ContentValues();
        // Columns are looked up by name, not position, because getOldSql selects * and this class
        // does not fix the old table's column order.
        values.put(columnNames[0], cursor.getString(cursor.getColumnIndex(columnNames[0])));
        values.put(columnNames[dataIndex],
                cursor.getString(cursor.getColumnIndex(columnNames[dataIndex])));
        int mediaTypeColumnIndex = cursor.getColumnIndex(columnNames[mediaTypeIndex]);
        // A value of -1 means the old table has no media_type column, and the key is then left out
        // of the values entirely.
        if (mediaTypeColumnIndex != -1) {
            int oldType = cursor.getInt(mediaTypeColumnIndex);
            // 旧数据库的 media_type 为 4 时转为 3，其余转为 1
            int newType = 1;
            if (oldType == 4) {
                newType = 3;
            }
            values.put(columnNames[mediaTypeIndex], newType);
        }
        // Any nonzero invalid value collapses to 2, so an old 0 stays 0 while an old 1 or 5 both
        // become 2.
        int invalid = cursor.getInt(cursor.getColumnIndex(columnNames[invalidIndex]));
        if (invalid == 0) {
            values.put(columnNames[invalidIndex], 0);
        } else {
            values.put(columnNames[invalidIndex], 2);
        }
        // putColumnInt takes the old column name first and the new key last, which is what lets
        // the group_visible step below read from a differently named column.
        VisionLogHelper.putColumnInt(cursor, columnNames[isRecycledIndex], values, columnNames[isRecycledIndex]);
        VisionLogHelper.putColumnInt(cursor, columnNames[noFaceIndex], values, columnNames[noFaceIndex]);
        VisionLogHelper.putColumnInt(cursor, columnNames[thumbWidthIndex], values, columnNames[thumbWidthIndex]);
        VisionLogHelper.putColumnInt(cursor, columnNames[thumbHeightIndex], values, columnNames[thumbHeightIndex]);
        VisionLogHelper.putColumnInt(cursor, columnNames[groupIdIndex], values, columnNames[groupIdIndex]);
        // The group name is read from the old column "name", not from a group_name column.
        values.put(columnNames[groupNameIndex], cursor.getString(cursor.getColumnIndex("name")));
        // group_visible is filled from the old show_state column.
        VisionLogHelper.putColumnInt(cursor, "show_state", values, columnNames[groupVisibleIndex]);
        VisionLogHelper.putColumnInt(cursor, columnNames[hasBigFaceIndex], values, columnNames[hasBigFaceIndex]);
        // The face feature is copied as raw bytes.
        values.put(columnNames[featureIndex],
                cursor.getBlob(cursor.getColumnIndex(columnNames[featureIndex])));
        // score and the head-pose and eye-distance values are copied as floats under unchanged
        // names.
        values.put(columnNames[scoreIndex],
                cursor.getFloat(cursor.getColumnIndex(columnNames[scoreIndex])));
        values.put(columnNames[yawIndex],
                cursor.getFloat(cursor.getColumnIndex(columnNames[yawIndex])));
        values.put(columnNames[pitchIndex],
                cursor.getFloat(cursor.getColumnIndex(columnNames[pitchIndex])));
        values.put(columnNames[rollIndex],
                cursor.getFloat(cursor.getColumnIndex(columnNames[rollIndex])));
        values.put(columnNames[eyeDistIndex],
                cursor.getFloat(cursor.getColumnIndex(columnNames[eyeDistIndex])));
        // Age is written only when positive; a stored 0 or negative age leaves the key absent
        // instead of copying the value.
        int age = cursor.getInt(cursor.getColumnIndex(columnNames[ageIndex]));
        if (age > 0) {
            values.put(columnNames[ageIndex], age);
        }
        // The remaining attributes, the face box edges and the selection flags keep their old
        // names and are copied through the int helper.
        VisionLogHelper.putColumnInt(cursor, columnNames[sexIndex], values, columnNames[sexIndex]);
        VisionLogHelper.putColumnInt(cursor, columnNames[raceIndex], values, columnNames[raceIndex]);
        VisionLogHelper.putColumnInt(cursor, columnNames[skinIndex], values, columnNames[skinIndex]);
        VisionLogHelper.putColumnInt(cursor, columnNames[luminanceIndex], values, columnNames[luminanceIndex]);
        VisionLogHelper.putColumnInt(cursor, columnNames[rectLeftIndex], values, columnNames[rectLeftIndex]);
        VisionLogHelper.putColumnInt(cursor, columnNames[rectTopIndex], values, columnNames[rectTopIndex]);
        VisionLogHelper.putColumnInt(cursor, columnNames[rectRightIndex], values, columnNames[rectRightIndex]);
        VisionLogHelper.putColumnInt(cursor, columnNames[rectBottomIndex], values, columnNames[rectBottomIndex]);
        VisionLogHelper.putColumnInt(cursor, columnNames[bestScoreIndex], values, columnNames[bestScoreIndex]);
        VisionLogHelper.putColumnInt(cursor, columnNames[isChosenIndex], values, columnNames[isChosenIndex]);
        VisionLogHelper.putColumnInt(cursor, columnNames[isDefaultCoverIndex], values,
                columnNames[isDefaultCoverIndex]);
        VisionLogHelper.putColumnInt(cursor, columnNames[isSmallFaceIndex], values, columnNames[isSmallFaceIndex]);
        VisionLogHelper.putColumnInt(cursor, columnNames[isSingleFaceIndex], values, columnNames[isSingleFaceIndex]);
        // The date columns are read as long, so values beyond the int range are kept whole.
        values.put(columnNames[faceScanDateIndex],
                cursor.getLong(cursor.getColumnIndex(columnNames[faceScanDateIndex])));
        values.put(columnNames[groupDateIndex],
                cursor.getLong(cursor.getColumnIndex(columnNames[groupDateIndex])));
        VisionLogHelper.putColumnInt(cursor, columnNames[isManualIndex], values, columnNames[isManualIndex]);
        values.put(columnNames[manualDateIndex],
                cursor.getLong(cursor.getColumnIndex(columnNames[manualDateIndex])));
        VisionLogHelper.putColumnInt(cursor, columnNames[modelVersionIndex], values, columnNames[modelVersionIndex]);
        VisionLogHelper.putColumnInt(cursor, columnNames[isGroupOnCloudIndex], values,
                columnNames[isGroupOnCloudIndex]);
        VisionLogHelper.putColumnInt(cursor, columnNames[faceVisibleIndex], values, columnNames[faceVisibleIndex]);
        VisionLogHelper.putColumnInt(cursor, columnNames[faceRemovableIndex], values,
                columnNames[faceRemovableIndex]);
        VisionLogHelper.putColumnInt(cursor, columnNames[handleStateIndex], values, columnNames[handleStateIndex]);
        return values;
    }

    /**
     * Each element is a row produced by buildContentValues, which stored _id as the string read
     * from the old table; getAsInteger parses it back to a number.
     */
    @Override
    public int deleteOldMedias(final Context context, final SQLiteDatabase db, final ContentValues[] contentValues) {
        int deleteCount = 0;
        if (contentValues != null && contentValues.length > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            // Builds a literal list such as _id IN (5,9) from the migrated rows' ids; the ids are
            // written into the SQL text, so no selection arguments are passed.
            stringBuilder.append(columnNames[0]).append(" IN ").append("(");
            for (ContentValues value : contentValues) {
                stringBuilder.append(value.getAsInteger(columnNames[0])).append(",");
            }
            // Trace for ids 5 and 9: the builder holds "_id IN (5,9," and deleteCharAt drops the
            // last comma before ")" closes the list. The non-empty guard matters here, because
            // with no ids the removed character would be the opening parenthesis.
            deleteCount =
                    db.delete("facescluster", stringBuilder.deleteCharAt(stringBuilder.length() - 1).append(")").toString(),
                            null);
        }
        return deleteCount;
    }

    @Override
    public String getOldDB() {
        return "tags.db";
    }

    @Override
    public String getOldSql(final boolean onlyCounting) {
        return onlyCounting ? "select count(*) from facescluster" : "select * from facescluster";
    }

    @Override
    public Uri getMigrateToUri() {
        return GalleryStore.ScanFace.getContentUri();
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public int compareAndDeleteSameMedias(final Context context, final SQLiteDatabase db) {
        // Only _id is fetched from the new store, and each id found is deleted from the old
        // facescluster table, so the old table keeps only rows not yet present in the new store.
        String[] projection = new String[]{columnNames[0]};
        try (Cursor cursor = context.getContentResolver().query(getMigrateToUri(), projection, null, null, null)) {
            // getCount() > 0 guarantees that the loop appends at least one id and one comma for
            // the trailing-comma trim.
            if (cursor != null && cursor.getCount() > 0) {
                StringBuilder builder = new StringBuilder();
                builder.append(columnNames[0]).append(" IN ").append("(");
                while (cursor.moveToNext()) {
                    builder.append(cursor.getInt(0)).append(",");
                }
                // All ids go into a single DELETE statement, and its row count is returned
                // directly.
                return db.delete("facescluster", builder.deleteCharAt(builder.length()-1).append(")").toString(), null);
            }
        } catch (Exception e) {
            // On any failure, including a failed query or delete, the error is logged and 0 is
            // returned.
            VisionLogHelper.logErrorMessage("compareAndDeleteSameMedias, error: ", e, TAG);
        }
        return 0;
    }
}
