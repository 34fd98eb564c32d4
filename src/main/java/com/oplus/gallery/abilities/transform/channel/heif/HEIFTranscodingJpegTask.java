/*
 * Converts the HEIF image at mSourcePath into a JPEG in mCacheDir and returns that file, or null
 * on failure, as a scheduler Job. The output name is the source's base name, an underscore, a
 * local yyyyMMddHHmmss timestamp and ".jpg". Conversion first tries the HEIF stream converter,
 * then falls back to BitmapFactory decoding and JPEG compression at the same quality. On success
 * it copies the extension data and then the EXIF data into the JPEG, with the orientation replaced
 * by one derived from mOrientation. Whatever the outcome of the conversion, it makes sure a
 * nomedia file exists in the cache folder.
 */
package com.oplus.gallery.abilities.transform.channel.heif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.oplus.gallery.addon.media.OplusHeifConverterWrapper;
import com.oplus.gallery.foundation.exif.R;
import com.oplus.gallery.foundation.exif.oplus.OplusExifInterface;
import com.oplus.gallery.foundation.exif.raw.ExifUtils;
import com.oplus.gallery.foundation.fileaccess.extension.CloneMode;
import com.oplus.gallery.foundation.fileaccess.extension.FileExtendedContainer;
import com.oplus.gallery.foundation.fileaccess.extension.FileExtendedContainerExtKt;
import com.oplus.gallery.foundation.fileaccess.extension.OpenFileMode;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.standard_lib.app.AppConstants;
import com.oplus.gallery.standard_lib.file.File;
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils;
import com.oplus.gallery.standard_lib.scheduler.Job;
import com.oplus.gallery.standard_lib.scheduler.JobContext;
import com.oplus.gallery.standard_lib.util.io.IOUtils;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

public class HEIFTranscodingJpegTask implements Job<File> {
    private static final String TAG = "HeifTranscodingJpegTask";
    // input
    public final File mCacheDir;
    public final String mSourcePath;
    /**
     * JPEG quality given to both the stream converter and Bitmap.compress.
     */
    public final int mQuality;
    /**
     * A rotation that migrateExifData turns into the EXIF orientation value written to the output.
     */
    public final int mOrientation;

    static {
        // Reads the array when the class is first initialized without keeping it, so
        // ContextGetter.context must already be set by then.
        ContextGetter.context.getResources().getStringArray(R.array.base_tagflags_prefixes);
    }

    public HEIFTranscodingJpegTask(String sourcePath, File cacheDir, int quality, int orientation) {
        mSourcePath = sourcePath;
        mCacheDir = cacheDir;
        mQuality = quality;
        mOrientation = orientation;
    }

    /**
     * Returns without writing when the source has no readable EXIF; otherwise every source tag is
     * copied, with orientation written as a decimal string.
     */
    public final void migrateExifData(String sourcePath, String targetPath) {
        ExifUtils.ExifEntry exifEntry = ExifUtils.readExif(sourcePath);
        if (exifEntry == null) {
            GLog.e(TAG, "migrateExifData exifEntry is null.");
            return;
        }
        // Orientation is taken from the requested rotation.
        short orientation = OplusExifInterface.getOrientationValueForRotation(mOrientation);
        GLog.d(TAG, "migrateExifData: orientation = " + orientation);
        exifEntry.setOrientation(String.valueOf(orientation));
        ExifUtils.writeExif(targetPath, exifEntry);
    }

    /**
     * Opens the source read-only and clones only its extension data into the target; errors are
     * logged and the container is always closed.
     */
    public final void migrateExtensionData(String targetFile) {
        FileExtendedContainer fileExtContainer = new FileExtendedContainer();
        try {
            FileExtendedContainerExtKt.setDataSource(fileExtContainer, ContextGetter.context, mSourcePath, -1, OpenFileMode.MODE_READ);
            boolean result = fileExtContainer.clone(targetFile, CloneMode.EXTENSION_ONLY);
            GLog.i(TAG, "migrateExtensionData clone files result: " + result);
        } catch (Exception e) {
            GLog.e(TAG, "migrateExtensionData, exp: ", e);
        } finally {
            IOUtils.closeQuietly(fileExtContainer);
        }
    }

