/*
 * Saves one collage bitmap as a JPEG copy on a background thread and registers it as a media item.
 * The constructor fixes the capture time, which sets both the file name and the date columns.
 * doInBackground checks storage and writes the file through BitmapSaveHelper. It then either takes
 * the sandbox URI or inserts a media record, adds a local media row through insertLocalMedia,
 * requests a media scan and recycles the bitmap. onPostExecute reports a tip code and hands the
 * URI, the save directory and the resolved item and album paths to the Callback.
 */
package com.oplus.gallery.collagepage.save;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import com.oplus.aiunit.vision.CommonUtils;
import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.aiunit.vision.SaveCopyValuesConvert;
import com.oplus.gallery.business_lib.helper.BitmapSaveHelper;
import com.oplus.gallery.business_lib.model.data.base.MediaObject;
import com.oplus.gallery.business_lib.model.data.base.Path;
import com.oplus.gallery.business_lib.model.data.base.source.DataManager;
import com.oplus.gallery.business_lib.model.data.local.utils.LocalMediaDataHelper;
import com.oplus.gallery.collagepage.Config;
import com.oplus.gallery.collagepage.cobox.utils.GLog;
import com.oplus.gallery.foundation.dbaccess.convert.IConvert;
import com.oplus.gallery.foundation.dbaccess.req.InsertReq;
import com.oplus.gallery.foundation.exif.raw.ExifUtils;
import com.oplus.gallery.foundation.fileaccess.data.FileResponse;
import com.oplus.gallery.foundation.util.media.MediaStoreScannerHelper;
import com.oplus.gallery.foundation.util.storage.OplusEnvironment;
import com.oplus.gallery.foundation.util.storage.SandBoxUtils;
import com.oplus.gallery.foundation.util.storage.StorageLimitHelper;
import com.oplus.gallery.standard_lib.file.File;
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils;

import java.io.FileNotFoundException;
import java.sql.Date;
import java.text.SimpleDateFormat;

public class CommonSaveCopyTask extends AsyncTask<Bitmap, Void, Uri> {
    /**
     * Tip codes for Callback.onTip; the task itself passes the literal values 0 to 3 rather than
     * these names.
     */
    public static final int NO_SPACE = 1;
    public static final int SAVE_FAILED_DIMENSION_TOO_LARGE = 2;
    public static final int SAVE_FAILED_ERROR = 3;
    public static final int SAVE_SUCCESS = 0;
    private static final String TAG = "CommonSaveCopyTask";
    public final Callback mCallback;
    public final Context mContext;
    public final String mFileName;
    public Path mItemPath;
    public File mSaveDirectory;
    /**
     * Read once so the file name, datetaken (milliseconds) and date_modified/date_added (seconds)
     * all agree; for example 12 345 ms becomes 12 s in the seconds columns.
     */
    public long mCaptureTime = System.currentTimeMillis();
    /**
     * Set from the FileResponse in doInBackground; insertLocalMedia reads it for the bucket and
     * volume columns, so it must be assigned before that call.
     */
    public File mSavedFile;
    /**
     * Stays null unless a media item is preloaded from the inserted URI and that item has a path.
     */
    public Path mAlbumPath = null;

    /**
     * onTip(1) to onTip(3) are called from the worker thread inside doInBackground, while onTip(0)
     * and onComplete are called from onPostExecute on the main thread.
     */
    public interface Callback {
        void onComplete(Uri uri, String saveDirectory, Path itemPath, Path albumPath);

        void onTip(int tip);
    }

    @SuppressLint({"SimpleDateFormat"})
    public CommonSaveCopyTask(Context context, Callback callback) {
        this.mContext = context;
        this.mCallback = callback;
        // The quoted 'IMG' is literal text, so the name is IMG_, eight date digits, an underscore
        // and six time digits; hour 14, minute 05, second 09 ends the name in _140509.
        this.mFileName = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss").format(new Date(this.mCaptureTime));
        this.mSaveDirectory = new File(Config.ResourceParse.COLLAGE_SAVE_DIRECTORY);
    }

