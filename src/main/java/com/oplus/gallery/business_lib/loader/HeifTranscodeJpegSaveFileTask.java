/*
 * Re-encodes the image at the item's file path, using the Save.COMPRESS_FORMAT format and the
 * task's quality, into a new file in the save folder. It registers that file with the media store,
 * copies the source's extension data and Exif onto it, and reports the outcome through the
 * callback. call drives the flow: onPrepare, then checks for cancellation, a valid folder and free
 * space, then saveBitmapAsFile, then metadata migration and database insertion. In sandbox mode
 * the file is written to an edit cache dir and moved to the public dir through
 * MediaStoreMoveFileHelper, which returns the uri at once. Otherwise the file is written in place
 * and gets its uri from insertMediaStore. Extension and Exif migration run right after whichever
 * step produced the uri.
 */
package com.oplus.gallery.business_lib.loader;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore.Images.ImageColumns;
import android.text.TextUtils;

import com.oplus.aiunit.vision.BitmapSizeAppender;
import com.oplus.aiunit.vision.CommonMathUtils;
import com.oplus.aiunit.vision.ConsumedTimeLog;
import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;
import com.oplus.gallery.foundation.dbaccess.convert.IConvert;
import com.oplus.gallery.foundation.exif.oplus.OplusExifInterface;
import com.oplus.gallery.foundation.exif.raw.ExifUtils;
import com.oplus.gallery.foundation.fileaccess.data.FileResponse;
import com.oplus.gallery.foundation.fileaccess.data.RenameToFileRequest;
import com.oplus.gallery.foundation.fileaccess.extension.CloneMode;
import com.oplus.gallery.foundation.fileaccess.extension.FileExtendedContainer;
import com.oplus.gallery.foundation.fileaccess.extension.FileExtendedContainerExtKt;
import com.oplus.gallery.foundation.fileaccess.extension.OpenFileMode;
import com.oplus.gallery.foundation.fileaccess.helper.MediaStoreMoveFileHelper;
import com.oplus.gallery.foundation.fileaccess.utils.FileOperationUtils;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.media.MediaStoreScannerHelper;
import com.oplus.gallery.foundation.util.storage.OplusEnvironment;
import com.oplus.gallery.foundation.util.storage.SandBoxUtils;
import com.oplus.gallery.foundation.util.storage.StorageLimitHelper;
import com.oplus.gallery.foundation.util.version.ApiLevelUtil;
import com.oplus.gallery.standard_lib.file.File;
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils;
import com.oplus.gallery.standard_lib.scheduler.Job;
import com.oplus.gallery.standard_lib.scheduler.JobContext;
import com.oplus.gallery.standard_lib.util.io.IOUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The type HeifTranscodeJpegSaveFileTask for saving file to local database.
 */
public class HeifTranscodeJpegSaveFileTask extends SaveFileTask implements Job<File> {

    public static final String TAG = "HeifTranscodeJpegSaveFileTask";

    /**
     * Appended straight to the external cache dir path, so it needs both the leading and the
     * trailing slash to form a subdirectory.
     */
    public static final String EDIT_TEMP_DIE = "/edit/";

    // All pending flags successfully unlock
    public static final int IS_PENDING_UNLOCK = 0;

    /**
     * Source of the content uri, file path, file size, width, height and rotation used throughout
     * the save.
     */
    public final MediaItem mediaItem;

    /**
     * Captured once at construction and used both as the decode source and as the extension-data
     * source; when it is empty, call stops before any work is done.
     */
    public final String filePath;

    /**
     * Initialize instance.
     *
     * @param context   the context
     * @param mediaItem the media item
     * @param callback  the job callback
     */
    public HeifTranscodeJpegSaveFileTask(Context context, MediaItem mediaItem, @Nullable SaveJobCallback callback) {
        // The item's content uri becomes mSourceUri, which migrateExifData later opens to read the
        // original Exif.
        super(context, mediaItem.getContentUri(), callback);
        this.mediaItem = mediaItem;
        this.filePath = mediaItem.getFilePath();
    }

