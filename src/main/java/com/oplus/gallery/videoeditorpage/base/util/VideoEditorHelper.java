/*
 * Static helpers for the video editor that format playback times, read EXIF dates and rotation,
 * resolve content URIs to file paths, and register saved videos in MediaStore. A saved video takes
 * one of two paths: insertVideo reads the file's metadata and inserts a complete row at once,
 * while insertVideoSandbox inserts a pending row and updateLocalMedia later fills in metadata and
 * clears the pending flag through the update request builder. Both insert paths pass the new row
 * to refreshMediaStoreEntry, which issues an insert request through the shared request builder.
 * The boolean, long and string preference helpers all use the default SharedPreferences. The HDR
 * checks combine the clip type bit flags with device encode capabilities read from the app's
 * config ability.
 */
package com.oplus.gallery.videoeditorpage.base.util;

import android.app.ActivityOptions;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.icu.util.Calendar;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.preference.PreferenceManager;

import com.oplus.aiunit.vision.CommonMathUtils;
import com.oplus.aiunit.vision.ConsumedTimeLog;
import com.oplus.aiunit.vision.ContentValuesConverter8;
import com.oplus.aiunit.vision.ListJoiner;
import com.oplus.aiunit.vision.MediaInsertConverter;
import com.oplus.aiunit.vision.TextFormatter;
import com.oplus.gallery.foundation.dbaccess.convert.IConvert;
import com.oplus.gallery.foundation.fileaccess.FileAccessManager;
import com.oplus.gallery.foundation.fileaccess.helper.MediaStoreUriHelper;
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.storage.SandBoxUtils;
import com.oplus.gallery.framework.abilities.config.IConfigAbility;
import com.oplus.gallery.framework.abilities.videoedit.data.MediaInfo;
import com.oplus.gallery.framework.abilities.videoedit.data.VideoRatio;
import com.oplus.gallery.framework.app.GalleryApplication;
import com.oplus.gallery.standard_lib.file.File;
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils;
import com.oplus.gallery.standard_lib.util.chrono.TimeUtils;
import com.oplus.gallery.standard_lib.util.io.IOUtils;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;
import com.oplus.gallery.videoeditorpage.R;

import java.io.Closeable;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stateless apart from firstClipSlowModeChecked, so every member is static and the class is final
 * with no instances in use.
 */
public final class VideoEditorHelper {
    public static final String DEFAULT_VIDEO_FILE_NAME_HEAD = "VID_";
    public static final String DEFAULT_VIDEO_SUFFIX = ".mp4";
    public static final String DEFAULT_VIDEO_SUFFIX_TMP = ".videoedit";
    public static final String KEY_MEMORIES_VIDEO_PREF = "key_memories_video_pref";
    public static final String KEY_MEMORIES_VIDEO_URI_PREF = "key_memories_video_uri_pref";
    public static final String KEY_VIDEO_EDITOR_TEMP_SAVE_DIR_PREF = "key_video_editor_temp_save_dir_pref";
    public static final String KEY_VIDEO_EDITOR_TEMP_SAVE_NAME_PREF = "key_video_editor_temp_save_name_pref";
    public static final String KEY_VIDEO_EDITOR_TEMP_SAVE_URI_PREF = "key_video_editor_temp_save_uri_pref";
    public static final int MILLISECOND_IN_SECOND = 1000;
    public static final int MINUTES_60 = 60;
    public static final int SECONDS_1000 = 1000;
    public static final int SIX_MINUTES_3600 = 3600;
    public static final int SIZE_NUM = 1024;
    public static final int WAIT_NEW_VIDEO_RELOAD_TIME = 1000;
    /**
     * Process-wide latch: once set, checkFirstClipInSlowModeAndUpdate stops reading the preference
     * and returns false until the process restarts.
     */
    public static boolean firstClipSlowModeChecked = false;

    /**
     * Does nothing for a null uri, so a failed MediaStore insert is skipped. Otherwise the row id
     * parsed from the uri is handed, with the same ContentValues and file, to a
     * MediaInsertConverter, and the insert request built by ConsumedTimeLog is executed at once.
     */
    public static void refreshMediaStoreEntry(Uri uri, File file, ContentValues videoContentValues) {
        if (uri != null) {
            ConsumedTimeLog.buildInsertReq(0, 0).setConvert((IConvert) new MediaInsertConverter(videoContentValues, file, ContentUris.parseId(uri), 2)).build().exec();
        }
    }

