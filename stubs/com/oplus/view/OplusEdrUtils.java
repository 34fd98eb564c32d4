// Stand-in for the phone's extended-dynamic-range display API. A plain Android phone has no such
// display feature: every feature version is 0 and no EDR setting is applied. The surface
// controls come from the framework views.
package com.oplus.view;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Size;
import android.view.SurfaceControl;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewRootImpl;

public class OplusEdrUtils {
    public static class OplusEdrParameters {
        public int imageRotation;
        public int[] displayPosition = new int[2];
        public Rect displayRect = new Rect();
        public float[] displayTransform = new float[16];
    }

    public static SurfaceControl getSurfaceControl(View view) {
        ViewRootImpl root = view.getViewRootImpl();
        return root == null ? null : root.getSurfaceControl();
    }

    public static SurfaceControl getBlastSurfaceControl(SurfaceView view) {
        return view.getSurfaceControl();
    }

    public static int getEdrFeatureVersion(int feature) {
        return 0;
    }

    public static int getDolbyEdrVersion() {
        return 0;
    }

    public static int getLocalHdrVersion() {
        return 0;
    }

    public static boolean setEdrFlags(SurfaceControl sc, SurfaceControl.Transaction t, int flags) {
        return false;
    }

    public static boolean setEdrViewTransform(SurfaceControl sc, SurfaceControl.Transaction t,
            OplusEdrParameters parameters, int flags) {
        return false;
    }

    public static boolean setEdrImageMetadata(SurfaceControl sc, SurfaceControl.Transaction t, byte[] metadata, int flags) {
        return false;
    }

    public static boolean setEdrAuxiliaryImage(SurfaceControl sc, SurfaceControl.Transaction t, Bitmap bitmap, int flags) {
        return false;
    }

    public static boolean setEdrImageSize(SurfaceControl sc, SurfaceControl.Transaction t, Size size, int flags) {
        return false;
    }
}
