/*
 * Pairs a bitmap with an integer id. VFXInstance.setFirstStageBitmap checks each bitmap and then
 * passes the id and the bitmap together to the native first stage.
 */
package com.oplus.vfxsdk.magicediteffect;

import android.graphics.Bitmap;

public class BitmapInfo {
   public Bitmap bitmap;
   public int id;

   public BitmapInfo(Bitmap bitmap, int id) {
      this.bitmap = bitmap;
      this.id = id;
   }

   public Bitmap getBitmap() {
      return this.bitmap;
   }

   public int getId() {
      return this.id;
   }

   public void setBitmap(Bitmap bitmap) {
      this.bitmap = bitmap;
   }

   public void setId(int id) {
      this.id = id;
   }
}
