package com.oplus.gallery.collagepage.cobox.render;

import android.view.GestureDetector;

/**
 * Listener of complex gestures.
 */
public abstract class OnComplexGestureListener
        implements UpDetector.OnUpListener, HoverDetector.OnHoverListener,
                GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener,
                ScaleRotateDetector.OnScaleRotateGestureListener {
}
