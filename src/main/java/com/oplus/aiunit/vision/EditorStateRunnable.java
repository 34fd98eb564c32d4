package com.oplus.aiunit.vision;

import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState;
import com.oplus.gallery.pictureeditorpage.frame.EditorStateManager;

/**
 * Posted on the editor state manager's handler once the exit transition has ended (kind 3, the
 * only one posted): the last state is released, as finish does at once when there is no
 * transition.
 */
public final class EditorStateRunnable implements Runnable {
    public final EditorStateManager manager;
    public final EditorBaseState state;
    public final int kind;

    public EditorStateRunnable(EditorStateManager manager, EditorBaseState state, int kind) {
        this.manager = manager;
        this.state = state;
        this.kind = kind;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.manager.releaseState(this.state);
    }
}
