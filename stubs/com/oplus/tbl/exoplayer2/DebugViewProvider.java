// Stand-in for the player library fork's provider of a debug preview surface; the shared provider
// hands on to media3's, which shows none.
package com.oplus.tbl.exoplayer2;

import android.view.SurfaceView;

public interface DebugViewProvider {
    SurfaceView getDebugPreviewSurfaceView(int width, int height);

    static SurfaceView a(int width, int height) {
        return androidx.media3.common.DebugViewProvider.NONE.getDebugPreviewSurfaceView(width, height);
    }
}
