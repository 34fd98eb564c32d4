// Stand-in for the system SDK's drag event wrapper: hands on to android.view.DragEvent.
package com.oplus.wrapper.view;

import android.view.SurfaceControl;

public class DragEvent {
    private final android.view.DragEvent event;

    public DragEvent(android.view.DragEvent event) {
        this.event = event;
    }

    public SurfaceControl getDragSurface() {
        return event.getDragSurface();
    }
}