    /**
     * Splits milliseconds into whole hours, minutes and seconds, dropping the sub-second part. For
     * example, 3723500 ms gives 3723 s, which becomes {1, 2, 3}. Minutes and seconds stay within 0
     * to 59; hours has no upper bound.
     */
    public static long[] toHourMinuteSecond(long time) {
        long duration = time / 1000;
        return new long[]{duration / 3600, (duration % 3600) / 60, duration % 60};
    }

    /**
     * True only for a non-null, open cursor with at least one row and at least one column. Any
     * failed condition short-circuits before later calls, so a null cursor is never dereferenced.
     */
    public static boolean checkCursorValid(Cursor cursor) {
        return (cursor == null || cursor.isClosed() || cursor.getCount() <= 0 || cursor.getColumnCount() <= 0) ? false : true;
    }

    /**
     * Returns true at most once per process, and only while the stored preference is still true
     * (its default). On that first call the preference is rewritten to false with a synchronous
     * commit, so later launches also get false. Calls after the latch is set log and return false
     * without touching preferences.
     */
    public static boolean checkFirstClipInSlowModeAndUpdate(Context context) {
        boolean firstClipInSlowMode = false;
        if (!firstClipSlowModeChecked) {
            firstClipInSlowMode = getBooleanPref(context, "pref_first_clip_with_slow_mode", true);
            if (firstClipInSlowMode) {
                setBooleanPref(context, "pref_first_clip_with_slow_mode", false);
            }
            firstClipSlowModeChecked = true;
        }
        TextFormatter.INSTANCE.logDebugWithFlag("checkFirstClipInSlowModeAndUpdate, result = ", firstClipInSlowMode, "VideoUtils");
        return firstClipInSlowMode;
    }

    /**
     * Cursor is also Closeable; this more specific overload is chosen for cursors and skips
     * cursors that are already closed. Any exception from close is logged, never rethrown.
     */
    public static void closeSilently(Cursor cursor) {
        try {
            if (!(cursor == null || cursor.isClosed())) {
                cursor.close();
            }
        } catch (Exception e) {
            GLog.w("VideoUtils", "closeSilently.Cursor fail to close", e);
        }
    }

