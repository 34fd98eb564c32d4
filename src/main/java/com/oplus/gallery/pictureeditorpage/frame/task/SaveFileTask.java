/*
 * Saves an edited bitmap as a new gallery image and registers it in the platform media store and
 * the gallery's local media table. It runs as an AsyncLoader job: onPrepare reads the source
 * item's row and picks a writable save folder into mSaveFolderName, then onRun writes a temporary
 * file, copies tag flags and EXIF into it, moves it to its final name and inserts the database
 * rows. State passes between steps through the public fields: onPrepare must run before onRun, or
 * onRun finds no folder and reports SAVE_FAILED_ERROR. After a save attempt onRun may recycle or
 * delete the source picture, warms the thumbnail cache, and reports through SaveJobCallback, with
 * onTip for the status code and then onComplete.
 */
package com.oplus.gallery.pictureeditorpage.frame.task;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.ColorSpace;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.system.ErrnoException;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.oplus.aiunit.vision.SaveFileContentValuesConverter;
import com.oplus.aiunit.vision.SavedFileTagFlagsConverter;
import com.oplus.aiunit.vision.CallbackRouter;
import com.oplus.gallery.business_lib.helper.BitmapSaveHelper;
import com.oplus.gallery.business_lib.model.data.base.MediaObject;
import com.oplus.gallery.business_lib.model.data.base.Path;
import com.oplus.gallery.business_lib.model.data.base.item.LocalMediaItem;
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;
import com.oplus.gallery.business_lib.model.data.base.source.DataManager;
import com.oplus.gallery.business_lib.model.data.base.utils.ImageTypeUtils;
import com.oplus.gallery.business_lib.model.data.local.utils.LocalMediaDataHelper;
import com.oplus.gallery.business_lib.recycleBin.RecycleHelper;
import com.oplus.gallery.business_lib.seniorpicked.SeniorPickedScoreShare;
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils;
import com.oplus.gallery.foundation.database.util.DatabaseUtils;
import com.oplus.gallery.foundation.dbaccess.DataAccess;
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert;
import com.oplus.gallery.foundation.dbaccess.convert.IConvert;
import com.oplus.gallery.foundation.dbaccess.req.DeleteReq;
import com.oplus.gallery.foundation.dbaccess.req.InsertReq;
import com.oplus.gallery.foundation.dbaccess.req.QueryReq;
import com.oplus.gallery.foundation.dbaccess.req.UpdateReq;
import com.oplus.gallery.foundation.exif.raw.ExifUtils;
import com.oplus.gallery.foundation.fileaccess.FileAccessManager;
import com.oplus.gallery.foundation.fileaccess.GalleryFileProvider;
import com.oplus.gallery.foundation.fileaccess.data.DeleteFileRequest;
import com.oplus.gallery.foundation.fileaccess.data.FileResponse;
import com.oplus.gallery.foundation.fileaccess.extension.OpenFileMode;
import com.oplus.gallery.foundation.fileaccess.utils.FileOperationUtils;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.debug.GTrace;
import com.oplus.gallery.foundation.util.ext.UriExtKt;
import com.oplus.gallery.foundation.util.mask.PathMask;
import com.oplus.gallery.foundation.util.media.MimeTypeUtils;
import com.oplus.gallery.foundation.util.storage.OplusEnvironment;
import com.oplus.gallery.foundation.util.storage.SandBoxUtils;
import com.oplus.gallery.foundation.util.storage.StorageLimitHelper;
import com.oplus.gallery.framework.abilities.BuildConfig;
import com.oplus.gallery.framework.abilities.caching.CacheOperation;
import com.oplus.gallery.framework.abilities.resourcing.IResourcingAbility;
import com.oplus.gallery.framework.abilities.resourcing.key.ResourceKey;
import com.oplus.gallery.framework.abilities.resourcing.key.ResourceKeyFactory;
import com.oplus.gallery.framework.abilities.resourcing.options.ResourceGetOptions;
import com.oplus.gallery.framework.abilities.resourcing.result.ImageResult;
import com.oplus.gallery.framework.app.GalleryApplication;
import com.oplus.gallery.pictureeditorpage.frame.data.SaveFileTaskInfo;
import com.oplus.gallery.pictureeditorpage.frame.processor.AsyncLoader;
import com.oplus.gallery.standard_lib.file.File;
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils;
import com.oplus.gallery.standard_lib.util.io.IOUtils;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

/**
 * a save file task for saving a copied bitmap to local media database,
 * define some constant like success, no_space error and so on.
 * initialize bitmap info data from the data of which sending from the sender.
 */