    @Override
    public File call(JobContext jc) {
        // Cancellation is checked only here, before any work; a null context counts as not
        // cancelled.
        if (jc != null && jc.isCancelled()) {
            GLog.e(TAG, "Heif transcoding Failed");
            return null;
        }

        if (mCacheDir == null || TextUtils.isEmpty(mSourcePath)) {
            GLog.e(TAG, "Heif transcoding Failed");
            return null;
        }

        long beginTime = System.currentTimeMillis();

        String fileName = FilePathUtils.getFileName(mSourcePath);
        // The name is cut at its first dot, so "IMG_1.HEIC" gives "IMG_1"; a name with no dot or a
        // leading dot becomes "", giving "_<timestamp>.jpg".
        int index = fileName.indexOf('.');
        if (index > 0) {
            fileName = fileName.substring(0, index);
        } else {
            fileName = "";
        }

        // Locale.US keeps the 14 timestamp digits ASCII, so an output looks like "IMG_1_" plus 14
        // digits plus ".jpg".
        final DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyyMMddHHmmss", Locale.US);
        LocalDateTime localDateTime = LocalDateTime.ofInstant(Instant.now(), ZoneId.systemDefault());
        String dateTime = formatter.format(localDateTime);
        fileName = fileName + "_" + dateTime;

        String transcodingJpegPath = mCacheDir.getAbsolutePath() + File.separator + fileName + ".jpg";
        File transcodingJpegFile = new File(transcodingJpegPath);
        // A folder at the target path is removed first; if that delete fails it is only logged and
        // conversion is still attempted.
        if (transcodingJpegFile.exists() && transcodingJpegFile.isDirectory()) {
            boolean isDeleted = transcodingJpegFile.delete();
            if (!isDeleted) {
                GLog.w(TAG, "HeifTranscodingJpegTask, delete fail!");
            } else {
                transcodingJpegFile = new File(transcodingJpegPath);
            }
        }
        // A regular file already at this path is returned as it is, with no conversion.
        if (!transcodingJpegFile.exists() || !transcodingJpegFile.isFile()) {
            FileOutputStream fos = null;
            FileInputStream input = null;
            try {
                fos = new FileOutputStream(transcodingJpegFile.getFile());
                input = new FileInputStream(mSourcePath);
                boolean result = OplusHeifConverterWrapper.convertHeifToJpegFromStream(input, mQuality, fos);
                GLog.d(TAG, "Transcoding success:" + result);
                // Both streams are closed and reopened so the decoder reads from the start and the
                // output is rewritten from empty.
                if (!result) {
                    IOUtils.closeQuietly(input);
                    IOUtils.closeQuietly(fos);

                    // Fall back to decoding with BitmapFactory
                    input = new FileInputStream(mSourcePath);
                    fos = new FileOutputStream(transcodingJpegFile.getFile());
                    // If decodeStream returns null the call throws, and the catch below makes the
                    // result null.
                    result = BitmapFactory.decodeStream(input).compress(Bitmap.CompressFormat.JPEG, mQuality, fos);
                }

                if (result) {
                    // Extension data is cloned into the JPEG before the EXIF data is written to
                    // it.
                    migrateExtensionData(transcodingJpegPath);
                    migrateExifData(mSourcePath, transcodingJpegPath);
                } else {
                    transcodingJpegFile = null;
                }
            } catch (Exception e) {
                GLog.e(TAG, "Unable to transcode stream: " + e);
                transcodingJpegFile = null;
            } finally {
                IOUtils.closeQuietly(input);
                IOUtils.closeQuietly(fos);
            }
        }

        try {
            // Created whatever the conversion result was; a creation failure is only logged.
            File nomediaFile = new File(mCacheDir.getPath(), AppConstants.Path.getPATH_NO_MEDIA());
            if (!nomediaFile.exists()) {
                nomediaFile.createNewFile();
            } else {
                GLog.d(TAG, "createCacheFolder, create nomedia success");
            }
        } catch (IOException e) {
            GLog.e(TAG, "createCacheFolder, create nomedia fail");
        }

        long endTime = System.currentTimeMillis();
        // The cancel state is only logged here and does not change the returned file.
        String msg = "Transcoding HEIF use time : " + (endTime - beginTime) + "; isAbort : " + (jc != null && jc.isCancelled());
        GLog.d(TAG, msg);
        return transcodingJpegFile;
    }
}
