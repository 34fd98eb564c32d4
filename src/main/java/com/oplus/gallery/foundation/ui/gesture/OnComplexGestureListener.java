/*
 * Joins the up, hover, platform gesture, double-tap and scale-rotate listener interfaces into one
 * type, so a single object can be registered with all four detectors that GestureRecognizer
 * creates.
 */
package com.oplus.gallery.foundation.ui.gesture;

import android.view.GestureDetector;

import com.oplus.gallery.foundation.ui.gesture.detector.HoverDetector;
import com.oplus.gallery.foundation.ui.gesture.detector.ScaleRotateDetector;
import com.oplus.gallery.foundation.ui.gesture.detector.UpDetector;

public interface OnComplexGestureListener
        extends UpDetector.OnUpListener
        , HoverDetector.OnHoverListener
        , GestureDetector.OnGestureListener
        , GestureDetector.OnDoubleTapListener
        , ScaleRotateDetector.OnScaleRotateGestureListener {

}
