/*
 * A CoBox that draws into a canvas handed in by setCanvas and redraws through a SyncCollageView,
 * with its own CollageRender created at construction.
 */
package com.oplus.gallery.collagepage.cobox.render;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import com.oplus.gallery.collagepage.cobox.utils.GLog;
import com.oplus.gallery.collagepage.cobox.view.SyncCollageView;

public class SyncCoBox extends CoBox {
    public SyncCollageView collageView = null;

    public Canvas canvas = null;

    public SyncCoBox(Context context, SyncCollageView collageView) {
        super(context);
        this.collageView = collageView;
        mRenderer = new CollageRender(this);
    }

    @Override
    public Canvas getCanvas() {
        return canvas;
    }

    public void setCanvas(Canvas canvas) {
        this.canvas = canvas;
    }

    @Override
    public void onResetReadyToRender() {

    }

    @Override
    public void terminate() {

    }

    @Override
    public void postCanvas(Canvas canvas) {

    }

    /**
     * View.invalidate throws when called off the UI thread. On any exception this logs and falls
     * back to postInvalidate, which queues the redraw instead.
     */
    @Override
    public void invaliate() {
        try {
            View view = this.collageView;
            if (view != null) {
                view.invalidate();
            }
        } catch (Exception e) {
            GLog.w("SyncCoBox", "call invaliate error, call postInvalidate instead." + e);
            postInvalidate();
        }
    }

    /**
     * Does nothing when no view is attached.
     */
    @Override
    public void postInvalidate() {
        View view = this.collageView;
        if (view != null) {
            view.postInvalidate();
        }
    }
}
