/*
 * Loads images from paths or URIs into rotation-corrected bitmaps, reads their orientation, and
 * writes bitmaps and text to files. getBitmapFromPath turns a path into a content or file URI and
 * passes it to getBitmapFromUri. That method opens a descriptor, gets the angle from
 * getOrientationFromUri (a MediaStore query, or EXIF through readPictureDegree), decodes with
 * downsampling and rotates through correctRotation. getSavePath builds a timestamped file name
 * under the app's files directory, and the saveBitmap overloads all end in a JPEG write at a given
 * quality.
 */
package com.oplus.supertext.core.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.oplus.aiunit.vision.LogFormatUtils;
import com.oplus.aiunit.vision.LogMessageBuilder;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

/**
 * 图片工具类
 */
public class ImageUtils {

    private static final String TAG = "ImageUtils";
    public static final double DOUBLE_1280 = 1280;
    /**
     * Quality used when saveBitmap is called without one.
     */
    public static final int COMPRESS_QUALITY_HIGH = 100;
    public static final int COMPRESS_QUALITY_LOW = 40;
    public static final int ANGLE_0 = 0;
    public static final int ANGLE_90 = 90;
    public static final int ANGLE_180 = 180;
    public static final int ANGLE_270 = 270;
    public static final int INT_ONE = 1;