    /**
     * Returns the given file unchanged unless a directory already sits at that path. In that case
     * it tries to delete the directory and, on success, returns a fresh file with the same name in
     * the edit temp dir. If the delete fails, the directory itself is returned and the later
     * stream open on it will fail.
     */
    @NotNull
    public static File getOrRecreateFile(Context context, String filename, File file) {
        File saveFile = file;
        if (saveFile.exists() && saveFile.isDirectory()) {
            final boolean deleteRet = saveFile.delete();
            if (!deleteRet) {
                GLog.w(TAG, "HeifTranscodingJpegTask, delete fail!");
            } else {
                saveFile = new File(getEditTempDir(context), filename);
            }
        }
        return saveFile;
    }

    /**
     * Creates the directory on demand; the result of mkdirs is not checked, so a failed creation
     * shows up only when a stream is opened inside it.
     */
    public static File getEditTempDir(Context context) {
        final String path = context.getExternalCacheDir() + EDIT_TEMP_DIE;
        File editTempDir = new File(path);
        if (!editTempDir.exists()) {
            editTempDir.mkdirs();
        }
        return editTempDir;
    }

    /**
     * Returns null when either the source path or the name is empty. Every other outcome is either
     * a FileResponse or a FileNotFoundException, which is raised only after the streams are closed
     * and any partial output is deleted.
     */
    public static FileResponse saveBitmapAsFile(Context context, String sourceFile, File foldFile, String filename, ContentValues contentValues, int quality) throws FileNotFoundException {
        if (TextUtils.isEmpty(sourceFile) || TextUtils.isEmpty(filename)) {
            return null;
        }
        boolean result = false;
        boolean fileNotFound = false;
        File saveFile = foldFile;
        File savedFile = null;
        FileResponse fileResponse = null;
        FileOutputStream fos = null;
        FileInputStream fis = null;

        // With no target folder given, the output goes to the app's internal cache dir.
        if (saveFile != null) {
            FileOperationUtils.ensureMakeDirectory(saveFile);
        } else {
            saveFile = File.getFile(context.getCacheDir());
        }

        // The suffix follows the compress format, e.g. name "IMG_1" with JPEG becomes "IMG_1.jpg";
        // any other format leaves the name without a suffix.
        switch (SaveFileTask.Save.COMPRESS_FORMAT) {
            case WEBP:
                filename = CommonMathUtils.concat(filename, ".webp");
                break;
            case JPEG:
                filename = CommonMathUtils.concat(filename, ".jpg");
                break;
            case PNG:
                filename = CommonMathUtils.concat(filename, ".png");
                break;
            default:
        }

        try {
            savedFile = new File(saveFile, filename);
            if (SandBoxUtils.isSandboxMode()) {
                // In sandbox mode the bitmap is written to the edit cache dir first, then moved to the public dir
                File cacheFile = getOrRecreateFile(context, filename, new File(getEditTempDir(context), filename));
                fis = new FileInputStream(sourceFile);
                fos = new FileOutputStream(cacheFile.getFile());
                // decodeStream returns null for input it cannot decode; the resulting
                // NullPointerException lands in the generic catch below, so result stays false.
                result = BitmapFactory.decodeStream(fis).compress(SaveFileTask.Save.COMPRESS_FORMAT, quality, fos);
                if (!result) {
                    if (cacheFile.exists()) {
                        cacheFile.delete();
                    }
                } else {
                    // The move target is remapped by switchToPublicDir and handed to the rename
                    // request together with the caller's content values, so the media store row is
                    // created with them.
                    savedFile = FilePathUtils.switchToPublicDir(savedFile, true);
                    RenameToFileRequest request = new RenameToFileRequest.Builder()
                            .setSrcFile(cacheFile)
                            .setTargetFile(savedFile)
                            .setImage(true)
                            .setContentValues(contentValues)
                            .builder();
                    // On success the response carries the new media store uri, which call uses for
                    // migration without a separate insert.
                    fileResponse = MediaStoreMoveFileHelper.renameTo(context, request);
                    if (fileResponse != null && fileResponse.isSuccess()) {
                        // Setting is_pending to 0 ends the MediaStore pending state, so the new
                        // row becomes visible to other apps.
                        ContentValues pendingValues = new ContentValues();
                        pendingValues.put("is_pending", IS_PENDING_UNLOCK);
                        context.getContentResolver().update(fileResponse.getUri(), pendingValues, null, null);
                    } else if (cacheFile.exists()) {
                        cacheFile.delete();
                    }
                }
            } else {
                // Outside sandbox mode the file is written directly at its final path; the success
                // response has no uri, which tells call to insert the row itself.
                fos = new FileOutputStream(savedFile.getFile());
                fis = new FileInputStream(sourceFile);
                result = BitmapFactory.decodeStream(fis).compress(SaveFileTask.Save.COMPRESS_FORMAT, quality, fos);
                if (result) {
                    fileResponse = new FileResponse.Builder().setFile(savedFile).setSuccess(true).builder();
                }
            }
        } catch (FileNotFoundException e) {
            fileNotFound = true;
        } catch (Exception e) {
            GLog.e(TAG, "saveBitmap, Cannot compress bitmap.", e);
        } finally {
            IOUtils.closeQuietly(fis);
            IOUtils.closeQuietly(fos);
            // Any failure, including a thrown exception, deletes savedFile if it is a regular
            // file, so no half-written output is left behind.
            if (!result) {
                BitmapSizeAppender.logFileError("saveBitmap, Saving bitmap failed, delete pre-created file: ", savedFile, TAG);
                if (savedFile != null && savedFile.exists() && savedFile.isFile()) {
                    savedFile.delete();
                }
            }
        }
        // Thrown only after the finally block, so streams are closed and cleanup has run before
        // the caller sees it.
        if (fileNotFound) {
            throw new FileNotFoundException("saveBitmap, file is not exist!");
        }
        // Covers a failed compress, a failed move and any other caught exception; call treats
        // success false as nothing saved.
        if (fileResponse == null) {
            fileResponse = new FileResponse.Builder().setFile(savedFile).setSuccess(false).builder();
        }
        return fileResponse;
    }

