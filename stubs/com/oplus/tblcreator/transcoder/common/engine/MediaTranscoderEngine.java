// Stand-in for the media creator SDK's transcoding engine: its progress callback.
package com.oplus.tblcreator.transcoder.common.engine;

public final class MediaTranscoderEngine {
    private MediaTranscoderEngine() {
    }

    public interface ProgressCallback {
        void onProgress(double progress);
    }
}
