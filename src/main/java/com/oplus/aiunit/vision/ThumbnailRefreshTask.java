/*
 * Wraps a MeicamThumbnailView so that a thumbnail refresh can be handed to anything that runs a
 * Runnable; each run calls refreshThumbnails on that view.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.videoeditorpage.engine.meicam.MeicamThumbnailView;

public class ThumbnailRefreshTask implements Runnable {
    public final MeicamThumbnailView view;

    public ThumbnailRefreshTask(MeicamThumbnailView meicamThumbnailView) {
        this.view = meicamThumbnailView;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.view.refreshThumbnails();
    }
}
