/*
 * Merges Android gesture and double-tap callbacks with the scale-rotate, hover and up listeners
 * into one interface.
 */
package com.oplus.gallery.gesture;

import android.view.GestureDetector;

public interface ComplexGestureListener extends
        GestureDetector.OnGestureListener,
        GestureDetector.OnDoubleTapListener,
        ScaleRotateDetector.OnScaleRotateListener,
        HoverDetector.OnHoverListener,
        UpDetector.OnUpListener {
}
