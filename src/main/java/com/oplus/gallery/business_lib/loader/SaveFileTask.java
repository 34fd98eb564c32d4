/*
 * Prepares the folder and database records for an image derived from a source media item. The
 * constructor fixes the save time and builds an IMG_ timestamp name. onPrepare sets
 * mSaveFolderName from the source row, falling back to DCIM/Camera. getBaseContentValues builds
 * the column values, and insertMediaStore or insertLocalMedia write a row from them;
 * insertLocalMedia then loads the new item's paths. Every lookup of the source goes through
 * querySourceCursor, which matches the id at the end of mSourceUri against media_id. State passes
 * between these steps only through the task's public fields.
 */
package com.oplus.gallery.business_lib.loader;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;

import com.oplus.aiunit.vision.LogFormatUtils;
import com.oplus.aiunit.vision.CommonUtils;
import com.oplus.aiunit.vision.ListenerDispatcher;
import com.oplus.aiunit.vision.MediaInsertConverter;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.gallery.business_lib.model.data.base.MediaObject;
import com.oplus.gallery.business_lib.model.data.base.Path;
import com.oplus.gallery.business_lib.model.data.base.source.DataManager;
import com.oplus.gallery.business_lib.model.data.local.utils.LocalMediaDataHelper;
import com.oplus.gallery.foundation.dbaccess.DataAccess;
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert;
import com.oplus.gallery.foundation.dbaccess.convert.IConvert;
import com.oplus.gallery.foundation.dbaccess.req.QueryReq;
import com.oplus.gallery.foundation.exif.raw.ExifUtils;
import com.oplus.gallery.foundation.fileaccess.utils.FileOperationUtils;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.storage.SandBoxUtils;
import com.oplus.gallery.foundation.util.version.ApiLevelUtil;
import com.oplus.gallery.standard_lib.file.File;
import com.oplus.gallery.standard_lib.util.io.IOUtils;

import java.lang.ref.WeakReference;
import java.sql.Date;
import java.text.SimpleDateFormat;

public class SaveFileTask {
    public static final int NO_SPACE = 1;
    public static final int PROJECTION_DATE_TAKEN = 0;
    public static final int PROJECTION_LATITUDE = 5;
    public static final int PROJECTION_LONGITUDE = 6;
    public static final int PROJECTION_MIME_TYPE = 4;
    public static final int PROJECTION_SOURCE_ID = 1;
    public static final int PROJECTION_SOURCE_PATH = 2;
    public static final int PROJECTION_TAG_FLAGS = 3;
    public static final int SAVE_FAILED_DIMENSION_TOO_LARGE = 2;
    public static final int SAVE_FAILED_ERROR = 3;
    public static final int SAVE_SUCCESS = 0;
    /**
     * Column order must match the PROJECTION_ indices above: datetaken is 0, media_id 1, _data 2,
     * tagflags 3, mime_type 4, latitude 5 and longitude 6. Moving or inserting a column shifts
     * every later index.
     */
    public static String[] sProjection = {"datetaken", "media_id", "_data", "tagflags", "mime_type", "latitude", "longitude"};
    public Path mAlbumPath;
    public SaveJobCallback mCallback;
    public Context mContext;
    public WeakReference<Bitmap> mBitmapRef = null;
    public Uri mSourceUri = null;
    public Path mItemPath = null;
    public String mSourcePath;
    public int mSourceId;
    public long mSavingTimestamp = 0;
    public String mSaveFileName = null;
    public File mSaveFile = null;
    public File mSaveFolderName = null;
    public int mQuality = 100;
    /**
     * Two-element array handed to ExifUtils in insertMediaStore; it is never reassigned here, so
     * callers fill its entries in place.
     */
    public double[] mLatLng = new double[2];
    public int mTagFlag = 0;

    public SaveFileTask(Context context, Uri uri, SaveJobCallback saveJobCallback) {
        this.mContext = context;
        this.mSourceUri = uri;
        this.mSavingTimestamp = System.currentTimeMillis();
        this.mCallback = saveJobCallback;
        // The quoted 'IMG' is literal text, so the name is IMG_ followed by date and time to the
        // second, in the default locale and time zone. Two tasks created within the same second
        // get the same name.
        this.mSaveFileName = new SimpleDateFormat(Save.TIME_STAMP_NAME).format(new Date(this.mSavingTimestamp));
    }

