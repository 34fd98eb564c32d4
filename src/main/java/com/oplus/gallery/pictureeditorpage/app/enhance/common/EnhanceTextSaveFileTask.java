/*
 * Saves a text-enhanced image back into its source media file. onRun checks the save folder, the
 * held bitmap and free phone storage, then opens the source uri read-write. It rotates the effect
 * bitmap by the negated orientation from getOrientation and encodes it with the SuperText codec.
 * EXIF read before the encode gets the new width and height plus a user comment rewritten by
 * updateFileTagFlags, and is written back through a second descriptor after the first is closed.
 * The media database is then updated and the callback gets a tip code and, on success, onComplete.
 */
package com.oplus.gallery.pictureeditorpage.app.enhance.common;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.annotation.VisibleForTesting;

import com.oplus.aiunit.vision.LogAndStringHelper;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.gallery.basebiz.R;
import com.oplus.gallery.business_lib.supertext.SuperTextExt;
import com.oplus.gallery.foundation.codec.supertext.SuperTextCodecFactory;
import com.oplus.gallery.foundation.codec.supertext.SuperTextOptions;
import com.oplus.gallery.foundation.codec.supertext.SuperTextProperties;
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert;
import com.oplus.gallery.foundation.dbaccess.req.QueryReq;
import com.oplus.gallery.foundation.exif.raw.ExifUtils;
import com.oplus.gallery.foundation.exif.utils.ExifTagParser;
import com.oplus.gallery.foundation.fileaccess.extension.FileExtendedContainer;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.debug.GTrace;
import com.oplus.gallery.foundation.util.graphic.BitmapUtils;
import com.oplus.gallery.foundation.util.storage.OplusEnvironment;
import com.oplus.gallery.foundation.util.storage.StorageLimitHelper;
import com.oplus.gallery.pictureeditorpage.frame.data.SaveFileTaskInfo;
import com.oplus.gallery.pictureeditorpage.frame.data.SourceBitmapProfile;
import com.oplus.gallery.pictureeditorpage.frame.processor.AsyncLoader;
import com.oplus.gallery.pictureeditorpage.frame.task.OriginPhotoSaveFileTask;
import com.oplus.gallery.pictureeditorpage.frame.task.SaveFileTask;
import com.oplus.gallery.standard_lib.file.File;
import com.oplus.gallery.standard_lib.util.io.IOUtils;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import java.nio.charset.StandardCharsets;

/**
 * Encodes the enhanced text image into the source file through the SuperText codec and updates its EXIF data.
 */
public class EnhanceTextSaveFileTask extends OriginPhotoSaveFileTask {
    private static final String TAG = "EnhanceTextSaveFileTask";

    /**
     * Loaded from resources when the class initialises, so ContextGetter.context must already be
     * set before this class is first touched; the prefixes tell ExifTagParser where the tag flags
     * value sits in the user comment.
     */
    public static final String[] orientationTagPrefixes = ContextGetter.context.getResources()
            .getStringArray(R.array.base_tagflags_prefixes);

    /**
     * Supplies the colour space and bitmap for the base task info, and the SuperText properties
     * that onRun encodes.
     */
    public final SuperTextImagePack sourceImagePack;

    /**
     * Target file path: its existence seeds the success flag, its length sizes the data block, it
     * names the codec, and it is handed to onComplete.
     */
    public final String savePath;

    public EnhanceTextSaveFileTask(SuperTextImagePack sourceImagePack, String savePath, Context context,
            Uri sourceUri, String encodeInfoTail, SaveFileTask.SaveJobCallback callback) {
        // The base task is built around the pack's own bitmap and colour space with quality 100,
        // so the bitmap reference checked in onRun is that bitmap.
        super(context, new SaveFileTaskInfo(new SourceBitmapProfile(sourceUri,
                        sourceImagePack.getColorSpace()),
                false, false, 100,
                sourceImagePack.getBitmap(), encodeInfoTail), callback);

        this.sourceImagePack = sourceImagePack;
        this.savePath = savePath;
    }

