/*
 * Animation base whose subclasses draw onto a GLCanvas and report the canvas save flags they need.
 */
package com.oplus.gallery.photoeditor.widget.animation;

import com.oplus.gallery.foundation.opengl.renderer.GLCanvas;
import com.oplus.gallery.foundation.ui.animation.Animation;

public abstract class CanvasAnimation extends Animation {
    public abstract void apply(GLCanvas canvas);

    public abstract int getCanvasSaveFlags();
}
