/*
 * Holds one SDKCallback and exposes Meicam streaming-context callback objects that forward
 * compile, playback, preload, first-frame and exception events to it. The SDK objects are created
 * with the instance and stay in place after removal. Each checks the callback for null first, so
 * after removeSdkCallback incoming events are dropped instead of throwing. The getters return the
 * same field instances every time.
 */
package com.oplus.gallery.videoeditorpage.engine.meicam;

import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;

public class SdkCallbackInterface {
    /**
     * Public and mutable; the constructor sets it, removeSdkCallback clears it, and every
     * forwarding method reads it when an SDK event arrives.
     */
    public SDKCallback callback;

    /**
     * Flattens methods from several SDK callback interfaces into one listener; the engine state
     * method carries a timeline here, which the SDK's own state callback does not have.
     */
    public interface SDKCallback {
        void onCompileFinished(NvsTimeline timeline);
        void onCompileFailed(NvsTimeline timeline);
        void onCompileCompleted(NvsTimeline timeline, boolean signalsEOS);
        void onCompileProgress(NvsTimeline timeline, int progress);

        void onPlaybackStopped(NvsTimeline timeline);
        void onPlaybackEOF(NvsTimeline timeline);

        void onPlaybackTimelinePosition(NvsTimeline timeline, long stamp);
        void onPlaybackPreloadingCompletion(NvsTimeline timeline);
        void onStreamingEngineStateChanged(NvsTimeline timeline, int state);
        void onFirstVideoFramePresented(NvsTimeline timeline);
        void onPlaybackException(NvsTimeline timeline, int code, String extra);
    }

    public SdkCallbackInterface(SDKCallback callback) {
        this.callback = callback;
    }

    /**
     * Detaches the listener without unregistering the SDK callbacks; it can only be set again
     * through the public field.
     */
    public void removeSdkCallback() {
        callback = null;
    }

    public NvsStreamingContext.CompileCallback getCompileCallback() {
        return compileCallback;
    }

    public NvsStreamingContext.CompileCallback2 getCompileCallback2() {
        return compileCallback2;
    }

    public NvsStreamingContext.PlaybackCallback getPlaybackCallback() {
        return playbackCallback;
    }

    public NvsStreamingContext.PlaybackCallback2 getPlaybackCallback2() {
        return playbackCallback2;
    }

    public NvsStreamingContext.StreamingEngineCallback getStreamingEngineCallback() {
        return streamingEngineCallback;
    }

    public NvsStreamingContext.PlaybackExceptionCallback getExceptionCallback() {
        return exceptionCallback;
    }

    /**
     * Forwards compile finish, failure and progress; progress is passed through unchanged.
     */
    public NvsStreamingContext.CompileCallback compileCallback = new NvsStreamingContext.CompileCallback() {
        @Override
        public void onCompileFinished(NvsTimeline timeline) {
            if (callback != null) {
                callback.onCompileFinished(timeline);
            }
        }

        @Override
        public void onCompileFailed(NvsTimeline timeline) {
            if (callback != null) {
                callback.onCompileFailed(timeline);
            }
        }

        @Override
        public void onCompileProgress(NvsTimeline timeline, int progress) {
            if (callback != null) {
                callback.onCompileProgress(timeline, progress);
            }
        }
    };

    public NvsStreamingContext.CompileCallback2 compileCallback2 = new NvsStreamingContext.CompileCallback2() {
        @Override
        public void onCompileCompleted(final NvsTimeline timeline, final boolean signalsEOS) {
            if (callback != null) {
                callback.onCompileCompleted(timeline, signalsEOS);
            }
        }
    };

    public NvsStreamingContext.PlaybackCallback playbackCallback = new NvsStreamingContext.PlaybackCallback() {
        @Override
        public void onPlaybackStopped(NvsTimeline timeline) {
            if (callback != null) {
                callback.onPlaybackStopped(timeline);
            }
        }

        @Override
        public void onPlaybackEOF(NvsTimeline timeline) {
            if (callback != null) {
                callback.onPlaybackEOF(timeline);
            }
        }

        @Override
        public void onPlaybackPreloadingCompletion(NvsTimeline timeline) {
            if (callback != null) {
                callback.onPlaybackPreloadingCompletion(timeline);
            }
        }
    };

    /**
     * Forwards position updates with the stamp exactly as received.
     */
    public NvsStreamingContext.PlaybackCallback2 playbackCallback2 = new NvsStreamingContext.PlaybackCallback2() {
        @Override
        public void onPlaybackTimelinePosition(NvsTimeline timeline, long stamp) {
            if (callback != null) {
                callback.onPlaybackTimelinePosition(timeline, stamp);
            }
        }
    };

    /**
     * Of this SDK callback, only the first-frame event reaches the listener.
     */
    public NvsStreamingContext.StreamingEngineCallback streamingEngineCallback = new NvsStreamingContext.StreamingEngineCallback() {
        @Override
        public void onStreamingEngineStateChanged(int state) {
        }

        @Override
        public void onFirstVideoFramePresented(NvsTimeline timeline) {
            if (callback != null) {
                callback.onFirstVideoFramePresented(timeline);
            }
        }
    };

    public NvsStreamingContext.PlaybackExceptionCallback exceptionCallback = new NvsStreamingContext.PlaybackExceptionCallback() {
        @Override
        public void onPlaybackException(NvsTimeline timeline, int model, String extra) {
            if (callback != null) {
                callback.onPlaybackException(timeline, model, extra);
            }
        }
    };
}