    @Override // android.os.AsyncTask
    public Uri doInBackground(Bitmap... bitmaps) {
        FileResponse fileResponse = null;
        // Only the first bitmap is used; an empty argument array throws
        // ArrayIndexOutOfBoundsException here.
        Bitmap bitmap = bitmaps[0];
        boolean isSaveSuccess = false;
        if (bitmap == null) {
            return null;
        }
        long allocationByteCount = bitmap.getAllocationByteCount();
        // Stops before writing anything when phone storage cannot hold the bitmap's allocation
        // size, sending tip 1 (NO_SPACE). onPostExecute still runs with a null URI, so onComplete
        // follows.
        if (!StorageLimitHelper.hasEnoughStorageSpace(OplusEnvironment.StorageType.PHONE_STORAGE, allocationByteCount)) {
            GLog.d(TAG, "doInBackground, bitmapSize: " + allocationByteCount + ", bitmap.w: " + bitmap.getWidth() + ", bitmap.h: " + bitmap.getHeight());
            this.mCallback.onTip(1);
            return null;
        }
        // date_modified and date_added take seconds, while datetaken above keeps milliseconds.
        long captureTimeSeconds = this.mCaptureTime / 1000;
        ContentValues contentValues = new ContentValues();
        contentValues.put("title", this.mFileName);
        contentValues.put("mime_type", "image/jpeg");
        contentValues.put("datetaken", Long.valueOf(this.mCaptureTime));
        contentValues.put("date_modified", Long.valueOf(captureTimeSeconds));
        contentValues.put("date_added", Long.valueOf(captureTimeSeconds));
        contentValues.put("orientation", (Integer) 0);
        try {
            fileResponse = BitmapSaveHelper.saveAfterCollage(this.mContext, bitmap, this.mSaveDirectory, this.mFileName, Config.Collage.SAVE_COLLAGE_COMPRESS_FORMAT, contentValues, this.mCaptureTime, 90);
            // isSaveSuccess is read later only to choose between tip codes 2 and 3 when the
            // response carries no file.
            isSaveSuccess = true;
        } catch (FileNotFoundException e) {
            GLog.printTrace(TAG, "[saveBitmap] Cannot save bitmap", e);
        } catch (Exception e2) {
            GLog.printTrace(TAG, "[saveBitmap] Cannot save bitmap", e2);
            isSaveSuccess = true;
        }
        // A null response returns null straight away, before any tip, record or recycle.
        if (fileResponse == null) {
            return null;
        }
        Uri uri = null;
        this.mSavedFile = fileResponse.getFile();
        if (this.mSavedFile == null) {
            GLog.e(TAG, "[doInBackground] Bitmap compress failed, uri is null: " + isSaveSuccess);
            if (this.mCallback != null) {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // Tip trace: for a 5000×800 bitmap the width exceeds 4096, so tip 2 is sent. A
                // 3000×40000 bitmap also gets 2, since its height exceeds ten times its width
                // (30000). A 3000×4000 bitmap gets the generic error 3.
                if (!isSaveSuccess || (width <= 4096 && height <= width * 10)) {
                    this.mCallback.onTip(3);
                } else {
                    GLog.d(TAG, "doInBackground, bitmapSize: " + allocationByteCount + ", bitmap.w: " + width + ", bitmap.h: " + height);
                    this.mCallback.onTip(2);
                }
            }
        } else {
            // In sandbox mode the helper has already produced the URI, so no insert happens here;
            // the local media row and the scan below still run.
            if (SandBoxUtils.isSandboxMode()) {
                uri = fileResponse.getUri();
            } else {
                // Fill in the saved file's attributes, then insert the record.
                File savedFile = this.mSavedFile;
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                contentValues.put("_data", savedFile.getAbsolutePath());
                contentValues.put("_size", Long.valueOf(savedFile.length()));
                contentValues.put("_display_name", savedFile.getName());
                contentValues.put("width", Integer.valueOf(width));
                contentValues.put("height", Integer.valueOf(height));
                ExifUtils.setDateTakenToExifInterface(savedFile.getAbsolutePath(), this.mCaptureTime);
                // _size is read again after the EXIF write above, so the record carries the file
                // length after that write.
                contentValues.put("_size", Long.valueOf(savedFile.length()));
                // The record is inserted through the gallery database layer, with
                // SaveCopyValuesConvert supplying the values; a null result later skips
                // preloading.
                uri = new InsertReq.Builder().setDaoType(3).setTableType(1).setConvert(new SaveCopyValuesConvert(this, contentValues)).build().exec();
            }
            // insertLocalMedia returns at once for a null URI, so in that case only the scan runs.
            insertLocalMedia(this.mSavedFile, uri, contentValues);
            MediaStoreScannerHelper.scanFileByMediaStoreSingle(this.mContext, this.mSavedFile.getAbsolutePath(), false);
            if (uri == null) {
                GLog.e(TAG, "preloadMediaItem, uri == null");
            } else {
                // The item path comes from preloading the URI, and the album path is derived from
                // it; both stay null if either lookup fails.
                MediaObject preloadMediaItem = LocalMediaDataHelper.preloadMediaItem(uri);
                if (preloadMediaItem != null) {
                    this.mItemPath = preloadMediaItem.getPath();
                }
                Path path = this.mItemPath;
                if (path != null) {
                    this.mAlbumPath = DataManager.getDefaultSetOf(path);
                }
                GLog.d(TAG, LogMessageBuilder.newLogBuilder("preloadMediaItem, mItemPath = ").append(this.mItemPath).append(", mAlbumPath = ").append(this.mAlbumPath).toString());
            }
            GLog.i(TAG, "[doInBackground] Insert " + uri + "(file:" + this.mSavedFile + ") to Media Database");
        }
        // The bitmap is recycled only on paths that reach this point, so callers must not draw it
        // after a run that gets here.
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return uri;
    }