    /**
     * Null is ignored and any exception from close is logged, so this can run in finally blocks
     * without hiding the original exception.
     */
    public static void closeSilently(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                GLog.w("VideoUtils", "closeSilently.Closeable fail to close", e);
            }
        }
    }

    /**
     * Picks a power-of-two downsample factor that keeps the smaller scaled side at or above
     * minSideLength. For example, 4000x3000 with minSideLength 500 gives min(8, 6) = 6, rounded
     * down to 4. Ratios of 1 or less, including images smaller than the target, return 1.
     */
    public static int computeSampleSizeSmaller(int w, int h, int minSideLength) {
        int initialSize = Math.min(w / minSideLength, h / minSideLength);
        if (initialSize <= 1) {
            return 1;
        }
        return prevPowerOf2(initialSize);
    }

    /**
     * Rounds down to the highest set bit, e.g. 12 becomes 8 and 16 stays 16. Zero and negative
     * inputs throw IllegalArgumentException, which is why computeSampleSizeSmaller only calls this
     * when the size is above 1.
     */
    public static int prevPowerOf2(int n) {
        if (n > 0) {
            return Integer.highestOneBit(n);
        }
        throw new IllegalArgumentException();
    }

    /**
     * Chooses the hour-minute-second string only when at least one full hour is present; otherwise
     * it uses the minute-second string. For example, 3723500 ms gives hours 1 and the hms form,
     * while 125000 ms gives 2 and 5 in the ms form. A null context returns null.
     */
    public static String formatTimeWithMillis(Context context, long timeInMills) {
        if (context == null) {
            return null;
        }
        long[] times = toHourMinuteSecond(timeInMills);
        long hours = times[0];
        long minutes = times[1];
        long seconds = times[2];
        // The zero case passes literal zeros, but this gives the same output as the general branch
        // because toHourMinuteSecond(0) is all zeros.
        if (timeInMills == 0) {
            return String.format(context.getString(R.string.videoeditor_video_editor_details_ms), new Object[]{0, 0});
        } else if (hours > 0) {
            return String.format(context.getString(R.string.videoeditor_video_editor_details_hms), new Object[]{Long.valueOf(hours), Long.valueOf(minutes), Long.valueOf(seconds)});
        } else {
            return String.format(context.getString(R.string.videoeditor_video_editor_details_ms), new Object[]{Long.valueOf(minutes), Long.valueOf(seconds)});
        }
    }

    /**
     * Like formatTimeWithMillis, except that when the total duration mDuration is at least 3600000
     * ms (one hour), every position uses the hms form. This way, a current position of 125000 ms
     * in a two-hour clip shows as 0 h 2 min 5 s and lines up with the total's format. For shorter
     * clips, the choice depends only on timeInMills.
     */
    public static String formatTimeWithMillisByDuration(Context context, long timeInMills, long mDuration) {
        if (context == null) {
            return null;
        }
        long[] times = toHourMinuteSecond(timeInMills);
        long hours = times[0];
        long minutes = times[1];
        long seconds = times[2];
        // Inside this branch, all three sub-branches format with the hms string, so they produce
        // identical output for the same hours, minutes and seconds.
        if (mDuration >= 3600000) {
            if (timeInMills == 0) {
                return String.format(context.getString(R.string.videoeditor_video_editor_details_hms), new Object[]{0, 0, 0});
            } else if (hours > 0) {
                return String.format(context.getString(R.string.videoeditor_video_editor_details_hms), new Object[]{Long.valueOf(hours), Long.valueOf(minutes), Long.valueOf(seconds)});
            } else {
                return String.format(context.getString(R.string.videoeditor_video_editor_details_hms), new Object[]{Long.valueOf(hours), Long.valueOf(minutes), Long.valueOf(seconds)});
            }
        } else if (timeInMills == 0) {
            return String.format(context.getString(R.string.videoeditor_video_editor_details_ms), new Object[]{0, 0});
        } else if (hours > 0) {
            return String.format(context.getString(R.string.videoeditor_video_editor_details_hms), new Object[]{Long.valueOf(hours), Long.valueOf(minutes), Long.valueOf(seconds)});
        } else {
            return String.format(context.getString(R.string.videoeditor_video_editor_details_ms), new Object[]{Long.valueOf(minutes), Long.valueOf(seconds)});
        }
    }

    /**
     * A height of zero or less returns -1 instead of dividing. Otherwise the width/height float,
     * e.g. 1920/1080 ≈ 1.78, is passed to VideoRatio to pick the closest ratio type.
     */
    public static int getAspectRatioFromVideoSize(int width, int height) {
        if (height <= 0) {
            return -1;
        }
        return VideoRatio.getBestAspectRatioType(((float) width) / height);
    }

    /**
     * Returns a capture time in epoch milliseconds. It prefers the EXIF DateTime tag and falls
     * back to the file's last-modified time, then to 0 when no path is set. In sandbox mode with a
     * non-empty URI, EXIF is read through a descriptor from FileAccessManager; otherwise it is
     * read from the file path. Open and read failures are only logged, so the method falls through
     * to the fallbacks.
     */
    public static long getFileLastTime(MediaInfo info) {
        Date date;
        ParcelFileDescriptor pfd = null;
        ExifInterface exif = null;
        try {
            if (SandBoxUtils.isSandboxMode() && !TextUtils.isEmpty(info.mUri)) {
                pfd = FileAccessManager.getInstance().openFile(ContextGetter.context, Uri.parse(info.mUri));
                if (pfd == null) {
                    GLog.w("VideoUtils", "getFileLastTime failed to open exif.");
                } else {
                    FileDescriptor fd = pfd.getFileDescriptor();
                    if (fd != null) {
                        exif = new ExifInterface(fd);
                    }
                }
            } else if (info.mPath != null) {
                exif = new ExifInterface(info.mPath);
            }
        } catch (FileNotFoundException ex3) {
            GLog.w("VideoUtils", "getFileLastTime openFile error:", ex3);
        } catch (IOException ex4) {
            GLog.w("VideoUtils", "getFileLastTime ExifInterface error:", ex4);
        } finally {
            // The descriptor is closed as soon as the ExifInterface is built;
            // android.media.ExifInterface parses its tags in the constructor, so getAttribute
            // below reads the already-loaded values.
            IOUtils.closeQuietly(pfd);
        }
        if (exif != null) {
            String dateTime = exif.getAttribute("DateTime");
            if (!TextUtils.isEmpty(dateTime)) {
                date = null;
                try {
                    // The EXIF form with colons is tried first, then the dash form. Both parse in
                    // the device's default time zone, because EXIF DateTime carries no zone.
                    date = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss").parse(dateTime);
                } catch (ParseException ex) {
                    GLog.w("VideoUtils", "getFileLastTime parse error:", ex);
                }
                if (date == null) {
                    try {
                        date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateTime);
                    } catch (ParseException ex2) {
                        GLog.w("VideoUtils", "getFileLastTime parse error:", ex2);
                    }
                }
                if (date != null) {
                    return date.getTime();
                }
            }
        }
        if (info.mPath != null) {
            // Reached when EXIF is missing, has no DateTime, or neither pattern parses. In sandbox
            // mode this still uses mPath, even though the URI was used for EXIF.
            return new File(info.mPath).lastModified();
        }
        GLog.w("VideoUtils", "getFileLastTime info.mPath is null.");
        return 0;
    }

    /**
     * Converts the EXIF Orientation tag into a clockwise rotation in degrees for getRotatedImage.
     * It opens the media the same way as getFileLastTime: through a URI descriptor in sandbox
     * mode, otherwise by path.
     */
    public static int getImageDegree(MediaInfo info) {
        int degree = 0;
        ParcelFileDescriptor pfd = null;
        ExifInterface exif = null;
        try {
            if (SandBoxUtils.isSandboxMode() && info.mUri != null) {
                pfd = FileAccessManager.getInstance().openFile(ContextGetter.context, Uri.parse(info.mUri));
                if (pfd != null) {
                    exif = new ExifInterface(pfd.getFileDescriptor());
                } else {
                    exif = null;
                }
            } else if (info.mPath != null) {
                exif = new ExifInterface(info.mPath);
            }
        } catch (FileNotFoundException ex) {
            GLog.w("VideoUtils", "getImageDegree openFile error:", ex);
        } catch (IOException ex2) {
            GLog.w("VideoUtils", "getImageDegree ExifInterface error:", ex2);
        } finally {
            IOUtils.closeQuietly(pfd);
        }
        if (exif != null) {
            // Only orientation values 3, 6 and 8 map to a rotation (180, 90 and 270). Any other
            // value, including the default 0 for a missing tag, leaves degree at 0.
            switch (exif.getAttributeInt("Orientation", 0)) {
                case 3:
                    degree = 180;
                    break;
                case 6:
                    degree = 90;
                    break;
                case 8:
                    degree = 270;
                    break;
            }
        }
        return degree;
    }

    /**
     * Rotates about the bitmap centre; with filtering on, createBitmap sizes the result to the
     * rotated bounds, so 90 or 270 swaps width and height. When a new bitmap is produced the input
     * is recycled, so callers must use only the returned bitmap. A null bitmap or a degree of 0
     * returns the input unchanged.
     */
    public static Bitmap getRotatedImage(Bitmap bitmap, int degree) {
        if (!(bitmap == null || degree == 0)) {
            int oldWidth = bitmap.getWidth();
            int oldHeight = bitmap.getHeight();
            Matrix matrix = new Matrix();
            matrix.postRotate((float) degree, ((float) oldWidth) / 2.0f, ((float) oldHeight) / 2.0f);
            Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, oldWidth, oldHeight, matrix, true);
            // createBitmap can return the same instance, and recycling it in that case would
            // destroy the result; hence the identity check.
            if (newBitmap != bitmap) {
                bitmap.recycle();
                bitmap = newBitmap;
            } else {
                bitmap = newBitmap;
            }
        }
        return bitmap;
    }

    /**
     * Returns an approximate size in whole kilobytes, taken from FileInputStream.available() and
     * divided by 1024 with integer division; for example, 1500 bytes gives 1. A null or missing
     * file, or any exception while opening, gives 0.
     */
    public static long getFileSize(File file) {
        long fileSize = 0;
        if (file == null) {
            return 0;
        }
        FileInputStream fis = null;
        try {
            if (file.exists()) {
                fis = new FileInputStream(file.getFile());
                fileSize = fis.available() / 1024;
            }
        } catch (Exception e) {
            GLog.e("VideoUtils", "getFileSize error:" + e);
        } finally {
            // The cast selects the Closeable overload; the stream is closed even when available()
            // throws.
            closeSilently((Closeable) fis);
        }
        return fileSize;
    }

    /**
     * Resolves a URI to a file-system path from the MediaStore _data column. For
     * documents-provider URIs, the document id such as "video:42" is split into a media type and a
     * row id, and the matching Images, Video or Audio table is queried by _id. Other content URIs
     * are queried directly, and file URIs return their path. Any other scheme, an unknown media
     * type, an empty result or a query exception yields null.
     */
    public static String getPath(Context context, Uri uri) {
        Cursor cursor = null;
        if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            String type = split[0];
            Uri contentUri = null;
            if ("image".equals(type)) {
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else if ("video".equals(type)) {
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else if ("audio".equals(type)) {
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            }
            String[] selectionArgs = new String[]{split[1]};
            if (contentUri != null) {
                try {
                    cursor = context.getContentResolver().query(contentUri, new String[]{"_data"}, "_id=?", selectionArgs, null);
                    // Only the first row is read; with an _id match there should be at most one.
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        String string = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                        return string;
                    }
                } catch (Exception e) {
                    GLog.e("VideoUtils", "getPath error:" + e);
                } finally {
                    closeSilently(cursor);
                }
            }
            return null;
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            try {
                cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                }
            } catch (Exception e2) {
                GLog.e("VideoUtils", "getPath error:" + e2);
            } finally {
                closeSilently(cursor);
            }
            return null;
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    /**
     * Formats in the device's default time zone, so the same instant can give a different day on
     * another device.
     */
    public static String getDateString(long milliseconds) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(milliseconds));
    }

    /**
     * Maps the editor's integer codec codes 1 to 9 to MIME strings. Any other code returns the
     * literal "UNKNOWN", never null, so callers compare against that string instead of checking
     * for null.
     */
    public static String getMimeType(int codecType) {
        switch (codecType) {
            case 1:
                return "video/avc";
            case 2:
                return "video/hevc";
            case 3:
                return "video/mp4v-es";
            case 4:
                return "video/x-vnd.on2.vp8";
            case 5:
                return "video/x-vnd.on2.vp9";
            case 6:
                return "video/x-ms-wmv";
            case 7:
                return "audio/mpeg";
            case 8:
                return "video/mpeg2";
            case 9:
                return "video/x-motion-jpeg";
            default:
                return "UNKNOWN";
        }
    }

    /**
     * Clamps a duration to at least 1000, e.g. 400 becomes 1000 and 2500 stays 2500. This keeps
     * callers that divide by or step through the unit from getting a unit below one second.
     */
    public static long getVideoCurrentUnitTime(long duration) {
        if (duration < 1000) {
            return 1000;
        }
        return duration;
    }

    /**
     * On any exception this returns false, not defValue, unlike getLongPref and getStringPref,
     * which fall back to defValue.
     */
    public static boolean getBooleanPref(Context context, String key, boolean defValue) {
        boolean ret;
        try {
            ret = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defValue);
        } catch (Exception e) {
            ret = false;
        }
        return ret;
    }

    public static long getLongPref(Context context, String key, long defValue) {
        long ret;
        try {
            ret = PreferenceManager.getDefaultSharedPreferences(context).getLong(key, defValue);
        } catch (Exception e) {
            ret = defValue;
        }
        return ret;
    }

    public static String getStringPref(Context context, String key, String defValue) {
        String ret;
        try {
            ret = PreferenceManager.getDefaultSharedPreferences(context).getString(key, defValue);
        } catch (Exception e) {
            ret = defValue;
        }
        return ret;
    }

    /**
     * Inserts a complete, non-pending MediaStore row for an already-written MP4 file and returns
     * its URI, or null when no insert collection is found for the path. Width, height and duration
     * come from MediaMetadataRetriever. A read failure leaves them at 0, and zero values are left
     * out of the row rather than stored.
     */
    public static Uri insertVideo(Context context, File file, String filename, long dateTaken) {
        String filePath = file.getAbsolutePath();
        long dateModified = file.lastModified() / 1000;
        int[] widthAndHeight = new int[2];
        int duration = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            String durationStr = retriever.extractMetadata(9);
            String widthStr = retriever.extractMetadata(18);
            String heightStr = retriever.extractMetadata(19);
            duration = TextUtils.isEmpty(durationStr) ? 0 : Integer.parseInt(durationStr);
            widthAndHeight[0] = TextUtils.isEmpty(widthStr) ? 0 : Integer.parseInt(widthStr);
            widthAndHeight[1] = TextUtils.isEmpty(heightStr) ? 0 : Integer.parseInt(heightStr);
            // The retriever is released on every path: after a successful read, in the Exception
            // handler, and in the Throwable handler, which rethrows after releasing.
            try {
                retriever.release();
            } catch (Exception e) {
                GLog.e("VideoUtils", "insertVideo getVideoWidthAndHeight, release exception", e);
            }
        } catch (Exception e2) {
            GLog.e("VideoUtils", "insertVideo getVideoWidthAndHeight get info error.", e2);
            try {
                retriever.release();
            } catch (Exception e3) {
                GLog.e("VideoUtils", "insertVideo getVideoWidthAndHeight, release exception", e3);
            }
        } catch (Throwable th) {
            try {
                retriever.release();
            } catch (Exception e4) {
                GLog.e("VideoUtils", "insertVideo getVideoWidthAndHeight, release exception", e4);
            }
            throw th;
        }
        ContentValues values = new ContentValues();
        // String.replace removes every ".mp4" in the name, not only the suffix, so "a.mp4.mp4"
        // becomes the title "a".
        values.put("title", filename.replace(".mp4", ""));
        values.put("_display_name", filename);
        values.put("mime_type", "video/mp4");
        // datetaken is stored in milliseconds as given, while date_modified and date_added are
        // converted to seconds.
        values.put("datetaken", Long.valueOf(dateTaken));
        values.put("date_modified", Long.valueOf(dateModified));
        values.put("date_added", Long.valueOf(System.currentTimeMillis() / 1000));
        values.put("_size", Long.valueOf(file.length()));
        values.put("relative_path", FilePathUtils.getRelativePath(filePath));
        if (widthAndHeight[0] != 0) {
            values.put("width", Integer.valueOf(widthAndHeight[0]));
        }
        if (widthAndHeight[1] != 0) {
            values.put("height", Integer.valueOf(widthAndHeight[1]));
        }
        if (duration != 0) {
            values.put("duration", Integer.valueOf(duration));
        }
        // Chooses the MediaStore collection from the file path; if none is found, nothing is
        // inserted and null is returned before any resolver call.
        Uri externalMediaContentUri = MediaStoreUriHelper.getInsertContentUri(filePath, false);
        if (externalMediaContentUri == null) {
            return null;
        }
        Uri uri = context.getContentResolver().insert(externalMediaContentUri, values);
        refreshMediaStoreEntry(uri, file, values);
        return uri;
    }

    /**
     * Inserts a placeholder row marked is_pending = 1, with no size, dimensions or duration, for a
     * file that is still being written. updateLocalMedia later fills those values and clears
     * is_pending. Both date_modified and date_added are dateTaken truncated to seconds; for
     * example, 5999 ms gives 5. datetaken stays in milliseconds.
     */
    public static Uri insertVideoSandbox(Context context, File file, String filename, long dateTaken) {
        long dateTakenSecond = dateTaken / 1000;
        String filePath = file.getAbsolutePath();
        ContentValues values = new ContentValues();
        values.put("title", filename.replace(".mp4", ""));
        values.put("_display_name", filename);
        values.put("mime_type", "video/mp4");
        values.put("datetaken", Long.valueOf(dateTaken));
        values.put("date_modified", Long.valueOf(dateTakenSecond));
        values.put("date_added", Long.valueOf(dateTakenSecond));
        values.put("relative_path", FilePathUtils.getRelativePath(filePath));
        values.put("is_pending", 1);
        Uri externalMediaContentUri = MediaStoreUriHelper.getInsertContentUri(filePath, false);
        if (externalMediaContentUri == null) {
            return null;
        }
        Uri uri = context.getContentResolver().insert(externalMediaContentUri, values);
        refreshMediaStoreEntry(uri, file, values);
        return uri;
    }

    /**
     * True if either flag bit 4 or bit 2 is set. Unlike isTypeSupportHdrEdit, it does not check
     * whether the device can encode that type.
     */
    public static boolean isHdrVideoClipType(int clipMediaType) {
        return hasFlag(clipMediaType, 4) || hasFlag(clipMediaType, 2);
    }

    /**
     * All bits of flag must be set in flagSet; for example, hasFlag(6, 4) is true and hasFlag(6,
     * 5) is false. A flag of 0 is always true.
     */
    public static boolean hasFlag(int flagSet, int flag) {
        return (flagSet & flag) == flag;
    }

    /**
     * Requires the accessibility master switch to be 1 and the enabled-services list to contain
     * the TalkBack service component. Any exception, including a null services string, is logged
     * and reported as false.
     */
    public static boolean isTalkbackEnabled(ContentResolver cr) {
        try {
            if (1 != Settings.Secure.getInt(cr, "accessibility_enabled", 0)) {
                return false;
            }
            String str = Settings.Secure.getString(cr, "enabled_accessibility_services");
            if (!str.contains("com.google.android.marvin.talkback/com.google.android.marvin.talkback.TalkBackService")) {
                return false;
            }
            return true;
        } catch (Exception e) {
            ListJoiner.logErrorMessage("isTalkbackEnabled, Exception: ", e, "VideoUtils");
            return false;
        }
    }

    /**
     * commit() writes to disk synchronously on the calling thread before returning; its success
     * result is ignored. The same holds for setLongPref and setStringPref.
     */
    public static void setBooleanPref(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static void setLongPref(Context context, String key, long value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static void setStringPref(Context context, String key, String value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * The intent is limited to this app's own package, so the share action only resolves inside
     * the app. The 0, 0 animation resources turn off the transition animation. Failures such as no
     * matching activity are logged instead of thrown.
     */
    public static void startShareVideoActivity(Context context, Uri uri) {
        if (context == null || uri == null) {
            GLog.e("VideoUtils", "startShareVideoActivity, arg error");
            return;
        }
        try {
            context.startActivity(new Intent(AppBrandConstants.Action.getACTION_SHARE_VIDEO()).setPackage(context.getPackageName()).setDataAndType(uri, "video/mp4"), ActivityOptions.makeCustomAnimation(context, 0, 0).toBundle());
        } catch (Exception e) {
            GLog.e("VideoUtils", "startShareVideoActivity, e:", e);
        }
    }

    /**
     * Builds "VID_", then the formatted current time, then ".mp4". Two calls within the same time
     * unit of that format produce the same name.
     */
    public static String getDefaultVideoSaveName() {
        return CommonMathUtils.concat3(DEFAULT_VIDEO_FILE_NAME_HEAD, TimeUtils.getFormatDateTime(), ".mp4");
    }

    /**
     * Same prefix and timestamp as getDefaultVideoSaveName, but with the temporary ".videoedit"
     * suffix used while a save is in progress.
     */
    public static String getDefaultVideoSaveTmpName() {
        return CommonMathUtils.concat3(DEFAULT_VIDEO_FILE_NAME_HEAD, TimeUtils.getFormatDateTime(), DEFAULT_VIDEO_SUFFIX_TMP);
    }

    /**
     * Formats the current time with TimeUtils' watermark style, using the app-wide context from
     * ContextGetter.
     */
    public static String getVideoFormatDateTime() {
        return TimeUtils.getWatermarkTime(ContextGetter.context, Calendar.getInstance().getTimeInMillis());
    }

    /**
     * Passes -1 as the take time, which the overload treats as "leave datetaken unchanged", since
     * only positive values are written.
     */
    public static void updateLocalMedia(Context context, Uri uri, File file) {
        updateLocalMedia(context, uri, file, -1);
    }

    /**
     * Completes the row created by insertVideoSandbox. It reads size, duration and other values
     * back through the content URI, writes them along with the file path and is_pending = 0, then
     * runs an update keyed on media_id. A null uri skips all work.
     */
    public static void updateLocalMedia(Context context, Uri uri, File file, long takeTime) {
        if (uri != null) {
            long videoId = ContentUris.parseId(uri);
            int[] widthAndHeight = new int[2];
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            ContentValues values = new ContentValues();
            try {
                retriever.setDataSource(context, uri);
                String width = retriever.extractMetadata(18);
                String height = retriever.extractMetadata(19);
                String duration = retriever.extractMetadata(9);
                String orientation = retriever.extractMetadata(31);
                String videoCodecType = retriever.extractMetadata(40);
                // A null codec value is stored as an empty string instead, so the codec_type
                // column never receives null.
                if (videoCodecType == null) {
                    videoCodecType = "";
                    GLog.d("VideoUtils", "updateLocalMedia, empty string for null codecType");
                }
                widthAndHeight[0] = TextUtils.isEmpty(width) ? 0 : Integer.parseInt(width);
                widthAndHeight[1] = TextUtils.isEmpty(height) ? 0 : Integer.parseInt(height);
                int duartionInt = TextUtils.isEmpty(duration) ? 0 : Integer.parseInt(duration);
                int orientationInt = TextUtils.isEmpty(orientation) ? 0 : Integer.parseInt(orientation);
                values.put("_data", file.getAbsolutePath());
                values.put("is_pending", 0);
                values.put("width", Integer.valueOf(widthAndHeight[0]));
                values.put("height", Integer.valueOf(widthAndHeight[1]));
                if (takeTime > 0) {
                    values.put("datetaken", Long.valueOf(takeTime));
                }
                values.put("duration", Integer.valueOf(duartionInt));
                values.put("orientation", Integer.valueOf(orientationInt));
                values.put("_size", Long.valueOf(file.length()));
                values.put("codec_type", videoCodecType);
            } catch (Exception e) {
                GLog.e("VideoUtils", "updateLocalMedia, e: ", e);
            } finally {
                try {
                    retriever.release();
                } catch (Exception ex) {
                    GLog.e("VideoUtils", "updateLocalMedia, retriever release exception, e: ", ex);
                }
            }
            // The row id from the URI is bound to the "media_id = ? " clause, and the collected
            // values go through ContentValuesConverter8 into the update request, which is executed
            // at once.
            TextFormatter.INSTANCE.buildUpdateReq(0, 0, "media_id = ? ").setWhareArgs(new String[]{String.valueOf(videoId)}).setConvert(new ContentValuesConverter8(values, 15)).build().exec();
        }
    }

    /**
     * True when the type has bit 4 with Dolby encode support, or bit 2 with HLG encode support;
     * the Dolby check short-circuits the HLG one.
     */
    public static boolean isTypeSupportHdrEdit(int videoType) {
        return isTypeSupportDolbyEdit(videoType) || isTypeSupportHlgEdit(videoType);
    }

    /**
     * Returns false at once without bit 4. Otherwise the device's "is_support_dolby_encode" config
     * is read through the app's IConfigAbility, which is closed after use. A missing ability or a
     * non-true config value gives false.
     */
    public static boolean isTypeSupportDolbyEdit(int videoType) {
        boolean z = true;
        if (!hasFlag(videoType, 4)) {
            return false;
        }
        IConfigAbility configAbility = ((GalleryApplication) ContextGetter.context).getAppAbility(IConfigAbility.class);
        boolean supportDolbyEncode = false;
        if (configAbility != null) {
            supportDolbyEncode = Boolean.TRUE.equals(configAbility.getBooleanConfig("is_support_dolby_encode", false));
            GLog.d("VideoUtils", "isSupportDolbyEncode isDolbyEncode: " + supportDolbyEncode);
            IOUtils.closeQuietly(configAbility);
        }
        if (!supportDolbyEncode) {
            z = false;
        }
        return z;
    }

    /**
     * Mirrors isTypeSupportDolbyEdit for bit 2 and the "is_support_hlg_encode" config: both the
     * flag and a true config value are required.
     */
    public static boolean isTypeSupportHlgEdit(int videoType) {
        boolean z = true;
        if (!hasFlag(videoType, 2)) {
            return false;
        }
        IConfigAbility configAbility = ((GalleryApplication) ContextGetter.context).getAppAbility(IConfigAbility.class);
        boolean supportHlgEncode = false;
        if (configAbility != null) {
            supportHlgEncode = Boolean.TRUE.equals(configAbility.getBooleanConfig("is_support_hlg_encode", false));
            GLog.d("VideoUtils", "isSupportHlgEncode isHlgEncode: " + supportHlgEncode);
            IOUtils.closeQuietly(configAbility);
        }
        if (!supportHlgEncode) {
            z = false;
        }
        return z;
    }
}
