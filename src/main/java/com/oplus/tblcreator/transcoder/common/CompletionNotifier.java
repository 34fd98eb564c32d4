/*
 * Runnable that reports how a transcode session ended. With no error it reports completion; with
 * an error it reports a cancel if the session's stored future was cancelled, and a failure
 * otherwise.
 */
package com.oplus.tblcreator.transcoder.common;

import java.util.concurrent.Future;

public class CompletionNotifier implements Runnable {
    public final TBLVideoTranscoder.TranscodeSession session;
    public final Exception error;

    public CompletionNotifier(TBLVideoTranscoder.TranscodeSession session, Exception error) {
        this.session = session;
        this.error = error;
    }

    @Override
    public void run() {
        if (error == null) {
            session.listener.onTransformCompleted();
        }else {
            // If the future is null or was not cancelled, the error is reported as a failure.
            final Future<Void> future = session.futureRef.get();
            if (future != null && future.isCancelled()) {
                session.listener.onTranscodeCanceled();
            } else {
                session.listener.onTransformFailed();
            }
        }
    }
}