    /**
     * Turns an unopenable uri into a null return with a warning, so callers just skip the step
     * instead of handling the exception.
     */
    public final ParcelFileDescriptor getFileDescriptorSafely(Uri uri, String mode) {
        ParcelFileDescriptor pfd = null;
        try {
            pfd = mContext.getContentResolver().openFileDescriptor(uri, mode);
        } catch (FileNotFoundException e) {
            GLog.w(TAG, LogMessageBuilder.newLogBuilder("getFileDescriptorSafely, open fd fail:")
                    .append(e.getMessage()).toString());
        }
        return pfd;
    }

    /**
     * Reads the Exif from mSourceUri and closes that descriptor before opening the target. It
     * replaces the orientation with a value derived from the item's rotation and writes the entry
     * into the target. If either descriptor cannot be opened, or no Exif is read, the target is
     * left untouched.
     */
    public final void migrateExifData(Uri target) {
        final Uri uri = mSourceUri;
        final ParcelFileDescriptor pfd = getFileDescriptorSafely(uri, OpenFileMode.MODE_READ_AND_WRITE.getMode());
        if (pfd != null) {
            ExifUtils.ExifEntry exifEntry = ExifUtils.readExif(pfd.getFileDescriptor());
            IOUtils.closeQuietly(pfd);
            if (exifEntry == null) {
                GLog.e(TAG, "migrateExifData exifEntry is null.");
                return;
            }
            // BitmapFactory does not rotate the decoded pixels, so the new file keeps the source
            // pixel orientation and needs the item's rotation in its tag.
            exifEntry.setOrientation(String.valueOf(OplusExifInterface.getOrientationValueForRotation(mediaItem.getRotation())));
            ParcelFileDescriptor targetPfd = getFileDescriptorSafely(target, OpenFileMode.MODE_READ_AND_WRITE.getMode());
            if (targetPfd != null) {
                ExifUtils.writeExif(targetPfd.getFileDescriptor(), exifEntry);
                IOUtils.closeQuietly(targetPfd);
            }
        }
    }

