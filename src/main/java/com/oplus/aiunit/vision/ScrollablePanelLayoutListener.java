/*
 * Forwards layout changes of a view to the panel's own layoutListener.
 */
package com.oplus.aiunit.vision;

import android.view.View;

import com.oplus.gallery.collagepage.cobox.view.ScrollablePanel;

public final class ScrollablePanelLayoutListener implements View.OnLayoutChangeListener {
    public final int caseId;
    public final ScrollablePanel panel;

    public ScrollablePanelLayoutListener(ScrollablePanel scrollablePanel, int caseId) {
        this.caseId = caseId;
        this.panel = scrollablePanel;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Both branches make the same call, so caseId does not change behavior; the panel's
        // listener is read at each event, so replacing it takes effect on the next layout.
        switch (this.caseId) {
            case 0:
                this.panel.layoutListener.onLayoutChange(view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
                return;
            default:
                this.panel.layoutListener.onLayoutChange(view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
                return;
        }
    }
}
