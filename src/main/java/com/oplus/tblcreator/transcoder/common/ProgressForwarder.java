/*
 * Engine progress callback that reposts each value onto the session's handler, so the listener's
 * onTransformProgress runs on that handler's thread rather than on the engine's thread.
 */
package com.oplus.tblcreator.transcoder.common;

import com.oplus.tblcreator.transcoder.common.engine.MediaTranscoderEngine;

public class ProgressForwarder implements MediaTranscoderEngine.ProgressCallback {
    public final TBLVideoTranscoder.TranscodeSession session;

    public ProgressForwarder(TBLVideoTranscoder.TranscodeSession session) {
        this.session = session;
    }

    @Override
    public void onProgress(double progress) {
        session.handler.post(new Runnable() {
            @Override
            public void run() {
                session.listener.onTransformProgress(progress);
            }
        });
    }
}