    /**
     * Migrate extension data of the source file to the target.
     */
    public final void migrateExtensionData(Uri target) {
        // Opens the source path read-only and clones only extension data into the target uri; any
        // exception is logged, and the container is closed in every case.
        final FileExtendedContainer sourceContainer = new FileExtendedContainer();
        try {
            FileExtendedContainerExtKt.setDataSource(sourceContainer, mContext, filePath, -1, OpenFileMode.MODE_READ);
            boolean cloneRet = sourceContainer.clone(mContext, target, CloneMode.EXTENSION_ONLY);
            GLog.i(TAG, "migrateExtensionData clone files result: " + cloneRet);
        } catch (Exception exception) {
            GLog.e(TAG, "migrateExtensionData, exp: ", exception);
        } finally {
            IOUtils.closeQuietly(sourceContainer);
        }
    }

    /**
     * Insert media store.
     *
     * @param saveFile      the save file
     * @param width         the width
     * @param height        the height
     * @param contentValues the content values
     * @return the uri
     */
    @Override
    public Uri insertMediaStore(File saveFile, int width, int height, ContentValues contentValues) {
        // Name, path, size and dimensions are taken from the file actually written, overwriting
        // whatever the base values held.
        contentValues.put(ImageColumns.DISPLAY_NAME, saveFile.getName());
        contentValues.put(ImageColumns.DATA, saveFile.getAbsolutePath());
        contentValues.put(ImageColumns.SIZE, saveFile.length());
        contentValues.put(ImageColumns.WIDTH, width);
        contentValues.put(ImageColumns.HEIGHT, height);
        if (!ApiLevelUtil.isAtLeastAndroidR()) {
            insertTagFlag(contentValues);
        }
        // The converter ignores its input and always hands back the filled contentValues as the
        // row to insert.
        return ConsumedTimeLog.buildInsertReq(3, 1)
                .setConvert(new IConvert() {
                    @Override
                    public Object convert(Object data) {
                        return contentValues;
                    }
                }).build().exec();
    }

