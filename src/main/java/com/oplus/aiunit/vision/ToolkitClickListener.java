/*
 * Passes a view click, together with the bound toolkit, to Toolkit's static handlers: mode 0 calls
 * onPrimaryClick and any other mode calls onSecondaryClick.
 */
package com.oplus.aiunit.vision;

import android.view.View;

import com.valberen.vfxsdk.doodleengine.toolkit.Toolkit;

public final class ToolkitClickListener implements View.OnClickListener {
    public final int mode;
    public final Toolkit toolkit;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Mode is fixed at construction, so one instance always routes to the same handler.
        switch (this.mode) {
            case 0:
                Toolkit.onPrimaryClick(this.toolkit, view);
                return;
            default:
                Toolkit.onSecondaryClick(this.toolkit, view);
                return;
        }
    }

    public ToolkitClickListener(Toolkit toolkit, int mode) {
        this.mode = mode;
        this.toolkit = toolkit;
    }
}