public class SaveFileTask implements AsyncLoader.Job<Bitmap>, IProcessOriginalFile, ISaveFileTaskListener {
    /**
     * default exif Orientation.
     */
    public static final int DEFAULT_EXIF_ORIENTATION = 1;
    /**
     * callback parameters for not enough space.
     */
    public static final int NO_SPACE = 1;
    /**
     * callback parameters for save successfully.
     */
    public static final int SAVE_SUCCESS = 0;
    /**
     * callback parameters for saving failed.
     */
    public static final int SAVE_FAILED_DIMENSION_TOO_LARGE = 2;
    /**
     * callback parameters for saving failed with error.
     */
    public static final int SAVE_FAILED_ERROR = 3;
    /**
     * source id.
     */
    public int mSourceId;
    /**
     * tag flags.
     */
    public int mTagFlags = 0;
    /**
     * context.
     */
    public Context mContext;
    /**
     * save directory.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    public File mSaveFolderName;
    private static final String TAG = "SaveFileTask";
    /**
     * Column order here must match the PROJECTION_* index constants below, so reordering or
     * inserting a column means renumbering those constants too.
     */
    public static final String[] PROJECTION_COLUMNS = new String[]{
            "datetaken", "media_id", "_data", "tagflags",
            "mime_type", "latitude", "longitude", "is_favorite",
            "sync_status", "cshot_id"
    };
    /**
     * source path of the bitmap.
     */
    public String mSourcePath;
    /**
     * mime type of the bitmap.
     */
    public String mMimeType;
    /**
     * quality of the bitmap.
     */
    public int mQuality = 100;
    /**
     * latitude and longitude of the bitmap.
     */
    public double[] mLatLng = new double[2];
    /**
     * a flag represent whether original picture is recycled.
     */
    public boolean mRecycleOriginPicture = false;
    /**
     * is the original picture deleted after edited.
     */
    public boolean mDeleteOriginPictureAfterEdited = false;
    /**
     * album path.
     */
    public Path mAlbumPath;
    /**
     * Each index is the position of its column in PROJECTION_COLUMNS, e.g. index 2 reads "_data",
     * the source file path.
     */
    public static final int PROJECTION_DATE_TAKEN = 0;
    public static final int PROJECTION_SOURCE_ID = 1;
    public static final int PROJECTION_SOURCE_PATH = 2;
    public static final int PROJECTION_TAG_FLAGS = 3;
    public static final int PROJECTION_MIME_TYPE = 4;
    public static final int PROJECTION_LATITUDE = 5;
    public static final int PROJECTION_LONGITUDE = 6;
    public static final int PROJECTION_IS_FAVORITE = 7;
    public static final int PROJECTION_SYNC_STATUS = 8;
    public static final int PROJECTION_CSHOT_ID = 9;
    /**
     * source uri.
     */
    public Uri mSourceUri;
    /**
     * color space info.
     */
    public ColorSpace mColorSpace;
    /**
     * bitmap to be saved.
     */
    public Bitmap mBitmap;
    /**
     * weak bitmap reference to be saved.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    public WeakReference<Bitmap> mBitmapRef = null;
    /**
     * cshot id.
     */
    public Long mCshotId;
    /**
     * sync status.
     */
    public int mSyncStatus;
    /**
     * favorite flag.
     */
    public String mIsFavor;
    /**
     * model type
     */
    public String mModelType;
    /**
     * save file name.
     */
    public String mSaveFileName;
    /**
     * item path.
     */
    public Path mItemPath;
    /**
     * bitmap supplier.
     */
    public Supplier<Bitmap> mBitmapSupplier;
    /**
     * after edit done will return item uri,saved file,item path to caller.
     */
    public SaveJobCallback mCallback;
    /**
     * saved file.
     */
    public File mSaveFile;
    /**
     * save timestamp.
     */
    public long mSavingTimestamp;

    /**
     * save job interface callback.
     */
    public interface SaveJobCallback {
        /**
         * return every tips.
         *
         * @param tip tip.
         */
        void onTip(int tip);

        /**
         * return the result when saving ends.
         *
         * @param uri        uri
         * @param pictureUri path of picture.
         * @param albumPath  path of album.
         * @param saveFile   saved file.
         * @param bitmap     bitmap.
         */
        void onComplete(Uri uri, Path pictureUri, Path albumPath, String saveFile, Bitmap bitmap);
    }

    /**
     * Interface captures the result of querying the content resolver.
     */
    public interface ContentResolverQueryCallback {
        /**
         * Receives result.
         *
         * @param cursor Cursor result of query.
         */
        void onCursorResult(Cursor cursor);
    }

    /**
     * constructor without a bitmap supplier.
     *
     * @param context               context
     * @param saveFileTaskInfo      saveFileTaskInfo
     * @param saveJobCallback       saveJobCallback
     */
    public SaveFileTask(Context context, SaveFileTaskInfo saveFileTaskInfo, SaveJobCallback saveJobCallback) {
        // With a null supplier, onRun can only use the bitmap held weakly from saveFileTaskInfo;
        // if that has been collected, the save fails with SAVE_FAILED_ERROR.
        this(context, saveFileTaskInfo, null, saveJobCallback);
    }

