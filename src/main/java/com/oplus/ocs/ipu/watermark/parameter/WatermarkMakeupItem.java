/*
 * Plain holder for one makeup entry's name, name color, bitmap, pro flag and slogan, with empty
 * defaults.
 */
package com.oplus.ocs.ipu.watermark.parameter;

import android.graphics.Bitmap;

public class WatermarkMakeupItem {
    public String mMakeupName = "";
    public int mMakeupNameColor = 0;
    public Bitmap mMakeupBitmap = null;
    public boolean mbMakeupPro = false;
    public String mMakeupSlogan = "";
}
