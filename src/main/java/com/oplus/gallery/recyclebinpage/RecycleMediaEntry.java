/*
 * Builds ContentValues that move media rows into, out of and back from the recycle state.
 * buildAllColums turns a cursor row into values, either by copying every column or, when a
 * backup_data column exists, by rebuilding the row from the stored file path and a JSON backup;
 * the other builders map between recycled and media-store keys. Most writes go through putCvs,
 * which drops entries with a null value or an empty key, so a missing source key leaves the key
 * out instead of storing null.
 */
package com.oplus.gallery.recyclebinpage;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.oplus.gallery.foundation.database.util.DatabaseUtils;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.ext.ResourceExtKt;
import com.oplus.gallery.foundation.util.permission.AppDataPermissionUtils;
import com.oplus.gallery.foundation.util.version.ApiLevelUtil;
import com.oplus.gallery.standard_lib.app.multiapp.MultiAppUtils;
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import org.json.JSONException;
import org.json.JSONObject;

final public class RecycleMediaEntry {
    /**
     * buildAllColums copies whatever columns a cursor carries, so a cursor queried with one of
     * these lists and lacking backup_data yields values keyed by the listed names.
     */
    public static final String[] PROJECTION_RECYCLE_FOR_MIGRATE = new String[]{
            "_id",
            "_recycle_data",
            "date_recycled",
            "recycle_type",
            "_data",
            "_size",
            "date_added",
            "date_modified",
            "datetaken",
            "mime_type",
            "title",
            "description",
            "_display_name",
            "orientation",
            "latitude",
            "longitude",
            "bucket_id",
            "bucket_display_name",
            "duration",
            "resolution",
            "media_type",
            "width",
            "height",
            "is_pending",
            "primary_directory",
            "secondary_directory",
            "relative_path",
            "volume_name",
            "invalid",
            "cshot_id",
            "tagflags",
            "sync_status",
            "is_favorite",
            "gps_key",
            "media_score",
            "media_id",
            "is_trashed",
            "scan_error",
            "card_case_type",
            "quality_score",
            "quality_version",
            "crop_rect",
            "crop_rect_version",
            "ext_tag_flags",
            "scan_state",
            "codec_type",
    };
    public static final String[] PROJECTION_FOR_MEDIA_STORE = {
            "_id",
            "media_id",
            "_data",
            "_original_data",
            "is_trashed",
            "bucket_id",
            "cshot_id",
            "media_type",
            "title",
            "mime_type",
            "date_added",
            "date_modified",
            "datetaken",
            "orientation",
            "_size",
            "bucket_display_name",
            "width",
            "height",
            "duration",
            "cshot_id",
            "tagflags",
            "_display_name",
            "latitude",
            "longitude",
            "volume_name",
            "invalid",
            "local_file_status"
    };
    public static final String[] PROJECTION_FOR_RECYCLE = {
            "_id",
            "_global_id",
            "media_id",
            "_data",
            "media_type",
            "width",
            "height",
            "volume_name",
            "cshot_id",
            "date_recycled",
            "tagflags",
            "invalid"
    };
    private static final String TAG = "RecycleMediaEntry";

