/*
 * Releases a media3 MediaController when run. Every mode value takes the same path, so mode does
 * not change behaviour.
 */
package com.oplus.aiunit.vision;

import androidx.media3.session.MediaController;

public final class MediaControllerReleaser implements Runnable {
    public final int mode;
    public final MediaController controller;

    public MediaControllerReleaser(MediaController mediaController, int mode) {
        this.mode = mode;
        this.controller = mediaController;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            default:
                this.controller.release();
                return;
        }
    }
}
