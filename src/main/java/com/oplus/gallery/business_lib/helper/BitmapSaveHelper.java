/*
 * Saves edited or collaged bitmaps as image files, choosing between a direct file write and a
 * MediaStore-backed flow based on SandBoxUtils.isSandboxMode(). getSaveFile builds the target
 * folder and name. saveAfterCollage compresses straight into a newly created MediaStore entry,
 * while saveAfterEdit first writes a temporary file under the edit cache via saveTempFile and then
 * moves it into place through saveToNewFileIfExists. In the MediaStore flow, a finished entry is
 * released by writing IS_PENDING_UNLOCK once its data is complete. Both save methods return null
 * on invalid arguments, throw FileNotFoundException for some write failures, and otherwise return
 * a FileResponse.
 */
package com.oplus.gallery.business_lib.helper;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorSpace;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.oplus.aiunit.vision.CommonMathUtils;
import com.oplus.aiunit.vision.LogFormatUtils;
import com.oplus.gallery.business_lib.model.data.base.utils.ImageTypeUtils;
import com.oplus.gallery.foundation.exif.raw.ExifUtils;
import com.oplus.gallery.foundation.fileaccess.FileAccessManager;
import com.oplus.gallery.foundation.fileaccess.MediaStoreAccessImp;
import com.oplus.gallery.foundation.fileaccess.data.DeleteFileRequest;
import com.oplus.gallery.foundation.fileaccess.data.FileResponse;
import com.oplus.gallery.foundation.fileaccess.data.NewFileRequest;
import com.oplus.gallery.foundation.fileaccess.data.RenameToFileRequest;
import com.oplus.gallery.foundation.fileaccess.helper.MediaStoreMoveFileHelper;
import com.oplus.gallery.foundation.fileaccess.helper.MediaStoreUriHelper;
import com.oplus.gallery.foundation.fileaccess.utils.FileOperationUtils;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.graphic.BitmapSaveUtils;
import com.oplus.gallery.foundation.util.storage.SandBoxUtils;
import com.oplus.gallery.standard_lib.file.File;
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils;
import com.oplus.gallery.standard_lib.util.io.IOUtils;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class BitmapSaveHelper {
    /**
     * Subfolder appended to the external cache dir by getEditTmp; it holds the temporary files
     * written by saveTempFile.
     */
    public static final String EDIT_TEMP_DIE = "/edit/";

    public static final String FORMAT_NAME_JPEG = ".jpg";

    public static final String FORMAT_NAME_WBMP = ".bmp";

    public static final String FORMAT_NAME_PNG = ".png";

    private static final String FORMAT_NAME_WEBP = ".webp";

    private static final String TAG = "BitmapSaveHelper";

    /**
     * Value written to MediaStore's IS_PENDING column to clear the pending flag, which makes the
     * finished item visible to other apps.
     */
    public static final int IS_PENDING_UNLOCK = 0;

    /**
     * Resolves the output file. srcFile is used as the target directory and is created if needed;
     * when it is null, the app cache dir is used instead. The extension for JPEG, PNG or WEBP is
     * joined to dstFileName through CommonMathUtils.concat. Never returns null.
     */
    @NotNull
    public static File getSaveFile(@NotNull Context context, File srcFile,
                                   @NotNull String dstFileName, @NotNull Bitmap.CompressFormat compressFormat) {
        File dir;
        if (srcFile != null) {
            dir = srcFile;
            FileOperationUtils.ensureMakeDirectory(dir);
        } else {
            dir = File.getFile(context.getCacheDir());
        }

        switch (compressFormat) {
            case JPEG: {
                dstFileName = CommonMathUtils.concat(dstFileName, FORMAT_NAME_JPEG);
                break;
            }
            case PNG: {
                dstFileName = CommonMathUtils.concat(dstFileName, FORMAT_NAME_PNG);
                break;
            }
            // WEBP output is named with FORMAT_NAME_WEBP.
            case WEBP: {
                dstFileName = CommonMathUtils.concat(dstFileName, FORMAT_NAME_WEBP);
                break;
            }
            // Any other CompressFormat constant, such as WEBP_LOSSY or WEBP_LOSSLESS on newer
            // Android levels, leaves the name without an extension.
            default: {
                break;
            }
        }
        return new File(dir, dstFileName);
    }

    /**
     * @param context           context
     * @param bitmap            bitmap
     * @param saveBitmapDirFile saveBitmapDirFile
     * @param fileName          fileName
     * @param compressFormat    compressFormat
     * @param contentValue      contentValue
     * @return fileResponse
     * @throws IOException IOException
     */
    public static FileResponse saveAfterCollage(Context context, Bitmap bitmap, File saveBitmapDirFile
            , String fileName, Bitmap.CompressFormat compressFormat, ContentValues contentValue,
                                                long modifyTime, int quality) throws IOException {
        // A null context, bitmap or format, or an empty name, returns null without touching
        // storage. quality goes to the compressor on both paths, and modifyTime is written as the
        // EXIF date taken on the MediaStore path only.
        if (context == null || bitmap == null || TextUtils.isEmpty(fileName) || compressFormat == null) {
            return null;
        }
        FileOutputStream outputStream = null;
        boolean result = false;
        // Cleared only when the compressed output could not be written; leads to FileNotFoundException
        boolean isFileExist = true;
        // The target path is fixed before either branch, so the cleanup in finally can always name
        // a file to delete.
        File saveFile = getSaveFile(context, saveBitmapDirFile, fileName, compressFormat);
        FileResponse fileResponse = null;
        Uri newUri = null;
        try {
            // Outside sandbox mode, BitmapSaveUtils writes the file directly and success is judged
            // only by the returned file existing on disk. No MediaStore entry is made here, so
            // fileResponse stays null.
            if (!SandBoxUtils.isSandboxMode()) {
                saveFile = BitmapSaveUtils.saveBitmap(bitmap, null, saveFile, compressFormat, quality);
                result = saveFile != null && saveFile.exists();
            } else {
                // In sandbox mode the path is moved into the public directory and a MediaStore row
                // is created for it. The bitmap is then compressed through the content resolver
                // into that row's URI rather than by file path.
                saveFile = (FilePathUtils.switchToPublicDir(saveFile, true));
                String path = saveFile.getAbsolutePath();
                Uri contentUri = MediaStoreUriHelper.getImageContentUri(path);
                NewFileRequest build = new NewFileRequest.Builder().setImage(Boolean.TRUE).setFile(saveFile)
                        .setContentUri(contentUri)
                        .setContentValues(contentValue).builder();
                fileResponse = MediaStoreAccessImp.getInstance()
                        .newCreateFile(context, build);
                // A failed or missing creation response leaves result false, so finally issues a
                // delete. isFileExist stays true, though, so the failed response is returned
                // instead of thrown.
                if (fileResponse == null || !fileResponse.isSuccess()) {
                    result = false;
                } else {
                    newUri = fileResponse.getUri();
                    if (newUri != null) {
                        outputStream = (FileOutputStream) context.getContentResolver().openOutputStream(newUri);
                        if (outputStream != null) {
                            result = bitmap.compress(compressFormat, quality, outputStream);
                        } else {
                            result = false;
                        }
                        // After a successful write, the EXIF date taken is set on the URI. Size,
                        // width and height are then recorded and IS_PENDING is cleared in one
                        // update; the size is read from saveFile's path after the stream has
                        // written it.
                        if (result) {
                            ExifUtils.setDateTakenToExifInterface(context, newUri, modifyTime);
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.MediaColumns.SIZE, saveFile.length());
                            values.put(MediaStore.Images.Media.WIDTH, bitmap.getWidth());
                            values.put(MediaStore.Images.Media.HEIGHT, bitmap.getHeight());
                            values.put(MediaStore.Images.Media.IS_PENDING, IS_PENDING_UNLOCK);
                            context.getContentResolver().update(newUri, values, null, null);
                        } else {
                            // A compress that returns false, or a null stream, ends in
                            // FileNotFoundException once cleanup is done.
                            isFileExist = false;
                        }
                    } else {
                        result = false;
                    }
                }
            }
        } catch (FileNotFoundException e) {
            isFileExist = false;
        } catch (Exception e) {
            GLog.e(TAG, "[saveBitmap] Cannot compress bitmap.", e);
        } finally {
            IOUtils.closeQuietly(outputStream);
            // On failure, the path and, when one was created, the MediaStore URI go into one
            // delete request. saveFile is then nulled, so the fallback response below carries no
            // file.
            if (!result) {
                GLog.e(TAG, "[saveBitmap] Saving bitmap failed, delete pre-created file: " + saveFile);
                DeleteFileRequest deleteFileRequest = new DeleteFileRequest.Builder()
                        .setFile(saveFile).setImage(Boolean.TRUE)
                        .setUri(newUri)
                        .builder();
                boolean deleteResult = FileAccessManager.getInstance().delete(context, deleteFileRequest);
                if (!deleteResult) {
                    GLog.e(TAG, "[saveBitmap] Saving bitmap failed, delete pre-created file fail");
                }
                saveFile = null;
            }
        }
        if (!isFileExist) {
            throw new FileNotFoundException("file is not exist!");
        }
        // Reached on the direct-write path, where no response exists. The built response has
        // success false in both outcomes; only its file tells them apart, being the written file
        // on success and null after a failure.
        if (fileResponse == null) {
            fileResponse = new FileResponse.Builder().setSuccess(false).setFile(saveFile).builder();
        }
        return fileResponse;
    }

    /**
     * saveAfterEdit
     *
     * @param context             context
     * @param bitmap              bitmap
     * @param oriSrcFile          oriSrcFile
     * @param dstFileName         dstFileName
     * @param isRetainOriImg      isRetainOriImg
     * @param targetFormat        targetFormat
     * @param contentValues       contentValues
     * @param fileCreationMillis  create time
     * @param locationCoordinates locationCoordinates
     * @return fileResponse
     */
    public static FileResponse saveAfterEdit(Context context,
                                             Bitmap bitmap,
                                             ColorSpace colorSpace,
                                             File oriSrcFile,
                                             String dstFileName,
                                             boolean isRetainOriImg,
                                             Bitmap.CompressFormat targetFormat, ContentValues contentValues,
                                             long fileCreationMillis, double[] locationCoordinates, int quality)
            throws FileNotFoundException {
        // Returns null, with a warning, for a null context or format, a null or recycled bitmap,
        // or an empty name. isRetainOriImg is passed as hasOldFile to saveToNewFileIfExists. When
        // it is true and the target already exists, the result goes to a derived name instead.
        if (context == null || bitmap == null || bitmap.isRecycled()
                || TextUtils.isEmpty(dstFileName) || targetFormat == null) {
            GLog.w(TAG, "saveBitmap, some param is error ");
            return null;
        }

        FileResponse fileResponse = null;
        boolean result = true;
        File dstFile = null;
        // Set once the temporary file has been written
        boolean isSucceedCompress = false;
        if (SandBoxUtils.isSandboxMode()) {
            File tempFile = null;
            try {
                // The temp name adds the calling thread's id: dstFileName "IMG_1" on thread 12
                // gives "IMG_1_12". This way, edits saved at the same time on different threads
                // write different temp files.
                tempFile = saveTempFile(context, dstFileName + "_" + Thread.currentThread().getId(), bitmap,
                        colorSpace,
                        fileCreationMillis, locationCoordinates, targetFormat, quality);
                if (tempFile != null && tempFile.exists()) {
                    isSucceedCompress = true;
                    dstFile = getSaveFile(context, oriSrcFile, dstFileName, targetFormat);
                    dstFile = (FilePathUtils.switchToPublicDir(dstFile, true));
                    // The temp file is moved into the public target with isCoverFile false and
                    // isDeleteSrcFile true. On success the returned URI has its pending flag
                    // cleared; otherwise a leftover temp file is removed here.
                    fileResponse = saveToNewFileIfExists(context, dstFile, tempFile,
                            contentValues, isRetainOriImg, false, true);
                    if (fileResponse != null && fileResponse.isSuccess()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.IS_PENDING, IS_PENDING_UNLOCK);
                        context.getContentResolver().update(fileResponse.getUri(), values, null, null);
                    } else if (tempFile.exists()) {
                        tempFile.delete();
                    }
                }
            } catch (FileNotFoundException e) {
                // Only a FileNotFoundException marks the call as failed and makes it throw below.
                // Other exceptions are logged, and the method still returns whatever response it
                // has.
                result = false;
            } catch (Exception e) {
                GLog.e(TAG, "saveBitmap, Cannot compress bitmap.", e);
            } finally {
                // Runs only when the temp file was never written.
                if (!isSucceedCompress) {
                    LogFormatUtils.logFileError("saveBitmap, Saving bitmap failed, delete pre-created file: ", dstFile, TAG);
                    if (dstFile != null && dstFile.exists() && dstFile.isFile()) {
                        dstFile.delete();
                    }
                }
            }
        } else {
            // Outside sandbox mode the bitmap is written straight to the resolved target, and a
            // missing result file makes the method throw.
            dstFile = BitmapSaveUtils.saveBitmap(bitmap, colorSpace, getSaveFile(context, oriSrcFile,
                    dstFileName, targetFormat), targetFormat, quality);
            if (dstFile == null || !dstFile.exists()) {
                result = false;
            }
        }

        if (!result) {
            throw new FileNotFoundException("saveBitmap, file is not exist!");
        }
        // Non-sandbox success, or a sandbox run that never produced a response, returns an
        // unsuccessful response carrying dstFile, which may be null.
        if (fileResponse == null) {
            fileResponse = new FileResponse.Builder().setFile(dstFile).setSuccess(false).builder();
        }
        return fileResponse;
    }

    /**
     * Moves oldFile to dstFile through MediaStoreMoveFileHelper.renameTo. When hasOldFile is true
     * and dstFile already exists, the target becomes FilePathUtils.createAscFile(dstFile), unless
     * isCoverFile is set, in which case dstFile itself is kept and the request asks to cover it.
     * In every other case the request targets dstFile directly with the flags as passed.
     */
    public static FileResponse saveToNewFileIfExists(Context context, File dstFile,
                                                     File oldFile, ContentValues values, boolean hasOldFile,
                                                     boolean isCoverFile, boolean isDeleteSrcFile) {
        if (hasOldFile && dstFile.exists()) {
            // Deriving the alternative name and the rename both run under the class lock, which
            // serialises them across threads that reach this branch.
            synchronized (BitmapSaveHelper.class) {
                File fileToExport = !isCoverFile ? FilePathUtils.createAscFile(dstFile) : dstFile;
                RenameToFileRequest renameToFileRequest = new RenameToFileRequest.Builder()
                        .setSrcFile(oldFile).setTargetFile(fileToExport).setCoverFile(isCoverFile)
                        .setIsDeleteSrcFile(isDeleteSrcFile).setImage(Boolean.TRUE)
                        .setContentValues(values).builder();
                return MediaStoreMoveFileHelper.renameTo(context, renameToFileRequest);
            }
        } else {
            RenameToFileRequest renameToFileRequest = new RenameToFileRequest.Builder()
                    .setSrcFile(oldFile).setTargetFile(dstFile).setCoverFile(isCoverFile)
                    .setIsDeleteSrcFile(isDeleteSrcFile).setImage(Boolean.TRUE)
                    .setContentValues(values).builder();
            return MediaStoreMoveFileHelper.renameTo(context, renameToFileRequest);
        }
    }


    /**
     * Picks PNG or JPEG from the MIME type. A quality of zero or below is replaced by 100, so 0
     * becomes 100 while 85 is kept.
     */
    public static void saveBitmapToFile(Bitmap bitmap, String mimeType, ColorSpace colorSpace, int quality,
                                        File resultFile)
            throws FileNotFoundException {
        Bitmap.CompressFormat targetFormat = getCompressFormatByMimeType(mimeType);
        quality = (quality <= 0) ? 100 : quality;
        BitmapSaveUtils.saveBitmap(bitmap, colorSpace, resultFile, targetFormat, quality);
    }


    /**
     * PNG when ImageTypeUtils reports lossless cache support for the MIME type, JPEG for
     * everything else.
     */
    public static Bitmap.CompressFormat getCompressFormatByMimeType(String mimeType) {
        return ImageTypeUtils.supportLosslessCache(mimeType) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
    }

    /**
     * Builds the temp folder from the external cache dir plus EDIT_TEMP_DIE and creates it when
     * absent. The folder object is returned whether or not creation succeeded.
     */
    public static File getEditTmp(Context context) {
        String editTmp = context.getExternalCacheDir() + EDIT_TEMP_DIE;
        File file = new File(editTmp);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * Writes the bitmap into the edit temp folder under name. Only if the written file exists are
     * modifyTime and locationCoordinates stored in its EXIF, through an ExifInterface opened on
     * the path. Returns whatever saveBitmap returned, and an IOException from opening the EXIF
     * data propagates to the caller.
     */
    public static File saveTempFile(Context context, String name, Bitmap bitmap, ColorSpace colorSpace,
                                    long modifyTime, double[] locationCoordinates,
                                    Bitmap.CompressFormat format, int quality)
            throws IOException {
        File tempFile = new File(getEditTmp(context), name);
        tempFile = BitmapSaveUtils.saveBitmap(bitmap, colorSpace, tempFile, format, quality);
        if (tempFile != null && tempFile.exists()) {
            ExifUtils.setExifForSaveBitmap(modifyTime, new ExifInterface(tempFile.getAbsolutePath()), locationCoordinates);
        }
        return tempFile;
    }
}