    /**
     * Reads the stored orientation for the uri's media id from the database, using only the first
     * matching row; no row, a query error or a negative id all yield 0.
     */
    public final int getOrientation(Uri uri) {
        long mediaId = ContentUris.parseId(uri);
        // parseId returns -1 when the uri has no trailing id segment, so that case is reported and
        // treated as no rotation.
        if (mediaId < 0) {
            GLog.e(TAG, "getOrientation mediaId < 0");
            return 0;
        }
        Cursor cursor = null;
        try {
            QueryReq<Cursor> queryReq = new QueryReq.Builder<Cursor>()
                    .setDaoType(0)
                    .setTableType(0)
                    .setProjection(new String[]{"orientation"})
                    .setWhere("media_id" + " = ? ")
                    .setWhereArgs(new String[]{String.valueOf(mediaId)})
                    .setConvert(new CursorConvert()).build();

            cursor = queryReq.exec();
            if (cursor != null && cursor.moveToNext()) {
                int orientation = cursor.getInt(cursor.getColumnIndexOrThrow("orientation"));
                GLog.d(TAG, "getOrientation orientation = " + orientation);
                return orientation;
            }
        } catch (Exception e) {
            GLog.e(TAG, "getOrientation", e);
        } finally {
            // Runs on every path, including the early return inside the try, so the cursor is
            // never left open.
            IOUtils.closeQuietly(cursor);
        }
        return 0;
    }

    /**
     * Rewrites the tag flags embedded in the EXIF user comment and returns them, or returns the
     * passed orientation unchanged when there is no comment, no flags or no matching token. For
     * example, flags 0x70000 become (0x70000 & 0xFE38FFFF) | 0x1000 = 0x1000, and "_458752" in the
     * comment is replaced by "_4096". The comment is always set back trimmed, even when nothing
     * was replaced.
     */
    @VisibleForTesting
    public int updateFileTagFlags(ExifUtils.ExifEntry exifEntry, int orientation) {
        byte[] bytesData = exifEntry.getUserCommentByteArray();
        if (bytesData != null) {
            String readDescription = new String(bytesData, StandardCharsets.US_ASCII).trim();
            int tagFlags = ExifTagParser.parseTagFlags(readDescription, orientationTagPrefixes);
            if (tagFlags != -1) {
                // The token is matched in decimal form, the same form the replacement writes, so a
                // comment holding the flags another way is left as it is.
                if (readDescription.contains("_" + tagFlags)) {
                    int newTagFlags = 0x1000
                            | (tagFlags & 0xFE38ffff);
                    // String.replace swaps every occurrence of the token, not only the first.
                    readDescription = readDescription.replace(LogAndStringHelper.concat("_", tagFlags),
                            "_" + newTagFlags);
                    orientation = newTagFlags;
                }
            }
            exifEntry.setUserComment(readDescription);
        }
        return orientation;
    }