    /**
     * The cursor is already on the first matching row and is closed as soon as the callback
     * returns, so read values during the call and do not keep the cursor.
     */
    public interface ContentResolverQueryCallback {
        void onCursorResult(Cursor cursor);
    }

    public interface SaveJobCallback {
        void onComplete(Uri uri, Path path, Path path2, String str);

        void onTip(int i);

        void onUpdateProgress(int i);
    }

    public static final class Save {
        public static final Bitmap.CompressFormat COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG;
        public static final int COMPRESS_QUALITY = 100;
        public static final String FORMAT_NAME_JPEG = ".jpg";
        public static final String FORMAT_NAME_PNG = ".png";
        public static final String FORMAT_NAME_WBMP = ".bmp";
        public static final String TIME_STAMP_NAME = "'IMG'_yyyyMMdd_HHmmss";
        /**
         * SS pads milliseconds to at least two digits: 7 ms gives 07, while 123 ms still prints as
         * 123.
         */
        public static final String TIME_STAMP_TO_MILLI_SECOND_NAME = "'IMG'_yyyyMMdd_HHmmssSS";
    }

    public final void querySourceCursor(String[] strArr, ContentResolverQueryCallback contentResolverQueryCallback) {
        Cursor cursor = null;
        try {
            // parseId throws if the URI has no numeric last segment; that lands in the catch
            // below, and the callback is skipped.
            long parseId = ContentUris.parseId(this.mSourceUri);
            QueryReq queryReq = new QueryReq.Builder().setDaoType(0).setTableType(0).setProjection(strArr)
                    .setWhere("media_id =  ? ").setWhereArgs(new String[]{String.valueOf(parseId)})
                    .setConvert(new CursorConvert()).build();
            cursor = (Cursor) DataAccess.getAccess().query(queryReq);
            // The callback runs at most once, and only when at least one row matches; on no match
            // or any error the caller's own defaults stay untouched.
            if (cursor != null && cursor.moveToNext()) {
                contentResolverQueryCallback.onCursorResult(cursor);
            }
        } catch (Exception e) {
            GLog.e("SaveFileTask", "querySource error:" + e);
        } finally {
            // Runs on success and failure alike, so the cursor never outlives this method.
            IOUtils.closeQuietly(cursor);
        }
    }