    /**
     * 根据uri获取bitmap
     * @param context 上下文
     * @param uri 要处理的uri
     * @return 要处理的bitmap
     */
    public static Bitmap getBitmapFromUri(Context context, Uri uri) {
        Bitmap bitmap = null;
        ParcelFileDescriptor parcelFileDescriptor = null;
        FileDescriptor fileDescriptor = null;
        try {
            // Any exception here is only logged and leaves fileDescriptor null, so the plain-file
            // fallback below runs.
            parcelFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r");
            if (parcelFileDescriptor != null) {
                fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            }
        } catch (FileNotFoundException e) {
            LogUtils.d(TAG, LogMessageBuilder.newLogBuilder("getBitmapFromUri exceptions occur when get getFD, e=")
                    .append(e.toString()).toString());
        } catch (Exception e) {
            LogUtils.d(TAG, LogMessageBuilder.newLogBuilder("getBitmapFromUri exceptions occur when get getFD, e=")
                    .append(e.toString()).toString());
        }

        FileInputStream fis = null;
        if (fileDescriptor == null) {
            // The URI path is used as a file system path, which fits the file URIs built by
            // getBitmapFromPath.
            File file = new File(uri.getPath());
            if (file.exists()) {
                try {
                    fis = new FileInputStream(file);
                    fileDescriptor = fis.getFD();
                } catch (FileNotFoundException e) {
                    LogUtils.d(TAG, LogMessageBuilder.newLogBuilder("getBitmapFromUri exceptions occur when open file, e=")
                            .append(e.toString()).toString());
                } catch (IOException e) {
                    LogUtils.d(TAG, LogMessageBuilder.newLogBuilder("getBitmapFromUri exceptions occur when closing stream, e=")
                            .append(e.toString()).toString());
                }
            }
        }

        int orientation = getOrientationFromUri(context, uri);
        LogUtils.d(TAG, "orientation: " + orientation);

        // 避免加载过大图片导致内存溢出
        if (fileDescriptor != null) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // The first pass reads only the dimensions and allocates no pixels, so the sample size
            // can be chosen before the real decode.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(fileDescriptor, null, opts);

            int width = opts.outWidth;
            int height = opts.outHeight;
            int maxRatio = 5000;
            opts.inSampleSize = 1;
            if (height > maxRatio || width > maxRatio) {
                // The sample size is the larger side's ratio to 5000, truncated. A 12000x8000
                // image gives max(2.4, 1.6) = 2.4, so 2, and decodes at about 6000x4000. A
                // 7000-pixel side gives 1.4, so 1, and the image is not reduced.
                opts.inSampleSize = (int) Math.max(width / (maxRatio * 1f), height / (maxRatio * 1f));
            }

            // Bounds-only mode must be switched off, or this second decode would again return only
            // sizes and no bitmap.
            opts.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, opts);
            // The decoded bitmap is recycled once it is rotated, because only the rotated copy is
            // returned.
            bitmap = correctRotation(bitmap, orientation, true);
        }

        try {
            if (parcelFileDescriptor != null) {
                parcelFileDescriptor.close();
            }
            if (fis != null) {
                fis.close();
            }
        } catch (IOException e) {
            LogUtils.d(TAG, LogMessageBuilder.newLogBuilder("getBitmapFromUri exceptions occur when closing, e=")
                    .append(e.toString()).toString());
        }

        return bitmap;
    }

    /**
     * 校正方向
     * @param bm                 待校正bitmap
     * @param orientation        校正方向
     * @param recycleOnRotate    true在Rotate时回收bitmap
     * @return 校正后的bitmap
     */
    public static Bitmap correctRotation(Bitmap bm, final int orientation, boolean recycleOnRotate) {
        if (bm == null) {
            return bm;
        }

        if (orientation == 0) {
            return bm;
        }

        Matrix matrix = new Matrix();
        matrix.postRotate(orientation);
        // Filtering is off, so pixels are mapped without bilinear smoothing.
        Bitmap bmRotated = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, false);
        if (recycleOnRotate) {
            bm.recycle();
        }

        return bmRotated;
    }

    /**
     * 通过路径获取bitmap
     * @param context 上下文
     * @param sourcePath 预处理的路径
     * @return 预处理的bitmap
     */
    public static Bitmap getBitmapFromPath(Context context, String sourcePath) {
        Uri uri;
        if (TextUtils.isEmpty(sourcePath)) {
            return null;
        }

        if (sourcePath.startsWith(ContentResolver.SCHEME_CONTENT)) {
            uri = Uri.parse(sourcePath);
        } else {
            File file = new File(sourcePath);
            if (!file.exists()) {
                return null;
            }
            uri = Uri.fromFile(file);
        }
        return getBitmapFromUri(context, uri);
    }

    /**
     * 获取uri的方向
     * @param context 上下文
     * @param uri 要处理的uri
     * @return uri的方向
     */
    public static int getOrientationFromUri(Context context, Uri uri) {
        String path = null;
        int orientation = 0;

        if (uri == null) {
            LogUtils.e(TAG, "getOrientationFromUri uri is null.");
            return orientation;
        }

        String scheme = uri.getScheme();
        if (scheme == null) {
            LogUtils.e(TAG, "getOrientationFromUri scheme is null.");
            return orientation;
        }

        if (scheme.equals("content")) {
            LogUtils.i(TAG, LogMessageBuilder.newLogBuilder("getOrientationFromUri getAuthority():").append(uri.getAuthority()).toString());
            if (uri.getAuthority().equals(MediaStore.AUTHORITY)) {
                String[] proj = {MediaStore.Images.ImageColumns.ORIENTATION};
                try (Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null)) {
                    if (cursor != null && cursor.moveToFirst()) {
                        orientation = cursor.getInt(0);
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, "getOrientationFromUri query Exception: ", e);
                }
            }
        } else if (scheme.equals("file")) {
            path = uri.getPath();
        }

        if (!TextUtils.isEmpty(path)) {
            orientation = readPictureDegree(path);
        }

        return orientation;
    }

    /**
     * 获取保存的文件地址
     * @param context 上下文
     * @param tag 标识
     * @param postfix 文件后缀名
     * @return 文件地址
     */
    public static String getSavePath(Context context, String tag, String postfix) {
        LocalDateTime localDateTime = LocalDateTime.now();
        String timeFormat = "yyyyMMddHHmmss";
        // Locale.US keeps the timestamp digits ASCII whatever the device locale is.
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern(timeFormat, Locale.US);
        String formattedDate = localDateTime.format(formatter);
        StringBuilder logBuilder = LogMessageBuilder.newLogBuilder("super_text_").append(formattedDate);
        // A null tag becomes an empty string, so it adds nothing to the name.
        if (TextUtils.isEmpty(tag)) {
            tag = "";
        }
        String fileName = LogFormatUtils.appendThreeStrings(logBuilder, tag, ".", postfix);

        File dir = new File(context.getFilesDir(), "super_text");
        // The isDirectory check comes first, so mkdirs runs only when the directory is missing.
        // mkdirs also returns false if a plain file already sits at that path.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            LogUtils.e(TAG, "getPath err");
            return null;
        }
        return dir.getPath() + File.separatorChar + fileName;
    }

    /**
     * 读取图片的旋转的角度
     * @param path 图片绝对路径
     * @return 图片的旋转角度
     */
    public static int readPictureDegree(String path) {
        int degree = ANGLE_0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = ANGLE_90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = ANGLE_180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = ANGLE_270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        LogUtils.d(TAG, "readPictureDegree degree:" + degree);
        return degree;
    }

    /**
     * 保存bitmap
     * @param bitmap 要保存的bitmap
     * @param filePath 保存的路径
     * @return 是否保存成功
     */
    public static boolean saveBitmap(Bitmap bitmap, String filePath) {
        File imageFile = new File(filePath);
        return saveBitmap(bitmap, imageFile);
    }

    /**
     * 保存纯文本
     * @param text 要保存的文本
     * @param filePath 保存的路径
     * @return 是否保存成功
     */
    public static boolean saveText(String text, String filePath) {
        File file = new File(filePath);
        boolean isSuccess = false;
        try (FileOutputStream fos = new FileOutputStream(file)) {
            byte[] byt = text.getBytes(StandardCharsets.UTF_8);
            fos.write(byt);
            fos.flush();
            isSuccess = true;
        } catch (Exception e) {
            LogUtils.e(TAG, LogMessageBuilder.newLogBuilder("save text err = ").append(e.getMessage()).toString());
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * 保存bitmap
     * @param bitmap 要保存的bitmap
     * @param file 保存的文件
     * @return 是否成功
     */
    public static boolean saveBitmap(Bitmap bitmap, File file) {
        return saveBitmap(bitmap, file, COMPRESS_QUALITY_HIGH);
    }

    /**
     * 保存bitmap
     * @param bitmap 要保存的bitmap
     * @param file 保存的文件
     * @param quality 压缩的质量
     * @return 是否成功
     */
    public static boolean saveBitmap(Bitmap bitmap, File file, int quality) {
        boolean isSuccess = true;
        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fileOutputStream);
            fileOutputStream.flush();
        } catch (Exception e) {
            LogUtils.d(TAG, "saveBitmap Exception:" + e);
            isSuccess = false;
        }
        return isSuccess;
    }
}