    /**
     * constructor.
     *
     * @param context               context
     * @param saveFileTaskInfo      saveFileTaskInfo
     * @param bitmapSupplier        bitmapSupplier
     * @param saveJobCallback       saveJobCallback
     * @see SaveFileTaskInfo
     * @see SaveJobCallback
     */
    public SaveFileTask(Context context, SaveFileTaskInfo saveFileTaskInfo,
                        Supplier<Bitmap> bitmapSupplier, SaveJobCallback saveJobCallback) {
        mContext = context;
        mSourceUri = saveFileTaskInfo.getSourceBitmapProfile().getSourceUri();
        mColorSpace = saveFileTaskInfo.getSourceBitmapProfile().getColorSpace();
        mRecycleOriginPicture = saveFileTaskInfo.getRecycleOriginPicture();
        mDeleteOriginPictureAfterEdited = saveFileTaskInfo.getDeleteOriginPictureAfterEdited();
        mQuality = saveFileTaskInfo.getQuality();
        mBitmapSupplier = bitmapSupplier;
        // Held weakly so this task does not keep the editor's bitmap alive; onRun falls back to
        // mBitmapSupplier when the reference has been cleared.
        mBitmapRef = new WeakReference<Bitmap>(saveFileTaskInfo.getBitmap());
        mModelType = saveFileTaskInfo.getModelType();
        mCallback = saveJobCallback;
        // One timestamp feeds the file name, the date columns in getBaseContentValues and the EXIF
        // written in insertMediaStore, so all three agree.
        mSavingTimestamp = System.currentTimeMillis();
        // The quoted 'IMG' is emitted literally, giving names such as IMG_ plus eight date digits,
        // an underscore and six time digits; two tasks created in the same second share a name,
        // and onRun's temp file adds the thread id while saveToNewFileIfExists handles an existing
        // export file.
        mSaveFileName = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss").format(
                new Date(mSavingTimestamp));
        GLog.d(TAG, "SaveFileTask, mRecycleOriginPicture=" + mRecycleOriginPicture
                + " ,mDeleteOriginPictureAfterEdited=" + mDeleteOriginPictureAfterEdited);
    }

    /**
     * update media store.
     *
     * @param uri       uri
     * @param saveFile  saveFile
     * @param tagFlags  tagFlags
     * @return  resultStatus
     */
    @WorkerThread
    public static boolean updateLocalMediaStore(Uri uri, File saveFile, int tagFlags) {
        // A missing file makes the method return false before any request is built.
        if (saveFile == null) {
            GLog.e(TAG, "updateLocalMediaStore failed with file null.");
            return false;
        }
        // Only a positive id taken from the uri's last segment is accepted; a parse result of 0 or
        // -1 ends the update with false.
        long mediaId = UriExtKt.parseId(uri);
        if (mediaId <= 0) {
            GLog.e(TAG, "updateLocalMediaStore failed with mediaId invalid for uri " + uri);
            return false;
        }

        // dao and table type 0 are the same pair that onPrepare queries and insertLocalMedia
        // writes, so this update targets the row keyed by media_id there.
        final int daoType = 0;
        final int tableType = 0;
        // The converter builds the column values from tagFlags and saveFile; the where clause
        // embeds the numeric id directly, so only the matching media_id row is changed.
        UpdateReq updateReq = new UpdateReq.Builder().setDaoType(daoType).setTableType(tableType)
                .setConvert(new SavedFileTagFlagsConverter(tagFlags, saveFile, 2))
                .setWhere("media_id = " + mediaId)
                .build();
        // true means the request was executed, not that a row was found; the row count from exec
        // is not checked.
        updateReq.exec();
        return true;
    }

    /**
     * Open a file descriptor, returning null if the file can't be opened.
     *
     * @param uri  Uri.
     * @param mode file mode.
     * @return ParcelFileDescriptor
     */
    public final ParcelFileDescriptor getFileDescriptorSafely(Uri uri, String mode) {
        // FileNotFoundException is turned into a null return, so every caller must test for null
        // before using the descriptor.
        ParcelFileDescriptor fileDescriptor = null;
        try {
            // mode is a ContentResolver mode string such as the ones OpenFileMode supplies,
            // read-only or read-write.
            fileDescriptor = mContext.getContentResolver().openFileDescriptor(uri, mode);
        } catch (FileNotFoundException e) {
            GLog.w(TAG, "getFileDescriptorSafely, open fd fail:" + e.getMessage());
        }
        // The caller owns the returned descriptor and must close it, as migrateExifData does right
        // after reading or writing.
        return fileDescriptor;
    }

    /**
     * Copy the exif data of the source picture to the destination file.
     *
     * @param sourceUri    uri of the source picture.
     * @param sourcePath   path of the source picture.
     * @param destUri      uri of the destination file.
     * @param targetWidth  width written to exif.
     * @param targetHeight height written to exif.
     */
    public final void migrateExifData(Uri sourceUri, String sourcePath, Uri destUri, int targetWidth,
                                   int targetHeight) {
        ExifUtils.ExifEntry exifEntry = null;
        // The source descriptor is closed as soon as the EXIF is read, before any destination
        // descriptor is opened.
        ParcelFileDescriptor pfd = getFileDescriptorSafely(sourceUri, OpenFileMode.MODE_READ.getMode());
        if (pfd != null) {
            exifEntry = ExifUtils.readExif(pfd.getFileDescriptor());
            IOUtils.closeQuietly(pfd);
        } else {
            // Only this tip is sent; onRun keeps going after this method returns and may later
            // send a second tip for the same save.
            callbackMsg(SAVE_FAILED_ERROR);
            return;
        }
        // When the edition flag in BuildConfig is set, raw sources skip the raw-specific parsing
        // and keep whatever readExif produced.
        if (!BuildConfig.isRealmeEdition) {
            // If image is raw, parse raw exif data.
            MediaObject media = LocalMediaDataHelper.preloadMediaItem(sourceUri);
            // A raw file path is parsed by path; otherwise a raw mime type reported by the content
            // resolver is parsed through the uri, so sources without a file path are still
            // handled.
            if (media != null && ImageTypeUtils.isRawFilePath(media.getPath())) {
                exifEntry = ExifUtils.parseRawExif(exifEntry, sourcePath);
            } else if (MimeTypeUtils.isRaw(ContextGetter.context.getContentResolver().getType(sourceUri))) {
                exifEntry = ExifUtils.parseRawExif(exifEntry, sourceUri);
            }
        }
        if (exifEntry == null) {
            GLog.e(TAG, "migrateExifData, exifEntry is null.");
            return;
        }
        // The user comment records the current mTagFlags, so updateTagFlags must run before this
        // method, as onRun orders it.
        String newComment = "Oplus_" + mTagFlags;
        exifEntry.setUserComment(newComment);
        // Orientation is set to the default 1 and the size to targetWidth by targetHeight, the
        // bitmap's own dimensions, rather than the source's values.
        exifEntry.setOrientation(String.valueOf(DEFAULT_EXIF_ORIENTATION));
        exifEntry.setImageWidth(String.valueOf(targetWidth));
        exifEntry.setImageLength(String.valueOf(targetHeight));
        // Opened read-write because writeExif updates the file in place; if it cannot be opened,
        // the EXIF is silently not written.
        pfd = getFileDescriptorSafely(destUri, OpenFileMode.MODE_READ_AND_WRITE.getMode());
        if (pfd != null) {
            ExifUtils.writeExif(pfd.getFileDescriptor(), exifEntry);
            IOUtils.closeQuietly(pfd);
        }
    }

    /**
     * create default save folder if getSaveDirectory failed.
     */
    public final void createDefaultSaveFolder() {
        // Falls back to DCIM/Camera on primary external storage and creates the folder if needed;
        // onRun still checks that it exists and is a directory.
        mSaveFolderName = new com.oplus.gallery.standard_lib.file.File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath()
                        + "/Camera");
        FileOperationUtils.ensureMakeDirectory(mSaveFolderName);
    }

    /**
     * callback message.
     *
     * @param msg msg
     */
    public void callbackMsg(int msg) {
        // Without a callback the status code is dropped and nothing else reports it.
        if (mCallback != null) {
            mCallback.onTip(msg);
        }
    }

    /**
     * Get base contentValues for media information.
     *
     * @return content values.
     */
    public ContentValues getBaseContentValues() {
        // MediaStore date columns are in seconds, so milliseconds are divided by 1000, e.g. 12,345
        // ms gives 12.
        long dateModifed = mSavingTimestamp / 1000L;
        // put common values.
        ContentValues values = new ContentValues();
        values.put("date_modified", dateModifed);
        values.put("date_added", dateModifed);
        values.put("orientation", 0);
        // An empty mSourcePath means the source was not resolved to a file; only a gallery content
        // uri can still supply a mime type, and datetaken and is_favorite are left out.
        if (TextUtils.isEmpty(mSourcePath)) {
            // mMimeType is overwritten here from the media item, and onRun later reads it to
            // choose the encoder for the temp file.
            if (GalleryFileProvider.isGalleryUri(mSourceUri)) {
                Path path = DataManager.findPathByUri(mSourceUri, null);
                MediaObject mediaObject = DataManager.getMediaObject(path);
                if (mediaObject instanceof MediaItem) {
                    mMimeType = ((MediaItem) mediaObject).getMimeType();
                    values.put("mime_type", getOutputMimeType());
                }
            } else {
                GLog.e(TAG, "parseUri unknown mSourceUri = "
                        + PathMask.INSTANCE.mask(mSourceUri.toString()));
            }
        } else {
            // datetaken uses the full millisecond timestamp, unlike the second-based date columns
            // above.
            values.put("mime_type", getOutputMimeType());
            values.put("datetaken", mSavingTimestamp);
            // is_favorite is copied only when the original is going to the recycle bin, so the new
            // copy keeps the favourite mark the original loses.
            if (mRecycleOriginPicture) {
                values.put("is_favorite", mIsFavor);
            }
        }
        return values;
    }

    /**
     * Get the mimetype for the saved picture.
     *
     * @return The mimetype of the saved picture.
     */
    public String getOutputMimeType() {
        String retType;
        // Source types that the helper marks as supporting a lossless cache are reported as PNG;
        // every other type, including null, is reported as JPEG.
        if (ImageTypeUtils.supportLosslessCache(mMimeType)) {
            retType = "image/png";
        } else {
            retType = "image/jpeg";
        }
        return retType;
    }

    /**
     * insert the saved file into the local media database.
     *
     * @param uri       uri of the saved file.
     * @param saveFile  saved file.
     * @param values    content values.
     */
    public void insertLocalMedia(Uri uri, File saveFile, ContentValues values) {
        // A null uri happens when the media store insert fails; nothing is written and mItemPath
        // and mAlbumPath stay unchanged.
        if (uri == null || values == null) {
            return;
        }
        // The id from the media store uri links the local row to the media store row, and the
        // converter receives this task so it can read its fields.
        long id = ContentUris.parseId(uri);
        final InsertReq localInsertReq = new InsertReq.Builder().setDaoType(0).setTableType(0)
                .setConvert(new SaveFileContentValuesConverter(this, values, id, saveFile))
                .build();
        // The returned uri is only logged; callers keep using the media store uri.
        Uri resultUri = localInsertReq.exec();
        GLog.d(TAG, "insertLocalMedia, result uri = " + resultUri);

        // Sets mItemPath and mAlbumPath, which onRun passes to loadThumbnail and onComplete.
        preloadMediaItem(uri);
    }

    /**
     * insert media store.
     *
     * @param saveFile       saveFile
     * @param contentValues  contentValues
     * @return  uri
     */
    public Uri insertMediaStore(File saveFile, ContentValues contentValues) {
        // File metadata is taken from the file already on disk, so _size is the final compressed
        // length.
        contentValues.put("title", FilePathUtils.getTitle(saveFile));
        contentValues.put("_display_name", saveFile.getName());
        contentValues.put("_data", saveFile.getAbsolutePath());
        contentValues.put("_size", saveFile.length());
        String absolutePath = saveFile.getAbsolutePath();

        // A failure to open or update the EXIF is logged and the insert still proceeds.
        try {
            ExifInterface exifInterface = new ExifInterface(absolutePath);
            //need set latitude longitude for image set
            ExifUtils.setExifForSaveBitmap(mSavingTimestamp, exifInterface, mLatLng);

        } catch (Exception e) {
            GLog.e(TAG, "insertContent exifInterface exception :", e);
        }

        // dao type 3 and table type 1 are the pair also used to delete the original in
        // processOriginalFile, so inserts and deletes use the same store.
        final int daoType = 3;
        final int tableType = 1;
        InsertReq insertReq = new InsertReq.Builder().setDaoType(daoType).setTableType(tableType)
                .setConvert(new IConvert<Void, ContentValues>() {
                    @Override
                    public ContentValues convert(Void unused) {
                        return contentValues;
                    }
                }).build();
        // The uri returned here replaces the one from saveToNewFileIfExists in onRun and may be
        // null.
        return insertReq.exec();
    }

    /**
     * process Original File.
     */
    @Override
    public void processOriginalFile() {
        // Runs only after a successful export and only for a source with a known file path.
        if (mSaveFile == null || TextUtils.isEmpty(mSourcePath)) {
            GLog.i(TAG, "[processOriginalFile] No need to process original file");
            return;
        }
        // Recycling takes precedence: when both flags are set, the original goes to the recycle
        // bin and is not deleted.
        if (mRecycleOriginPicture) {
            Path sourcePicturePath = LocalMediaDataHelper.getPathByFilePath(mSourcePath);
            if (sourcePicturePath == null) {
                GLog.w(TAG, "[recycleOriginPicture] cannot get source path");
            } else {
                RecycleHelper recycleHelper = new RecycleHelper();
                List<Path> list = Collections.singletonList(sourcePicturePath);
                recycleHelper.recycle(list, true);
            }
        } else if (mDeleteOriginPictureAfterEdited) {
            // A missing original ends the method without touching any database row.
            File originFile = new File(mSourcePath);
            if (!originFile.exists()) {
                GLog.d(TAG, "deleteOriginPicAfterEdited, file doesn't exist");
                return;
            }
            // The file access manager gets both the file and mSourceId, so it can remove the file
            // and its media record together.
            FileAccessManager fileAccessManager = FileAccessManager.getInstance();
            fileAccessManager.delete(ContextGetter.context, new DeleteFileRequest.Builder()
                    .setFile(originFile).setImage(true).setMediaId(mSourceId).builder());
            // Outside sandbox mode the media store row is also deleted by _id; in sandbox mode
            // only the file access request is made.
            if (!SandBoxUtils.isSandboxMode()) {
                final int daoType = 3;
                final int tableType = 1;
                StringBuilder selection = new StringBuilder();
                // Builds a selection of the form _id IN ( id ) containing only mSourceId.
                selection.append("_id").append(" IN ( ").append(mSourceId).append(")");

                final DeleteReq deleteReq = new DeleteReq.Builder()
                        .setDaoType(daoType).setTableType(tableType).setWhere(selection.toString())
                        .build();
                GLog.d(TAG, "deleteOriginPicAfterEdited, deleteResult = " + deleteReq.exec());
            }
        }
    }

    /**
     * tag flag Join.
     *
     * @param contentValues  contentValues
     */
    public void updateTagFlags(ContentValues contentValues) {
        // Clearing and then adding keeps old flags from the source from being carried into the new
        // file, while subclasses can add their own.
        mTagFlags = removeTagFlags(mTagFlags);
        // Runs after removal, so flags added by an override are never cleared by the mask.
        mTagFlags = insertTagFlags(mTagFlags);
        contentValues.put("tagflags", mTagFlags);
    }

    /**
     * remove tag flags.
     *
     * @param tagFlags tagFlags
     * @return tagFlags
     */
    public int removeTagFlags(int tagFlags) {
        // Clears every bit set in the mask and keeps the rest, e.g. 0x15 becomes 0x1 because the
        // bits of 0x14 are in the mask while bit 0x1 is not.
        return tagFlags & ~0xe77014;
    }

    /**
     * insert tag flags.
     *
     * @param tagFlags tagFlags
     * @return tagFlags
     */
    public int insertTagFlags(int tagFlags) {
        // Returns the input unchanged here; a subclass can override it to set extra bits.
        return tagFlags;
    }

    /**
     * write other data.
     *
     * @param uri  uri of the saved temp file
     */
    public void writeOtherData(Uri uri) {
    }

    /**
     * Reads the source row, then picks mSaveFolderName; it always returns true, even when the
     * source query fails, and failures surface later in onRun.
     */
    @Override
    public boolean onPrepare() {
        // Query the source path, mime type and tag flags of the source item.
        final int tableType = 0;
        // The row is handed to a CallbackRouter built around this task, so any fields it sets are
        // in place before the save directory is chosen below.
        ContentResolverQueryCallback querySourceCallBack = new CallbackRouter(this, 7);
        Cursor cursor = null;
        try {
            long mediaId = UriExtKt.parseId(mSourceUri);
            // A source uri whose last segment is not numeric gives -1 and skips the query, leaving
            // mSourcePath empty so the default folder is used.
            if (mediaId == -1L) {
                GLog.e(TAG, "querySource parseId invalid. mSourceUri: "
                        + PathMask.INSTANCE.mask(mSourceUri.toString()));
            } else {
                final String where = "media_id =  ? ";
                final String[] whereArgs = {String.valueOf(mediaId)};
                final int daoType = 0;
                QueryReq queryReq = new QueryReq.Builder<Cursor>().setDaoType(daoType).setTableType(tableType)
                        .setProjection(PROJECTION_COLUMNS).setWhere(where).setWhereArgs(whereArgs)
                        .setConvert(new CursorConvert()).build();
                cursor = (Cursor) DataAccess.getAccess().query(queryReq);
                // Only the first matching row is used.
                if (cursor != null && cursor.moveToNext()) {
                    querySourceCallBack.onCursorResult(cursor);
                }
            }
        } catch (Exception ex) {
            GLog.e(TAG, "querySource error:" + ex);
        } finally {
            // The cursor is closed on every path, including when the query throws.
            IOUtils.closeQuietly(cursor);
        }

        File saveDirectory = null;
        // Without a source path no directory can be derived, so saveDirectory stays null and the
        // default folder is used.
        if (TextUtils.isEmpty(mSourcePath)) {
            GLog.w(TAG, "getSaveDirectory, mSourcePath=null, return");
        } else {
            File sourcePath = new File(mSourcePath);
            File sourceFolder = sourcePath.getParentFile();
            // For a valid burst id the source sits two folders below the target, so the folder is
            // taken from two parents further up.
            if (DatabaseUtils.isCShotIdValid(mCshotId)) {
                // burst shot files sit two levels deeper, use the folder above them
                File thirdLevelFolder = sourceFolder.getParentFile();
                sourceFolder = thirdLevelFolder.getParentFile();
            }
            saveDirectory = sourceFolder;
            if (saveDirectory != null) {
                String path = saveDirectory.getAbsolutePath();
                String multiApp = OplusEnvironment.getLocalMultiAppPath();
                String internal = OplusEnvironment.getInternalPath();
                String external = OplusEnvironment.getExternalPath();
                String otg = OplusEnvironment.getCurrentOtgPath(path);

                //change multiApp, otg or external path to internal path
                if (!TextUtils.isEmpty(internal) && !path.startsWith(internal)) {
                    // Paths under external, multi-app or OTG storage are rewritten to the same
                    // relative path on internal storage, e.g. /ext/DCIM/X with external /ext and
                    // internal /int becomes /int/DCIM/X; a path already under internal is left as
                    // is.
                    if (!TextUtils.isEmpty(external) && path.startsWith(external)) {
                        String internalCacheStr = path.replaceFirst(external, internal);
                        saveDirectory = new File(internalCacheStr);
                    } else if (!TextUtils.isEmpty(multiApp) && path.startsWith(multiApp)) {
                        String internalCacheStr = path.replaceFirst(multiApp, internal);
                        saveDirectory = new File(internalCacheStr);
                    } else if (!TextUtils.isEmpty(otg) && path.startsWith(otg)) {
                        String internalCacheStr = path.replaceFirst(otg, internal);
                        saveDirectory = new File(internalCacheStr);
                    }
                }
            }
        }
        // The rewritten internal folder may not exist yet, so it is created before the writability
        // test.
        if (saveDirectory != null && !saveDirectory.exists()) {
            FileOperationUtils.ensureMakeDirectory(saveDirectory);
        }
        if (saveDirectory == null) {
            createDefaultSaveFolder();
        } else {
            // In sandbox mode the folder is used without a canWrite test; elsewhere an unwritable
            // folder falls back to DCIM/Camera.
            if (SandBoxUtils.isSandboxMode()) {
                mSaveFolderName = saveDirectory;
            } else {
                if (!saveDirectory.canWrite()) {
                    createDefaultSaveFolder();
                } else {
                    mSaveFolderName = saveDirectory;
                }
            }
        }
        return true;
    }

    /**
     * Returns null on every path; results are reported only through the callback, never through
     * the job's return value.
     */
    @Override
    public Bitmap onRun(AsyncLoader.JobContext jobContext) throws ErrnoException, FileNotFoundException {
        // Covers both onPrepare not having run and the chosen folder having vanished or being a
        // file.
        if (mSaveFolderName == null || !mSaveFolderName.exists() || !mSaveFolderName.isDirectory()) {
            GLog.w(TAG, "onRun, illegal mSaveFolderName, folder name=" + mSaveFolderName);
            callbackMsg(SAVE_FAILED_ERROR);
            return null;
        }
        // Prefer the bitmap held by mBitmapRef, otherwise take it from mBitmapSupplier.
        Bitmap bitmap = mBitmapRef != null ? mBitmapRef.get() : null;
        // Either source may yield null, and both are tried before the save fails.
        if (bitmap == null) {
            bitmap = mBitmapSupplier != null ? mBitmapSupplier.get() : null;
        }
        // Stored in a field so onComplete can pass the same bitmap back to the caller.
        mBitmap = bitmap;
        if (mBitmap == null) {
            GLog.w(TAG, "onRun, bitmap is null!");
            callbackMsg(SAVE_FAILED_ERROR);
            return null;
        }

        // The check runs before any file is written, so a NO_SPACE tip leaves nothing on disk.
        if (!isSpaceAvailable(mBitmap)) {
            GLog.w(TAG, "onRun, space not available!");
            callbackMsg(NO_SPACE);
            return null;
        }

        // The hook runs before the content values are built, so a subclass can set fields they
        // read.
        onSaveFileStart();
        // Built before saving so updateTagFlags and saveToNewFileIfExists add to the same values
        // later inserted into both databases.
        ContentValues contentValues = getBaseContentValues();

        // The source mime type, possibly refreshed in getBaseContentValues, picks both the temp
        // file encoder and the export file's extension.
        final String mimeType = mMimeType;
        int width = mBitmap.getWidth();
        int height = mBitmap.getHeight();
        Uri resultUri = null;
        boolean updateSaveStatus = false;
        // Starts true so an exception before the temp file check is reported as a failure tip
        // rather than skipped.
        boolean tempFileSaved = true;
        try {
            // The thread id suffix keeps tasks running on different threads, which may share
            // mSaveFileName, from writing the same temp file.
            File outputFile = new File(BitmapSaveHelper.getEditTmp(mContext),
                    mSaveFileName + "_" + Thread.currentThread().getId());

            // Save bitmap.
            BitmapSaveHelper.saveBitmapToFile(mBitmap, mimeType, mColorSpace, mQuality, outputFile);
            if (!outputFile.exists()) {
                GLog.e(TAG, "saveFile, save temp file fail! return null");
                tempFileSaved = false;
            } else {
                // Update tag flags for recycle.
                updateTagFlags(contentValues);

                // Check output file by Uri, migrate exif.
                Uri tmpUri = GalleryFileProvider.fromFile(mContext, outputFile);
                // Width and height come from the bitmap, so the EXIF size matches the saved
                // pixels.
                migrateExifData(mSourceUri, mSourcePath, tmpUri, width, height);

                // Other info store.
                writeOtherData(tmpUri);

                // The extension follows the compress format for the source mime type.
                File exportFile = BitmapSaveHelper.getSaveFile(mContext, mSaveFolderName, mSaveFileName,
                        BitmapSaveHelper.getCompressFormatByMimeType(mimeType));
                // switch public dir for save.
                exportFile = FilePathUtils.switchToPublicDir(exportFile, true);
                // The helper moves the temp file to exportFile or, when the name is taken, to a
                // new file, returning the final file and its uri.
                FileResponse fileResponse = BitmapSaveHelper.saveToNewFileIfExists(mContext, exportFile,
                        outputFile, contentValues, true, false, true);
                // Set after the copy call returns, so a null response is later reported as
                // SAVE_FAILED_DIMENSION_TOO_LARGE rather than as a general error.
                updateSaveStatus = true;
                // A null response leaves mSaveFile null, so no thumbnail is loaded and onComplete
                // gets a null folder.
                if (fileResponse != null) {
                    mSaveFile = fileResponse.getFile();
                    resultUri = fileResponse.getUri();
                }
            }
        } catch (FileNotFoundException ex) {
            // updateSaveStatus stays false here, so a missing file ends with SAVE_FAILED_ERROR.
            GLog.e(TAG, "saveFile, Cannot save bitmap", ex);
        } catch (Exception ex) {
            GLog.e(TAG, "saveFile, Cannot save bitmap", ex);
            // Any other exception counts as a status update and, with a null uri, gives
            // SAVE_FAILED_DIMENSION_TOO_LARGE.
            updateSaveStatus = true;
        }
        // When the temp file was never written no tip is sent here, but the original-file step,
        // thumbnail and onComplete below still run.
        if (tempFileSaved) {
            contentValues.put("width", width);
            contentValues.put("height", height);
            // resultUri is non-null only after the copy step returned a response with a uri.
            if (resultUri != null) {
                // Outside sandbox mode the media store insert result replaces the copy step's uri;
                // in sandbox mode that uri is kept as is.
                if (!SandBoxUtils.isSandboxMode()) {
                    resultUri = insertMediaStore(mSaveFile, contentValues);
                }
                // Fills mItemPath and mAlbumPath through preloadMediaItem before the thumbnail
                // load and onComplete below.
                insertLocalMedia(resultUri, mSaveFile, contentValues);
                // Passes the source and new file paths together with mModelType to the shared
                // selection data.
                new SeniorPickedScoreShare().syncSetAsSeniorPickedData(mModelType, mSourcePath,
                        mSaveFile.getAbsolutePath());
                GLog.d(TAG, "saveFile, Insert: " + resultUri + "(file:" + mSaveFile + ", length:"
                        + mSaveFile.length() + ") to Media Database");
                // onSaveFileEnd fires only on success, so a subclass hook paired with
                // onSaveFileStart is not called on failure.
                onSaveFileEnd();
                callbackMsg(SAVE_SUCCESS);
            } else {
                GLog.w(TAG, "saveFile, Bitmap compress failed, uri is null: " + updateSaveStatus);
                // True means the copy step returned or threw something other than
                // FileNotFoundException; false means a missing file.
                if (updateSaveStatus) {
                    GLog.w(TAG, "saveFile, save failed, bitmap.w=" + width + ", bitmap.h=" + height);
                    callbackMsg(SAVE_FAILED_DIMENSION_TOO_LARGE);
                } else {
                    callbackMsg(SAVE_FAILED_ERROR);
                }
            }
        }
        // recycle origin pic, or delete origin pic after edited
        processOriginalFile();

        // processOriginalFile has already run, and it does nothing when mSaveFile is null; the
        // thumbnail is loaded only after an export produced a file.
        if (mSaveFile != null) {
            long startTime = System.currentTimeMillis();
            GTrace.traceBegin("PictureEditor_loadThumbnail");
            // Passing 0 keeps the item's own media id; mItemPath may still be null, in which case
            // loadThumbnail just logs and returns.
            loadThumbnail(mItemPath, 0);
            GTrace.traceEnd();
            GLog.d(TAG, "onRun, costTime = " + (System.currentTimeMillis() - startTime));
        }
        // Sent on success and failure alike, after the onTip status; the saveFile argument is the
        // folder containing the new file, or null.
        if (mCallback != null) {
            mCallback.onComplete(resultUri, mItemPath, mAlbumPath, mSaveFile != null
                    ? mSaveFile.getParentFile().getAbsolutePath() : null, mBitmap);
        }
        return null;
    }

    /**
     * Always returns false; the job keeps no resources of its own to free.
     */
    @Override
    public boolean onRelease() {
        // Do nothing
        return false;
    }

    /**
     * Empty hook; a subclass can override it to act when a save starts.
     */
    @Override
    public void onSaveFileStart() {
        // nothing to do now
    }

    /**
     * Empty hook; onRun calls it only after a successful insert.
     */
    @Override
    public void onSaveFileEnd() {
        // do nothing
    }

    /**
     * Check if there is enough space to save.
     *
     * @param bitmap The image to be saved.
     * @return Enough or not.
     */
    public boolean isSpaceAvailable(@NonNull Bitmap bitmap) {
        // Uses the bitmap's allocated size as an estimate of the encoded file, e.g. a 4000×3000
        // ARGB_8888 bitmap counts as at least 48,000,000 bytes.
        int size = bitmap.getAllocationByteCount();
        // Only phone storage is checked, regardless of the volume mSaveFolderName is on.
        boolean isAvailable = StorageLimitHelper
                .hasEnoughStorageSpace(OplusEnvironment.StorageType.PHONE_STORAGE, size);
        if (!isAvailable) {
            GLog.d(TAG, "isSpaceAvailable, bitmapSize=" + size + ", bitmap.w=" + bitmap.getWidth()
                    + ", bitmap.h=" + bitmap.getHeight());
        }
        return isAvailable;
    }

    /**
     * load thumbnail.
     *
     * @param filteredBurstDataItemPath filteredBurstDataItemPath
     * @param mediaId                   mediaId
     */
    public void loadThumbnail(Path filteredBurstDataItemPath, int mediaId) {
        long startTime = System.currentTimeMillis();

        // A null path occurs when preloadMediaItem could not resolve the saved uri.
        if (filteredBurstDataItemPath == null) {
            GLog.e(TAG, "loadThumbnail, can't save bitmap because item path is null");
            return;
        }
        // Any object that is not a MediaItem, including null, ends the load without an error to
        // the caller.
        MediaObject mediaObj = DataManager.getMediaObject(filteredBurstDataItemPath);
        if (!(mediaObj instanceof MediaItem)) {
            GLog.e(TAG, "loadThumbnail, save thumbnail error because mediaItem is invalid");
            return;
        }
        MediaItem mediaItem = (MediaItem) mediaObj;
        // A local item that is not yet loaded is replaced by a fully loaded copy, so the resource
        // key is built from complete data.
        if (mediaItem instanceof LocalMediaItem && !mediaItem.isLoaded()) {
            mediaItem = LocalMediaDataHelper.getLocalMediaItem(mediaItem.getPath());
        }
        // 0 means keep the item's own id; any other value overrides it before the key is made.
        if (mediaId != 0) {
            mediaItem.setMediaId(mediaId);
        }
        ResourceKey resourceKey = ResourceKeyFactory.createResourceKey(mediaItem);
        Context appContext = mContext.getApplicationContext();
        ResourceGetOptions options = new ResourceGetOptions();
        // Asks for the full-size thumbnail through all cache levels for reading and writing, so
        // the thumbnail for the new file is produced ahead of time.
        options.setInThumbnailType(ThumbnailSizeUtils.getFullThumbnailKey());
        options.setInCacheOperation(CacheOperation.ReadWriteAllCache.INSTANCE);
        IResourcingAbility resourcingAbility = ((GalleryApplication) appContext)
                .getAppAbility(IResourcingAbility.class);
        if (resourcingAbility != null) {
            // The resourcing ability is obtained from the application context, so mContext's
            // application must be a GalleryApplication.
            ImageResult<Bitmap> imageResult = resourcingAbility.requestBitmap(resourceKey, options,
                    null, null);
            if (imageResult != null) {
                Bitmap savedBitmap = imageResult.getResult();
                if (savedBitmap != null) {
                    // The bitmap itself is not needed here and is recycled at once; only what the
                    // request did through the cache remains.
                    savedBitmap.recycle();
                }
                GLog.d(TAG, "loadThumbnail, savedBitmap is " + savedBitmap);
            }
        }
        // Closed after the request, and also when the ability is null.
        IOUtils.closeQuietly(resourcingAbility);

        GLog.d(TAG, "loadThumbnail, cost time:" + (System.currentTimeMillis() - startTime) + "ms");
    }

    /**
     * preload Media Item.
     *
     * @param uri  uri
     */
    public void preloadMediaItem(Uri uri) {
        // Called with the media store uri from insertLocalMedia, which can be null after a failed
        // insert.
        if (uri == null) {
            GLog.e(TAG, "preloadMediaItem, uri == null");
            return;
        }
        // When preloading fails, mItemPath keeps its earlier value, which may be null.
        MediaObject pictureMediaObj = LocalMediaDataHelper.preloadMediaItem(uri);
        if (pictureMediaObj != null) {
            mItemPath = pictureMediaObj.getPath();
        }
        // The album is the item's default set, and it is what onComplete reports as the album
        // path.
        if (mItemPath != null) {
            mAlbumPath = DataManager.getDefaultSetOf(mItemPath);
        }
        GLog.d(TAG, "preloadMediaItem, mItemPath = " + mItemPath + ", mAlbumPath = " + mAlbumPath);
    }

    /**
     * preload Media Item.
     *
     * @param uri  uri
     */
    public void preloadMediaItem(String uri) {
        // Works like the Uri overload but takes a string form of the uri; both store results in
        // the same fields.
        if (uri == null) {
            GLog.e(TAG, "preloadMediaItem, uri == null");
            return;
        }
        MediaObject pictureMediaObj = LocalMediaDataHelper.preloadMediaItem(uri);
        if (pictureMediaObj != null) {
            mItemPath = pictureMediaObj.getPath();
        }
        if (mItemPath != null) {
            mAlbumPath = DataManager.getDefaultSetOf(mItemPath);
        }
        GLog.d(TAG, "preloadMediaItem, mItemPath = " + mItemPath + ", mAlbumPath = " + mAlbumPath);
    }

    /**
     * check if space is available.
     *
     * @param file  file
     * @return boolean
     */
    public boolean isSpaceAvailable(@NotNull File file) {
        // Checks against the file's current length, so it gives a useful answer only for a file
        // already written.
        return StorageLimitHelper
                .hasEnoughStorageSpace(OplusEnvironment.StorageType.PHONE_STORAGE, file.length());
    }
}
