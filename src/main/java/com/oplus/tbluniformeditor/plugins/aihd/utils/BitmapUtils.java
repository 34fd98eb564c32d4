package com.oplus.tbluniformeditor.plugins.aihd.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oplus.tbluniformeditor.common.LogUtil;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap utils for AIHD.
 */
public class BitmapUtils {
  private static final String TAG = "BitmapUtils";
  private static final int QUALITY_90 = 90;
  private static final int QUALITY_80 = 80;
  private static final int QUALITY = 100;
  private static final int PICTURE_4K = 4096;
  private static final int PICTURE_2K = 2048;

  /**
   * Convert base64 to byte.
   *
   * @param base64 base64
   * @return byte[].
   */
  @Nullable
  public static byte[] base64ToBytes(@NonNull String base64) {
    // An empty string returns null, the same result as a decode failure, so a null return does not
    // say which case happened.
    if (base64.isEmpty()) {
      return null;
    }

    try {
      return Base64.decode(base64, Base64.NO_WRAP);
    } catch (Exception e) {
      LogUtil.e(TAG, "[base64ToBytes] error", e);
    }
    return null;
  }

  /**
   * Convert bitmap to base64.
   *
   * @param bitmap bitmap
   * @param format compress format
   * @return String
   */
  @Nullable
  public static String bitmapToBase64(@NonNull Bitmap bitmap, @NonNull Bitmap.CompressFormat format) {
    try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
      bitmap.compress(format, QUALITY, out);
      // NO_WRAP keeps the encoded text on one line with no line breaks.
      return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    } catch (Exception e) {
      LogUtil.e(TAG, "[bitmapToBase64] error", e);
    }
    return null;
  }

  /**
   * Convert bitmap to base64, lowering the quality for large pictures.
   *
   * @param bitmap bitmap
   * @param format compress format
   * @return base64
   */
  @Nullable
  public static String faceBitmapToBase64(@NonNull Bitmap bitmap, @NonNull Bitmap.CompressFormat format) {
    try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
      int quality = QUALITY;
      // The longer side picks the quality. 4096 or more gives 80, 2048 to 4095 gives 90, and
      // anything smaller keeps 100. For example, 4000x3000 compresses at 90. Quality is only a
      // hint, and lossless formats such as PNG ignore it.
      int picSize = Math.max(bitmap.getWidth(), bitmap.getHeight());
      if (picSize >= PICTURE_4K) {
        quality = QUALITY_80;
      } else if (picSize >= PICTURE_2K) {
        quality = QUALITY_90;
      }
      bitmap.compress(format, quality, out);
      return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    } catch (Exception e) {
      LogUtil.e(TAG, "[bitmapToBase64] error", e);
    }
    return null;
  }
}