    @Nullable
    @Override
    public File call(@NotNull JobContext jc) {
        // onPrepare runs first; the checks below read mSaveFolderName and the other save fields
        // only afterwards.
        onPrepare();
        // A cancelled job reports tip 3 and returns null before anything is written.
        if (jc != null && jc.isCancelled()) {
            GLog.e(TAG, "Heif transcoding Failed");
            if (mCallback != null) {
                mCallback.onTip(3);
            }
            return null;
        }

        // The target must be an existing directory and the source path non-empty; otherwise tip 3
        // is reported.
        if (mSaveFolderName == null || !mSaveFolderName.exists() || !mSaveFolderName.isDirectory() ||
                TextUtils.isEmpty(filePath)) {
            GLog.w(TAG, String.format(Locale.ENGLISH, "onRun, illegal mSaveFolderName, folder name is : %s", mSaveFolderName));
            if (mCallback != null) {
                mCallback.onTip(3);
            }
            GLog.e(TAG, "Heif transcoding Failed");
            return null;
        }

        Uri uri = null;
        boolean compressFailedFlag = false;
        int bitmapSize = 0;

        // The source file size serves as the space estimate for the new file; tip 1 signals not
        // enough phone storage.
        bitmapSize = (int) mediaItem.getFileSize();
        // no enough space, return fail
        if (!StorageLimitHelper.hasEnoughStorageSpace(OplusEnvironment.StorageType.PHONE_STORAGE, bitmapSize)) {
            GLog.d(TAG, String.format("onRun, bitmapSize: %d, bitmap.w: %d, bitmap.h: %d", bitmapSize, mediaItem.getWidth(), mediaItem.getHeight()));
            if (mCallback != null) {
                mCallback.onTip(1);
            }
            return null;
        }
        ContentValues values = getBaseContentValues();
        try {
            // In sandbox mode the response already holds a uri, so migration happens here.
            // Otherwise the uri is null and migration waits for insertMediaStore below.
            FileResponse fileResponse = saveBitmapAsFile(mContext, filePath, mSaveFolderName, mSaveFileName, values, mQuality);
            if (fileResponse != null && fileResponse.isSuccess()) {
                mSaveFile = fileResponse.getFile();
                uri = fileResponse.getUri();

                if (uri != null) {
                    // copy various extensions
                    migrateExtensionData(uri);

                    // Copy Exif data from the source file to the newly transcoded image file.
                    migrateExifData(uri);
                }
            }
            // Set true on every path that completes without an exception, success included; only
            // FileNotFoundException sets it false. So when nothing was saved, tip 2 means the save
            // step failed and tip 3 means a stream could not be opened.
            compressFailedFlag = true;
        } catch (FileNotFoundException e) {
            GLog.e(TAG, "onRun, Cannot save bitmap", e);
            compressFailedFlag = false;
        } catch (Exception e) {
            GLog.e(TAG, "onRun, Cannot save bitmap", e);
            compressFailedFlag = true;
        }
        final int finalWidth = mediaItem.getWidth();
        final int finalHeight = mediaItem.getHeight();

        // mSaveFile is assigned only from a successful response, so this branch runs only when a
        // file was written.
        if (mSaveFile != null) {
            if (!SandBoxUtils.isSandboxMode()) {
                uri = insertMediaStore(mSaveFile, finalWidth, finalHeight, values);
                if (uri != null) {
                    // copy various extensions
                    migrateExtensionData(uri);

                    // Copy Exif data from the source file to the newly transcoded image file.
                    migrateExifData(uri);
                }
            }
            // Values are refreshed with the real file length, the item's dimensions and rotation,
            // and the final path before the local database row is inserted. The uri may still be
            // null if the media store insert failed.
            values.put(ImageColumns.SIZE, mSaveFile.length());
            values.put(ImageColumns.WIDTH, finalWidth);
            values.put(ImageColumns.HEIGHT, finalHeight);
            values.put(ImageColumns.ORIENTATION, mediaItem.getRotation());
            values.put(ImageColumns.DATA, mSaveFile.getAbsolutePath());

            insertLocalMedia(uri, mSaveFile, values);
            GLog.d(TAG, "onRun, Insert: " + uri + "(file:" + mSaveFile + ") to Media Database");
            if (mCallback != null) {
                mCallback.onTip(0);
            }
        } else {
            GLog.w(TAG, "onRun, " + "Bitmap compress failed, uri is null: " + compressFailedFlag);
            if (mCallback != null) {
                if (compressFailedFlag) {
                    GLog.w(TAG, String.format("onRun, save failed, bitmapSize:  %d, bitmap.w: %d, bitmap.h: %d",
                            bitmapSize, finalWidth, finalHeight));
                    mCallback.onTip(2);
                } else {
                    mCallback.onTip(3);
                }
            }
        }
        // onComplete fires only when some uri exists and passes the saved file's parent directory
        // path.
        if (mCallback != null && uri != null) {
            mCallback.onComplete(uri, mItemPath, mAlbumPath,
                    mSaveFile != null ? mSaveFile.getParentFile().getAbsolutePath() : null);
        }
        // Asks the media scanner to rescan the new file so its media store entry reflects the
        // written content.
        if (mSaveFile != null) {
            MediaStoreScannerHelper.scanFileByMediaStoreSingle(mContext, mSaveFile.getAbsolutePath(), false);
        }
        return mSaveFile;
    }

}
