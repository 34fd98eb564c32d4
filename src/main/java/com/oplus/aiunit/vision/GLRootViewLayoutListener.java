/*
 * On a global layout pass, detaches the root view's stored layout listener and requests a render
 * when bit 2 of the view's flags is set.
 */
package com.oplus.aiunit.vision;

import android.view.ViewTreeObserver;

import com.oplus.gallery.photoeditor.gl.widget.GLRootView;

public class GLRootViewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final GLRootView rootView;

    public GLRootViewLayoutListener(GLRootView rootView) {
        this.rootView = rootView;
    }

    @Override
    public void onGlobalLayout() {
        // The stored listener is removed only when one is present, which stops it being called on
        // later layout passes.
        if (rootView.globalLayoutListener != null) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(rootView.globalLayoutListener);
        }
        if ((rootView.flags & 2) != 0) {
            rootView.requestRender();
        }
    }
}
