/*
 * Routes each click to one of three static COUIFlowLayout helpers, chosen by the mode fixed at
 * construction, passing the layout and the clicked view.
 */
package com.oplus.aiunit.vision;

import android.view.View;

import com.garberex.appcompat.searchhistory.COUIFlowLayout;

public final class FlowLayoutClickListener implements View.OnClickListener {
    public final int mode;

    public final COUIFlowLayout layout;

    public FlowLayoutClickListener(COUIFlowLayout flowLayout, int mode) {
        this.mode = mode;
        this.layout = flowLayout;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        COUIFlowLayout flowLayout = this.layout;
        // Only 0 and 1 are matched explicitly; any other mode, including a negative one, goes to
        // g.
        switch (this.mode) {
            case 0:
                COUIFlowLayout.c(flowLayout, view);
                return;
            case 1:
                COUIFlowLayout.b(flowLayout, view);
                return;
            default:
                COUIFlowLayout.g(flowLayout, view);
                return;
        }
    }
}
