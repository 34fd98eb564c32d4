// Stand-in for the on-device AI service SDK's output slot: what a call handed back.
package com.oplus.aiunit.core.base;

import android.graphics.Bitmap;

import com.oplus.aiunit.core.FramePackage;
import com.oplus.aiunit.core.FrameUnit;
import com.oplus.aiunit.core.data.IBitmap;

public class FrameOutputSlot extends FrameSlot {
    public FrameOutputSlot(AIContext aiContext) {
        super(aiContext);
    }

    /** The JSON result of the last call ("package::json_result"), null when none came back. */
    public String getJsonResult() {
        FramePackage fp = getFramePackage();
        return fp == null ? null : fp.getParamStr("package::json_result");
    }

    /** The bitmap handed back under [tag], or held by the output frame of that tag. */
    public Bitmap getBitmap(String tag) {
        FramePackage fp = getFramePackage();
        if (fp != null) {
            Object holder = fp.getParamPackage().getParamCallback(tag);
            if (holder instanceof IBitmap) {
                return ((IBitmap) holder).getBitmap();
            }
        }
        FrameUnit unit = getFrameUnit(tag);
        return unit == null ? null : unit.createBitmap();
    }

    public Bitmap getOutputBitmap() {
        FrameUnit unit = getFrameUnit(0);
        return unit == null ? null : unit.createBitmap();
    }
}