    public static ContentValues buildAllColums(Cursor c) {
        // getColumnIndex returns -1 when the column is absent, which selects the plain
        // column-by-column copy.
        if (c.getColumnIndex("backup_data") == -1) {
            ContentValues cvs = new ContentValues();
            for (int i = 0; i < c.getColumnCount(); i++) {
                String columnName = c.getColumnName(i);
                // Coordinates are read as doubles so they keep a numeric type; every other column
                // is stored in its string form.
                if ("latitude".equals(columnName) || "longitude".equals(columnName)) {
                    cvs.put(c.getColumnName(i), c.getDouble(i));
                } else {
                    cvs.put(c.getColumnName(i), c.getString(i));
                }
            }
            return cvs;
        }

        String packagename = ContextGetter.context.getApplicationInfo().packageName;

        ContentValues cvs = new ContentValues();
        String mFilePath = c.getString(c.getColumnIndex("file_path"));
        // The path is rewritten only on Android S or later and only when the op_change_permission
        // resource parses as true, which Boolean.parseBoolean grants only to the text "true" in
        // any letter case.
        if (ApiLevelUtil.isAtLeastAndroidS() && Boolean.parseBoolean(ResourceExtKt.getStringSafe(ContextGetter.context, com.oplus.gallery.basebiz.R.string.op_change_permission))) {
            AppDataPermissionUtils.modifyDataPermission("/files", 16);
            // The prefix ends at the first "com" and the suffix starts at "/files", so
            // "/data/user/0/com.a.b/files/x.jpg" with package "com.c.d" becomes
            // "/data/user/0/com.c.d/files/x.jpg"; file_path must contain both, or substring throws
            // StringIndexOutOfBoundsException.
            String substring = mFilePath.substring(0, mFilePath.indexOf("com"));
            String substring1 = mFilePath.substring(mFilePath.indexOf("/files"));
            cvs.put("_data", substring + packagename + substring1);
        } else {
            cvs.put("_data", mFilePath);
        }

        cvs.put("_size", c.getLong(c.getColumnIndex("_size")));
        cvs.put("date_recycled", c.getLong(c.getColumnIndex("date_recycled")));
        // backup_data holds a JSON object of the original media fields; each opt call falls back
        // to the given default when a key is missing.
        String mBackupCV = c.getString(c.getColumnIndex("backup_data"));
        // Only the JSONObject constructor throws here, because the opt calls return defaults, so a
        // parse failure leaves just _data, _size and date_recycled in the result.
        try {
            JSONObject jsonObject = new JSONObject(mBackupCV);
            String _data = jsonObject.optString("_data", "");
            cvs.put("_original_data", _data);
            cvs.put("media_type", jsonObject.optInt("media_type", 0));
            cvs.put("title", jsonObject.optString("title", ""));
            cvs.put("date_added", jsonObject.optLong("date_added", 0L));
            cvs.put("date_modified", jsonObject.optLong("date_modified", 0L));
            cvs.put("latitude", jsonObject.optDouble("latitude", 0.0));
            cvs.put("longitude", jsonObject.optDouble("longitude", 0.0));
            cvs.put("datetaken", jsonObject.optLong("datetaken", 0L));
            cvs.put("width", jsonObject.optInt("width", 0));
            cvs.put("height", jsonObject.optInt("height", 0));
            cvs.put("mime_type", jsonObject.optString("mime_type", ""));
            cvs.put("orientation", jsonObject.optInt("orientation", 0));
            cvs.put("duration", jsonObject.optInt("duration", 0));
            // Bucket, relative path, volume and cshot values are all derived from the path stored
            // in the JSON, not from the file_path column.
            cvs.put("bucket_id", FilePathUtils.getBucketId(_data));
            cvs.put("bucket_display_name", FilePathUtils.getBucketName(_data));
            cvs.put("relative_path", FilePathUtils.getRelativePath(_data));
            cvs.put("volume_name", FilePathUtils.getVolumeName(_data));

            cvs.put("cshot_id", DatabaseUtils.getFlatCShotIdFromFilePath(_data));
            cvs.put("is_op", true);
        } catch (JSONException e) {
            GLog.e(TAG, "backupCVS exception : " + e);
        }
        return cvs;
    }