    /**
     * Always returns null; the result reaches the caller only through mCallback. Each early exit
     * reports a tip code before anything is written: 3 for a bad folder or a missing bitmap, 1 for
     * too little storage.
     */
    @SuppressLint("DefaultLocale")
    @Override
    public Bitmap onRun(AsyncLoader.JobContext jc) {
        if (mSaveFolderName == null || ! mSaveFolderName.exists() || ! mSaveFolderName.isDirectory()) {
            GLog.w(TAG, LogTextBuilderUtils.newLogBuilder("onRun, mSaveFolderName error! ").append(mSaveFolderName).toString());
            if (mCallback != null) {
                mCallback.onTip(3);
            }
            return null;
        }
        Bitmap bitmap = null;
        if (mBitmapRef != null) {
            bitmap = mBitmapRef.get();
        }
        if (bitmap == null) {
            GLog.w(TAG, "onRun, bitmap is null!");
            if (mCallback != null) {
                mCallback.onTip(3);
            }
            return null;
        }
        int bitmapSize = bitmap.getAllocationByteCount();
        if (! StorageLimitHelper.hasEnoughStorageSpace(OplusEnvironment.StorageType.PHONE_STORAGE, bitmapSize)) {
            GLog.d(TAG, String.format("onRun, bitmapSize: %d, bitmap.w: %d, bitmap.h: %d", bitmapSize,
                    bitmap.getWidth(), bitmap.getHeight()));
            if (mCallback != null) {
                mCallback.onTip(1);
            }
            return null;
        }
        // Extension data is erased from the source before re-encoding, so the file the codec
        // writes into carries none of the old extension data.
        FileExtendedContainer.eraseExtensionData(mContext, mSourceUri);
        ExifUtils.ExifEntry exifData = null;
        Bitmap effectBitmap = null;
        int orientation = 0;
        boolean isSuccess;
        int bitmapWidth = 0, bitmapHeight = 0;
        long lastModifyTime;
        long startTime = System.currentTimeMillis();
        GTrace.traceBegin("EnhanceTextSaveFileTask.saveBitmapToFile");
        File file = new File(savePath);
        // Success starts from whether the target file already exists
        isSuccess = file.exists();
        lastModifyTime = file.lastModified();
        ParcelFileDescriptor fileDescriptor = null;
        try {
            fileDescriptor = mContext.getContentResolver().openFileDescriptor(mSourceUri, "rw");
            if (fileDescriptor != null) {
                SuperTextProperties superTextProperties = sourceImagePack.getProperties();

                // The effect bitmap and the correction vertices are both rotated by the same
                // negated angle so that they stay aligned with each other.
                int sourceOrientation = getOrientation(mSourceUri);
                effectBitmap = BitmapUtils.rotateBitmap(superTextProperties.getEffectBitmap(),
                        -sourceOrientation, false);
                SuperTextExt.rotateCorrectVertex(-sourceOrientation, superTextProperties.getCorrectVertex());
                superTextProperties.setEffectBitmap(effectBitmap);
                // EXIF is captured before the encode rewrites the file; it is only put back in the
                // later block, after this descriptor is closed.
                exifData = ExifUtils.readExif(fileDescriptor.getFileDescriptor());
                if (exifData != null && effectBitmap != null) {
                    // Starts from 0, so the stored orientation becomes the rewritten tag flags, or
                    // 0 when the comment holds no usable flags.
                    orientation = updateFileTagFlags(exifData, 0);
                    bitmapWidth = effectBitmap.getWidth();
                    bitmapHeight = effectBitmap.getHeight();
                    exifData.setImageWidth(String.valueOf(bitmapWidth));
                    exifData.setImageLength(String.valueOf(bitmapHeight));
                }
                try {
                    if (!superTextProperties.isSuperText()) {
                        // Only a first save builds the data block from the current file length;
                        // once setSuperText(true) has run, a later save with the same properties
                        // skips this.
                        superTextProperties.buildDataBlockInfo((int) file.getFile().length());
                    }
                    SuperTextCodecFactory.create(file.getAbsolutePath(), -1, true)
                            .encodeFile(fileDescriptor.getFileDescriptor(),
                            new SuperTextOptions(superTextProperties));
                    superTextProperties.setSuperText(true);
                } catch (Exception e) {
                    GLog.e(TAG, "saveBitmapToFile ", e);
                    isSuccess = false;
                }
            }
        } catch (Exception e) {
            isSuccess = false;
            GLog.e(TAG, "saveBitmapToFile ", e);
        } finally {
            IOUtils.closeQuietly(fileDescriptor);
            GLog.d(TAG, "saveBitmapToFile cost time = " + (System.currentTimeMillis() - startTime) + " ms");
            GTrace.traceEnd();
        }
        // EXIF is written even when the encode failed, as long as it was read.
        if (mSourceUri != null && exifData != null) {
            ParcelFileDescriptor fileDescriptor2 = null;
            try {
                fileDescriptor2 = mContext.getContentResolver().openFileDescriptor(mSourceUri, "rw");
                if (fileDescriptor2 != null) {
                    ExifUtils.writeExif(fileDescriptor2.getFileDescriptor(), exifData);
                } else {
                    GLog.e(TAG, "updateDB fileDescriptor is null !");
                }
            } catch (Exception e) {
                GLog.e(TAG, "writeExif error:", e);
            } finally {
                IOUtils.closeQuietly(fileDescriptor2);
            }
        } else {
            GLog.w(TAG, "updateExifInfo, mSourceUri or exifData is null, return");
        }
        if (effectBitmap != null) {
            // The database is updated whenever a rotated bitmap exists, even when isSuccess is
            // false.
            updateDB(file, lastModifyTime, effectBitmap.getWidth(), effectBitmap.getHeight(), orientation);
        }
        LogAndStringHelper.logDebugWithFlag("callback isSuccess = ", isSuccess, TAG);
        if (isSuccess) {
            if (mCallback != null) {
                mCallback.onTip(0);
                // The tip is sent before onComplete, and onComplete receives the rotated effect
                // bitmap rather than the bitmap held by the base task.
                mCallback.onComplete(mSourceUri, mItemPath, mAlbumPath, savePath, effectBitmap);
            }
        } else {
            if (mCallback != null) {
                mCallback.onTip(3);
            }
        }

        return null;
    }
}
