/*
 * Holds two animation durations, a scan time that defaults to 1600 and a mosaic-hide time that
 * defaults to 500, each replaceable through its setter.
 */
package com.oplus.vfxsdk.magicediteffect;

public class TimeConfig {
   public float mosaicHideTime;
   public float scanTime;

   public TimeConfig() {
      this.scanTime = 1600.0F;
      this.mosaicHideTime = 500.0F;
   }

   public void setMosaicHideTime(float mosaicHideTime) {
      this.mosaicHideTime = mosaicHideTime;
   }

   public void setScanTime(float scanTime) {
      this.scanTime = scanTime;
   }
}
