/*
 * Mutable holder for one layer's bitmap, mask bitmap, placement rectangle and border point arrays,
 * keyed by an id that defaults to 0. VFXInstance.setLnsLayerInfo reads every field and sends only
 * the rectangle's left and top.
 */
package com.oplus.vfxsdk.magicediteffect;

import android.graphics.Bitmap;
import android.graphics.RectF;

import java.util.List;

public class LnsLayerInfo {
   public Bitmap bitmap;
   public int id = 0;
   public Bitmap maskBitmap;
   public RectF rect;
   /**
    * Each array is a flat list x0, y0, x1, y1 and so on. setLnsLayerInfo logs and skips an array
    * of odd length.
    */
   public List<float[]> points;

   public LnsLayerInfo(int id) {
      this.id = id;
   }

   public Bitmap getBitmap() {
      return this.bitmap;
   }

   public int getID() {
      return this.id;
   }

   public Bitmap getMaskBitmap() {
      return this.maskBitmap;
   }

   public List<float[]> getPoints() {
      return this.points;
   }

   public RectF getRect() {
      return this.rect;
   }

   public void setBitmap(Bitmap bitmap) {
      this.bitmap = bitmap;
   }

   public void setBitmapRect(RectF rect) {
      this.rect = rect;
   }

   public void setMaskBitmap(Bitmap maskBitmap) {
      this.maskBitmap = maskBitmap;
   }

   public void setPoints(List<float[]> points) {
      this.points = points;
   }

   public LnsLayerInfo() {
      this.id = 0;
   }
}
