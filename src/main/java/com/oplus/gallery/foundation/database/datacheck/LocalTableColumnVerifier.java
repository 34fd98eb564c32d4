/*
 * Fills in and normalizes media column values in a ContentValues map, in place, before a row is
 * inserted or updated. On insert, it defaults media_id and then derives any missing columns from
 * the _data path: the original path, the media type from the MIME type, bucket id and name, volume
 * name and a continuous-shot id. It then sets sync_status, stamps generation_modified and computes
 * gps_key. On update, it only restamps, recomputes gps_key and fills a missing bucket display
 * name. isNeedAppendField tells whether a selection string still lacks a field.
 */
package com.oplus.gallery.foundation.database.datacheck;

import android.content.ContentValues;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.oplus.gallery.foundation.database.util.DatabaseUtils;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.geo.GPS;
import com.oplus.gallery.foundation.util.media.MimeTypeUtils;
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils;

public final class LocalTableColumnVerifier {

    private static final String LOG_TAG = "g_db.LocalTableColumnVerifier";

    /**
     * Keeps any non-empty existing name and otherwise derives the name from the path.
     */
    public static void fillBucketDisplayName(
            @NonNull ContentValues values, String data) {
        String bucketDisplayName = values.getAsString("bucket_display_name");
        if (!TextUtils.isEmpty(bucketDisplayName)) {
            return;
        }
        values.put("bucket_display_name", FilePathUtils.getBucketName(data));
    }

    public static void fillGpsKey(ContentValues values) {
        // gps_key is touched only when both coordinate keys are present, so values without a
        // location leave it unchanged. A null or invalid pair writes 0 instead of a computed key.
        if (!values.containsKey("latitude")
                || !values.containsKey("longitude")) {
            return;
        }
        Double latitude = values.getAsDouble("latitude");
        Double longitude = values.getAsDouble("longitude");
        if (latitude == null || longitude == null
                || GPS.isLatLngInvalid(latitude, longitude)) {
            values.put("gps_key", 0);
        } else {
            values.put("gps_key", DatabaseUtils.makeGpsKey(latitude, longitude));
        }
    }

    public static void checkAndFillValuesWhenInsert(@NonNull ContentValues values) {
        // media_id defaults to 0 when the key is absent or its value reads as null.
        if (!values.containsKey("media_id") || values.getAsInteger("media_id") == null) {
            values.put("media_id", 0);
        }

        String data = values.getAsString("_data");
        // An empty path returns early, so such inserts also get no sync_status,
        // generation_modified or gps_key.
        if (TextUtils.isEmpty(data)) {
            return;
        }

        // 填入原始路径
        if (!values.containsKey("_original_data")) {
            values.put("_original_data", values.getAsString("_data"));
        }

        // 校验媒体文件类型
        Integer mediaType = values.getAsInteger("media_type");
        // Only types 1 and 3 are kept as given. Any other value is rederived from the MIME type:
        // media_type 2 with a video MIME becomes 3, and an unrecognized MIME falls back to 1 with
        // a warning.
        if (mediaType == null || (mediaType != 1 && mediaType != 3)) {
            String mimeType = values.getAsString("mime_type");
            if (MimeTypeUtils.isImage(mimeType)) {
                values.put("media_type", 1);
            } else if (MimeTypeUtils.isVideo(mimeType)) {
                values.put("media_type", 3);
            } else {
                values.put("media_type", 1);
                GLog.w(
                        LOG_TAG,
                        "checkAndFillMediaType, media type is invalid , set as media_type_image");
            }
        }

        // 填入bucketId
        if (TextUtils.isEmpty(values.getAsString("bucket_id"))) {
            values.put("bucket_id", FilePathUtils.getBucketId(data));
        }

        // 填入bucketDisplayName
        fillBucketDisplayName(values, data);

        // 填入volumeName
        if (TextUtils.isEmpty(values.getAsString("volume_name"))) {
            values.put("volume_name", FilePathUtils.getVolumeName(data));
        }

        // 如果是 c-shot 文件夹下的图片，填入 c_shot_id
        Integer currMediaType = values.getAsInteger("media_type");
        if (currMediaType != null && currMediaType == 1) {
            Integer currCShotId = values.getAsInteger("cshot_id");
            if (currCShotId == null || !DatabaseUtils.isCShotIdValid(currCShotId)) {
                String relativePath = values.getAsString("relative_path");
                // A non-empty relative_path in the values takes precedence over the one derived
                // from _data.
                if (DatabaseUtils.isMatchCShotDir(TextUtils.isEmpty(relativePath) ? FilePathUtils.getRelativePath(data) : relativePath)) {
                    // bucket_id was filled above if empty, so this usually reads that value. It is
                    // recomputed from the path only when it reads as null, and 0 is never written
                    // as a cshot_id.
                    Integer bucketId = values.getAsInteger("bucket_id");
                    if (bucketId == null) {
                        bucketId = FilePathUtils.getBucketId(data);
                    }
                    if (bucketId != null && bucketId != 0) {
                        values.put("cshot_id", bucketId);
                    }
                }
            }
        }

        // 如果是 Flat c-shot 图说文件夹下的图片或者Gif，填入 c_shot_id
        currMediaType = values.getAsInteger("media_type");
        // This second pass runs only when the first left no valid cshot_id, because it repeats the
        // validity check before trying the flat-directory match.
        if (currMediaType != null && currMediaType == 1) {
            Integer currCShotId = values.getAsInteger("cshot_id");
            if (currCShotId == null || !DatabaseUtils.isCShotIdValid(currCShotId)) {
                String relativePath = values.getAsString("relative_path");
                if (DatabaseUtils.isMatchFlatCshotDir(TextUtils.isEmpty(relativePath) ? FilePathUtils.getRelativePath(data) : relativePath)) {
                    Integer cShotId = DatabaseUtils.getFlatCShotIdFromFilePath(data);
                    // A result of 0 means no id was found and leaves the column unset.
                    if (cShotId != 0) {
                        values.put("cshot_id", cShotId);
                    }
                }
            }
        }

        // sync_status defaults to 1 only when no value is given.
        if (values.getAsInteger("sync_status") == null) {
            values.put("sync_status", 1);
        }

        values.put("generation_modified", System.currentTimeMillis());

        fillGpsKey(values);
    }

    public static void checkAndFillValuesWhenUpdate(@NonNull ContentValues values) {
        // The timestamp and gps_key come before the path check, so every update gets them even
        // without _data.
        values.put("generation_modified", System.currentTimeMillis());

        fillGpsKey(values);

        String data = values.getAsString("_data");
        if (TextUtils.isEmpty(data)) {
            return;
        }

        fillBucketDisplayName(values, data);
    }

    public static boolean isNeedAppendField(String currentSelection, String field) {
        // The check is a plain substring match, so the field "id" counts as already present in
        // "bucket_id = 5".
        return TextUtils.isEmpty(currentSelection) || !currentSelection.contains(field);
    }
}