    public final void ensureCameraSaveFolder() {
        this.mSaveFolderName = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() + "/Camera");
        FileOperationUtils.ensureMakeDirectory(this.mSaveFolderName);
    }

    public ContentValues getBaseContentValues() {
        ContentValues contentValues = getContentValues();
        // The dispatcher gets this same ContentValues object, so anything it adds from the source
        // row appears in the returned map. If no row matches, only the base values from
        // getContentValues come back.
        querySourceCursor(sProjection, new ListenerDispatcher(this, contentValues, 10));
        return contentValues;
    }

    public ContentValues getContentValues() {
        // Converts to whole seconds by integer division, so 5999 ms becomes 5; date_added and
        // date_modified get the same value.
        long j = this.mSavingTimestamp / 1000;
        ContentValues contentValues = LogFormatUtils.contentValuesOf("mime_type", "image/jpeg");
        contentValues.put("date_modified", Long.valueOf(j));
        contentValues.put("date_added", Long.valueOf(j));
        contentValues.put("orientation", Integer.valueOf(0));
        contentValues.put("title", this.mSaveFileName);
        return contentValues;
    }

    public Uri insertMediaStore(File file, int i, int i2, ContentValues contentValues) {
        contentValues.put("_display_name", file.getName());
        contentValues.put("_data", file.getAbsolutePath());
        contentValues.put("_size", Long.valueOf(file.length()));
        contentValues.put("width", Integer.valueOf(i));
        contentValues.put("height", Integer.valueOf(i2));
        // From Android R on, tag flags are not added here; insertLocalMedia adds them itself on
        // every API level.
        if (!ApiLevelUtil.isAtLeastAndroidR()) {
            insertTagFlag(contentValues);
        }
        String absolutePath = file.getAbsolutePath();
        try {
            // EXIF is written to the file before the insert. An unreadable file only logs the
            // exception, and the row is still inserted.
            ExifInterface exifInterface = new ExifInterface(absolutePath);
            ExifUtils.setExifForSaveBitmap(this.mSavingTimestamp, exifInterface, this.mLatLng);
        } catch (Exception e) {
            GLog.e("SaveFileTask", "insertMediaStore exifInterface exception :", e);
        }
        // The converter ignores its input and always returns the captured values, so the request
        // inserts exactly the map built above.
        return CommonUtils.buildInsertReq(3, 1).setConvert(new IConvert() {
            @Override
            public Object convert(Object obj) {
                return contentValues;
            }
        }).build().exec();
    }

    // Clears the first set special tag bit before storing the flags.
    public void insertTagFlag(ContentValues contentValues) {
        int i = this.mTagFlag;
        // Checks run in the order 16, 4096, 4, 8192, 16384, and only the first match is cleared.
        // With mTagFlag 20 (16 plus 4), 16 is cleared and 4 is stored; with 8196 (4 plus 8192), 4
        // is cleared and 8192 is stored.
        if ((i & 16) == 16) {
            contentValues.put("tagflags", Integer.valueOf(i & -17));
        } else if ((i & 4096) == 4096) {
            contentValues.put("tagflags", Integer.valueOf(i & -4097));
        } else if ((i & 4) == 4) {
            contentValues.put("tagflags", Integer.valueOf(i & -5));
        } else if ((i & 8192) == 8192) {
            contentValues.put("tagflags", Integer.valueOf(i & -8193));
        } else if ((i & 16384) == 16384) {
            contentValues.put("tagflags", Integer.valueOf(i & -16385));
        } else {
            contentValues.put("tagflags", Integer.valueOf(i));
        }
    }

    public boolean onPrepare() {
        // A one-element array lets the callback hand back a File; the entry stays null when no row
        // matches or the query fails.
        final File[] fileArr = new File[1];
        querySourceCursor(new String[]{"_data", "cshot_id"}, new ListenerDispatcher(this, fileArr, 9));
        File file = fileArr[0];
        // A folder that no longer exists is recreated before the checks below, so the write test
        // that follows applies to a folder that is present.
        if (file != null && !file.exists()) {
            FileOperationUtils.ensureMakeDirectory(file);
        }
        if (file == null) {
            ensureCameraSaveFolder();
        } else if (SandBoxUtils.isSandboxMode()) {
            this.mSaveFolderName = file;
        } else if (!file.canWrite()) {
            ensureCameraSaveFolder();
        } else {
            this.mSaveFolderName = file;
        }
        // Returns true on every path; a failed lookup just selects DCIM/Camera.
        return true;
    }

    public void preloadMediaItem(Uri uri) {
        if (uri == null) {
            GLog.e("SaveFileTask", "preloadMediaItem, uri == null");
            return;
        }
        MediaObject preloadMediaItem = LocalMediaDataHelper.preloadMediaItem(uri);
        // A null result leaves mItemPath at its previous value, and mAlbumPath is then derived
        // from that older path.
        if (preloadMediaItem != null) {
            this.mItemPath = preloadMediaItem.getPath();
        }
        Path path = this.mItemPath;
        if (path != null) {
            this.mAlbumPath = DataManager.getDefaultSetOf(path);
        }
        GLog.d("SaveFileTask", LogTextBuilderUtils.newLogBuilder("preLoadMediaItem, mItemPath = ").append(this.mItemPath).append(", mAlbumPath = ").append(this.mAlbumPath).toString());
    }

    public void insertLocalMedia(Uri uri, File file, ContentValues contentValues) {
        // Returns silently on a null URI or null values, leaving no row inserted and the paths
        // unchanged.
        if (uri != null && contentValues != null) {
            insertTagFlag(contentValues);
            // parseId is not guarded here, so a URI without a numeric id throws to the caller
            // before any insert.
            CommonUtils.buildInsertReq(0, 0).setConvert((IConvert) new MediaInsertConverter(contentValues, ContentUris.parseId(uri), file, 0)).build().exec();
            // Runs after the insert so mItemPath and mAlbumPath refer to the newly recorded item.
            preloadMediaItem(uri);
        }
    }
}
