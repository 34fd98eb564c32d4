package com.oplus.aiunit.vision;

import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseUIController;

/**
 * Posted by EditorBaseState.dealOnGLLayout: once the GL layout is done, the state's UI controller lays
 * out what depends on it, with the same bounds.
 */
public final class GlLayoutRunnable implements Runnable {
    public final EditorBaseState state;
    public final boolean changed;
    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    public GlLayoutRunnable(EditorBaseState state, boolean changed, int left, int top, int right, int bottom) {
        this.state = state;
        this.changed = changed;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override // java.lang.Runnable
    public void run() {
        // The controller may be gone by the time the post runs (the state was destroyed).
        EditorBaseUIController controller = this.state.mUIController;
        if (controller != null) {
            controller.dealOnPostLayout(this.changed, this.left, this.top, this.right, this.bottom);
        }
    }
}
