// Stand-in for the media creator SDK's transcoder: the callback types and the session record its
// clip, reverse, GIF and frame tools report through.
package com.oplus.tblcreator.transcoder.common;

import android.os.Handler;

import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;

public final class TBLVideoTranscoder {
    private TBLVideoTranscoder() {
    }

    public interface Listener {
        void onTransformProgress(double progress);

        void onTransformCompleted();

        void onTransformFailed();

        void onTranscodeCanceled();
    }

    public interface VideoFrameRetrieveListener {
        void onRetrieveCompleted();

        void onRetrieveFailed();

        void onRetrieveCanceled();
    }

    /** One running job: who to tell, on which thread, and its future (to tell a cancel from a failure). */
    public static final class TranscodeSession {
        public final Listener listener;
        public final Handler handler;
        public final AtomicReference<Future<Void>> futureRef = new AtomicReference<>();

        public TranscodeSession(Listener listener, Handler handler) {
            this.listener = listener;
            this.handler = handler;
        }
    }
}
