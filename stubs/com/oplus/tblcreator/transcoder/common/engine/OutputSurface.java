// Stand-in for the media creator SDK's decoder output surface. The GL renderer that would draw and
// read back each decoded frame is not rebuilt: frames arrive on a SurfaceTexture; drawImage has
// nothing to draw them with, and a frame that does not arrive in time ends the wait with an error.
package com.oplus.tblcreator.transcoder.common.engine;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.oplus.tblcreator.transcoder.common.TBLVideoTranscoder;

public class OutputSurface implements SurfaceTexture.OnFrameAvailableListener {
    private static final long FRAME_TIMEOUT_MS = 2500L;

    private final SurfaceTexture surfaceTexture;
    private final Surface surface;
    private final Object frameLock = new Object();
    private boolean frameAvailable;

    public OutputSurface(int width, int height, TBLVideoTranscoder.VideoFrameRetrieveListener listener) {
        surfaceTexture = new SurfaceTexture(false);
        surfaceTexture.setDefaultBufferSize(width, height);
        surfaceTexture.setOnFrameAvailableListener(this);
        surface = new Surface(surfaceTexture);
    }

    public Surface getSurface() { return surface; }

    @Override
    public void onFrameAvailable(SurfaceTexture st) {
        synchronized (frameLock) {
            frameAvailable = true;
            frameLock.notifyAll();
        }
    }

    /** Waits for the next decoded frame; throws when none comes. */
    public void awaitNewImage() {
        synchronized (frameLock) {
            long deadline = System.currentTimeMillis() + FRAME_TIMEOUT_MS;
            while (!frameAvailable) {
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    throw new RuntimeException("frame wait timed out");
                }
                try {
                    frameLock.wait(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new RuntimeException(e);
                }
            }
            frameAvailable = false;
        }
    }

    public void drawImage() {
    }

    public void release() {
        surface.release();
        surfaceTexture.release();
    }
}