    /**
     * Values are read with getAsString and copied as strings, so absent keys stay absent; cshot_id
     * and tagflags are copied only below Android R, and _data comes from _original_data, the key
     * buildAllColums fills from the backup's _data.
     */
    public static ContentValues buildMediaCvFromRecycled(ContentValues recycleCvs) {
        ContentValues cvs = new ContentValues();
        putCvs(cvs, "title", recycleCvs.getAsString("title"));
        putCvs(cvs, "mime_type", recycleCvs.getAsString("mime_type"));
        putCvs(cvs, "datetaken", recycleCvs.getAsString("datetaken"));
        putCvs(cvs, "date_added", recycleCvs.getAsString("date_added"));
        putCvs(cvs, "date_modified", recycleCvs.getAsString("date_modified"));
        putCvs(cvs, "orientation", recycleCvs.getAsString("orientation"));
        putCvs(cvs, "_size", recycleCvs.getAsString("_size"));
        putCvs(cvs, "bucket_id", recycleCvs.getAsString("bucket_id"));
        putCvs(cvs, "bucket_display_name", recycleCvs.getAsString("bucket_display_name"));
        putCvs(cvs, "width", recycleCvs.getAsString("width"));
        putCvs(cvs, "height", recycleCvs.getAsString("height"));
        putCvs(cvs, "duration", recycleCvs.getAsString("duration"));
        putCvs(cvs, "media_type", recycleCvs.getAsString("media_type"));
        if (!ApiLevelUtil.isAtLeastAndroidR()) {
            putCvs(cvs, "cshot_id", recycleCvs.getAsString("cshot_id"));
            putCvs(cvs, "tagflags", recycleCvs.getAsString("tagflags"));
        }
        putCvs(cvs, "_display_name", recycleCvs.getAsString("_display_name"));
        putCvs(cvs, "relative_path", recycleCvs.getAsString("relative_path"));
        //兼容应用分身
        putCvs(cvs, "_data", MultiAppUtils.convertToSystemPath(recycleCvs.getAsString("_original_data")));
        return cvs;
    }

    /**
     * Returns only four keys: the volume name, falling back to one derived from _data when empty
     * or null; is_trashed as 1; and the given time as a string for both operation_time and
     * date_recycled.
     */
    public static ContentValues buildRecycledFromLocalMedia(ContentValues mediaValues, long mCacheNameTime) {
        ContentValues cvs = new ContentValues();
        String volumeName = mediaValues.getAsString("volume_name");
        if (TextUtils.isEmpty(volumeName)) {
            volumeName = FilePathUtils.getLocalVolumeName(mediaValues.getAsString("_data"));
        }
        putCvs(cvs, "volume_name", volumeName);
        putCvs(cvs, "is_trashed", 1);
        putCvs(cvs, "operation_time", String.valueOf(mCacheNameTime));
        putCvs(cvs, "date_recycled", String.valueOf(mCacheNameTime));
        return cvs;
    }

    /**
     * A null config gives an empty result after a warning. Otherwise the path, relative path,
     * display name and bucket fields all come from _original_data, is_trashed becomes the string
     * "0", operation_time the current time and date_recycled 0, while bucket_id and invalid are
     * set only when non-null.
     */
    public static ContentValues buildRestoreContentValues(final ContentValues config) {
        if (config == null) {
            GLog.w(TAG, 3, "buildRestoreContentValues, recycledCv is null, return empty");
            return new ContentValues();
        }
        ContentValues contentValues = new ContentValues();
        final String originalPath = (String) config.getAsString("_original_data");
        putCvs(contentValues, "_data", originalPath);
        putCvs(contentValues, "relative_path", FilePathUtils.getRelativePath(originalPath));
        putCvs(contentValues, "_display_name", FilePathUtils.getDisplayName(originalPath));
        putCvs(contentValues, "bucket_display_name", FilePathUtils.getBucketName(originalPath));
        Integer bucketId = FilePathUtils.getBucketId(originalPath);
        if (bucketId != null) {
            putCvs(contentValues, "bucket_id", bucketId.intValue());
        }
        putCvs(contentValues, "is_trashed", String.valueOf(0));
        putCvs(contentValues, "operation_time", String.valueOf(System.currentTimeMillis()));
        putCvs(contentValues, "date_recycled", 0);
        Integer invalid = config.getAsInteger("invalid");
        if (invalid != null) {
            putCvs(contentValues, "invalid", invalid.intValue());
        }
        return contentValues;
    }

    /**
     * Skips the put when cvs is null, key is null or empty, or value is null, so callers can pass
     * values that may be missing without checking them.
     */
    public static void putCvs(final ContentValues cvs, final String key, final String value) {
        if (cvs != null && !TextUtils.isEmpty(key) && value != null) {
            cvs.put(key, value);
        }
    }

    /**
     * The int overload checks only cvs and key, since a primitive value cannot be null; it stores
     * an Integer, while the String overload stores text.
     */
    public static void putCvs(final ContentValues cvs, final String key, final int value) {
        if (cvs != null && !TextUtils.isEmpty(key)) {
            cvs.put(key, value);
        }
    }
}
