// Stand-in for the system's options of a layer screenshot.
package com.oplus.app;

import android.graphics.Rect;
import android.view.SurfaceControl;

public class OplusScreenShotOptions {
    public SurfaceControl mLayer;
    public boolean mFullDisplay = true;
    public Rect mSourceCrop;
}