    /**
     * Adds a row for the saved file to the local media table, keyed by the ID parsed from the URI.
     * It writes into the ContentValues passed in, so afterwards the caller's values also hold
     * these local columns.
     */
    public void insertLocalMedia(final File saveFile, final Uri uri, final ContentValues contentValues) {
        if (uri == null || contentValues == null) {
            return;
        }
        // parseId takes the URI's last path segment, so a URI ending in /42 gives 42; a
        // non-numeric last segment throws NumberFormatException.
        final long mediaId = ContentUris.parseId(uri);
        CommonUtils.buildInsertReq(0, 0).setConvert(new IConvert<Void, ContentValues>() {
            @Override // com.oplus.gallery.foundation.dbaccess.convert.IConvert
            public ContentValues convert(Void input) {
                contentValues.put("_data", saveFile.getAbsolutePath());
                contentValues.put("_size", Long.valueOf(saveFile.length()));
                contentValues.put("_display_name", saveFile.getName());
                contentValues.put("media_id", Long.valueOf(mediaId));
                contentValues.put("media_type", (Integer) 1);
                // The bucket and volume columns use mSavedFile rather than the saveFile parameter;
                // doInBackground passes that same object.
                contentValues.put("bucket_display_name", FilePathUtils.getBucketName(CommonSaveCopyTask.this.mSavedFile));
                contentValues.put("bucket_id", FilePathUtils.getBucketId(CommonSaveCopyTask.this.mSavedFile));
                contentValues.put("is_pending", (Integer) 0);
                contentValues.put("volume_name", FilePathUtils.getLocalVolumeName(CommonSaveCopyTask.this.mSavedFile.getAbsolutePath()));
                return contentValues;
            }
        }).build().exec();
    }

    @Override // android.os.AsyncTask
    public void onPostExecute(Uri uri) {
        if (uri == null) {
            GLog.e(TAG, "[onPostExecute] Bitmap save failed, url is null");
        } else {
            GLog.v(TAG, "[onPostExecute] Url has been inserted!");
            if (this.mCallback != null) {
                this.mCallback.onTip(0);
            }
        }
        if (this.mCallback != null) {
            // The directory path is normally present, because the constructor always sets
            // mSaveDirectory.
            File file = this.mSaveDirectory;
            this.mCallback.onComplete(uri, file != null ? file.getAbsolutePath() : null, this.mItemPath, this.mAlbumPath);
        }
    }
}
