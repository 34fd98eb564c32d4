/*
 * Collage page that checks, after drawing, whether every child is ready, and fires the
 * solution-loaded callback once each time they all become ready.
 */
package com.oplus.gallery.collagepage.cobox.render;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;

import java.util.List;

public class FixedCollageLayout extends CollageLayout {
    public boolean loadNotified = false;

    @Override
    public boolean needShowZoomButton() {
        return false;
    }

    @Override
    public void onResetReadyToRender() {
        notReadyToRender();
    }

    @Override
    public boolean onDraw(Canvas canvas) {
        boolean result = super.onDraw(canvas);
        List<Renderable> childs = this.getChildren();
        boolean allReadyToRender = true;
        for (Renderable one : childs) {
            allReadyToRender &= one.isReadyToRender();
        }
        // If any child is not ready, the flag is cleared so that the callback fires again once all
        // of them are ready; an empty child list counts as all ready.
        if (!allReadyToRender) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.DST);
            this.loadNotified = false;
        } else if (!this.loadNotified) {
            this.fireOnSolutionLoadedCompleted();
            this.loadNotified = true;
            // Returning true asks for one more frame after notifying.
            result = true;
        }
        return result;
    }
}
