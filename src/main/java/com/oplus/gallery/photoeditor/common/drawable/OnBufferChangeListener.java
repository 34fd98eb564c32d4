package com.oplus.gallery.photoeditor.common.drawable;

import android.graphics.Bitmap;

/**
 * 图片缓存区域变更
 */
public interface OnBufferChangeListener {
  /**
   * 图片缓存区域发生变更
   *
   * @param bitmap 图片缓存区域
   */
  void onBitmapBufferChanged(Bitmap bitmap);
}
