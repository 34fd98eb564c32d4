// Stand-in for the on-device AI service SDK's bitmap input slot.
package com.oplus.aiunit.core.base;

import android.graphics.Bitmap;

public class BitmapInputSlot extends FrameInputSlot {
    public BitmapInputSlot(AIContext aiContext) {
        super(aiContext);
    }

    public int setValue(Bitmap bitmap) { return setValue(bitmap, false, false); }

    public int setValue(Bitmap bitmap, boolean autoClean) { return setValue(bitmap, autoClean, false); }

    /** Puts [bitmap] in as the frame of this call (after dropping the earlier ones when asked); 0 when usable. */
    public int setValue(Bitmap bitmap, boolean autoClean, boolean clearExist) {
        if (clearExist) {
            cleanExistFrameUnit();
        }
        return setTargetBitmap(bitmap, autoClean);
    }
}
