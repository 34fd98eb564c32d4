/*
 * Converts a video by building a Meicam timeline with one video track, appending the source clip
 * and compiling the timeline to an output path. The constructor gets a streaming context from
 * MeicamContextAliveCounter. initVideoFileInfo can read the source size, and initTimeLine creates
 * the timeline and track and hooks compile callbacks into the context. After that, setHdrFx adds
 * the clip and saveTransformVideo starts the compile. Compile events go through
 * HDRVideoTransformCallback into sdkCallback, which drops events for any other timeline and passes
 * status codes and progress to the listener. release stops the context, detaches the callbacks and
 * returns the context to the counter.
 */
package com.oplus.gallery.abilities.transform.channel.hdr;

import android.content.Context;

import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsSize;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;
import com.oplus.aiunit.vision.AiUnitUtils;
import com.oplus.aiunit.vision.DebugLogger;
import com.oplus.aiunit.vision.LogBuilderUtils;
import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.debug.GProperty;
import com.oplus.gallery.foundation.util.storage.SandBoxUtils;
import com.oplus.gallery.framework.abilities.transform.hdr.HdrVideoTransformListener;
import com.oplus.gallery.standard_lib.codec.retriever.MeicamContextAliveCounter;
import com.oplus.gallery.standard_lib.util.chrono.TimeUtils;

import java.util.Hashtable;
import java.util.Locale;

public class HDRVideoTransformEngine {
    public HdrVideoTransformListener listener;

    /**
     * Set by initTimeLine; the callbacks compare against it and saveTransformVideo dereferences
     * it.
     */
    public NvsTimeline timeline = null;

    /**
     * Stays null until initTimeLine succeeds, and setHdrFx does nothing while it is null.
     */
    public NvsVideoTrack videoTrack = null;

    /**
     * Filled in by initVideoFileInfo; width and height are swapped there for rotated streams.
     */
    public int videoWidth = 0;

    public int videoHeight = 0;

    /**
     * Null when the counter gave no context or after release; each method checks it and returns
     * false or does nothing.
     */
    public NvsStreamingContext streamingContext = null;

    /**
     * Turns SDK compile events into listener calls: finished gives status 1, completed gives 3 on
     * success or 2 otherwise, failed gives 4, and progress is passed through.
     */
    public HDRVideoTransformCallback.SDKCallbackInterface sdkCallback = new HDRVideoTransformCallback.SDKCallbackInterface() {
        @Override
        public void onCompileCompleted(NvsTimeline timeline, boolean success) {
            int i = 2;
            // Events for any timeline other than the one this engine created are ignored.
            if (HDRVideoTransformEngine.this.timeline != timeline)
                return;
            if (HDRVideoTransformEngine.this.listener != null) {
                HdrVideoTransformListener transformListener = HDRVideoTransformEngine.this.listener;
                if (success)
                    i = 3;
                transformListener.onExportStatusChange(i);
            }
        }

        @Override
        public void onCompileFailed(NvsTimeline timeline) {
            if (HDRVideoTransformEngine.this.timeline != timeline)
                return;
            if (HDRVideoTransformEngine.this.listener != null)
                HDRVideoTransformEngine.this.listener.onExportStatusChange(4);
        }

        @Override
        public void onCompileFinished(NvsTimeline timeline) {
            if (HDRVideoTransformEngine.this.timeline != timeline)
                return;
            if (HDRVideoTransformEngine.this.listener != null)
                HDRVideoTransformEngine.this.listener.onExportStatusChange(1);
        }

        @Override
        public void onCompileProgress(NvsTimeline timeline, int progress) {
            if (HDRVideoTransformEngine.this.timeline != timeline)
                return;
            if (HDRVideoTransformEngine.this.listener != null)
                HDRVideoTransformEngine.this.listener.onExportProgressChange(progress);
        }
    };

    /**
     * Debug builds use SDK debug level 3, otherwise 1. A null context is only logged here, so
     * callers learn of it through the false or no-op results of later calls.
     */
    public HDRVideoTransformEngine(Context context, HdrVideoTransformListener transformListener) {
        this.listener = transformListener;
        NvsStreamingContext.setDebugLevel(GProperty.DEBUG ? 3 : 1);
        this.streamingContext = MeicamContextAliveCounter.INSTANCE.requestContext(context, "HDRVideoTransformEngine");
        if (this.streamingContext == null)
            GLog.e("HDRVideoTransformEngine", "HDRVideoTransformEngine mNvsContext is null.");
    }

    /**
     * Audio is fixed at 44100 Hz stereo, whatever the source is.
     */
    public NvsAudioResolution getAudioResolution() {
        NvsAudioResolution nvsAudioResolution = new NvsAudioResolution();
        nvsAudioResolution.sampleRate = 44100;
        nvsAudioResolution.channelCount = 2;
        return nvsAudioResolution;
    }

    /**
     * Builds a whole-number frame rate; for example, 30 becomes 30/1.
     */
    public NvsRational getFpsRate(int fps) {
        return new NvsRational(fps, 1);
    }

    public int getVideoFileHeight() {
        return this.videoHeight;
    }

    public int getVideoFileWidth() {
        return this.videoWidth;
    }

    /**
     * Pixel aspect ratio is fixed at 1:1.
     */
    public NvsVideoResolution getVideoResolution(int imageWidth, int imageHeight) {
        NvsVideoResolution nvsVideoResolution = new NvsVideoResolution();
        nvsVideoResolution.imageWidth = imageWidth;
        nvsVideoResolution.imageHeight = imageHeight;
        nvsVideoResolution.imagePAR = new NvsRational(1, 1);
        return nvsVideoResolution;
    }

    /**
     * Rounds the size down to fit the constraint below, then creates the timeline and its single
     * video track. It also registers both compile callbacks on the context, replacing any that
     * were set before. It returns false, with no track created, if the context or the timeline is
     * missing.
     */
    public boolean initTimeLine(int width, int height, int fps) {
        GLog.d("HDRVideoTransformEngine", AiUnitUtils.newBuilderConcat("initTimeLine w:", width, ", h:", height, ", fps:").append(fps)
                .toString());
        // width must be a multiple of 4 and height a multiple of 2
        int i = width % 4;
        // For example, a width of 1922 gives a remainder of 2 and becomes 1920, and a height of
        // 1081 becomes 1080.
        if (i != 0) {
            width -= i;
            DebugLogger.logWithValue("updateVideoResolution, need change videoWidth:", width, "HDRVideoTransformEngine");
        }
        i = height % 2;
        if (i != 0) {
            height -= i;
            DebugLogger.logWithValue("updateVideoResolution, need change mVideoHeight:", height, "HDRVideoTransformEngine");
        }
        int[] resolution = new int[2];
        resolution[0] = width;
        resolution[1] = height;
        width = resolution[0];
        height = resolution[1];
        if (this.streamingContext == null) {
            GLog.e("HDRVideoTransformEngine", "initTimeLine error: NvsStreaming context isn't initialized or has been recycled");
            return false;
        }
        this.timeline = this.streamingContext.createTimeline(getVideoResolution(width, height), getFpsRate(fps), getAudioResolution());
        if (this.timeline == null) {
            GLog.e("HDRVideoTransformEngine", AiUnitUtils.newBuilderConcat("initTimeLine error w:", width, ", h:", height, ", fps:").append(fps)
                    .toString());
            return false;
        }
        // setHdrFx appends clips to this track, so it must exist before setHdrFx is called.
        this.videoTrack = this.timeline.appendVideoTrack();
        // The adapter is kept only by the context's callback slots after these two calls.
        HDRVideoTransformCallback hDRVideoTransformCallback = new HDRVideoTransformCallback(this.sdkCallback);
        hDRVideoTransformCallback.setCompileCallback(this.streamingContext);
        hDRVideoTransformCallback.setCompileCallback2(this.streamingContext);
        return true;
    }

    /**
     * Reads stream 0's size and rotation. It returns false, leaving videoWidth and videoHeight
     * unchanged, if the context, the file info or the dimension is missing.
     */
    public boolean initVideoFileInfo(String path) {
        if (this.streamingContext == null)
            return false;
        NvsAVFileInfo nvsAVFileInfo = this.streamingContext.getAVFileInfo(path);
        if (nvsAVFileInfo != null) {
            NvsSize nvsSize = nvsAVFileInfo.getVideoStreamDimension(0);
            if (nvsSize != null) {
                boolean bool;
                int i = nvsAVFileInfo.getVideoStreamRotation(0);
                // Rotation codes 1 and 3 swap the stored size; for example, a 1920x1080 stream
                // with rotation 1 is stored as width 1080 and height 1920.
                if (i == 1 || i == 3) {
                    bool = true;
                } else {
                    bool = false;
                }
                if (bool) {
                    this.videoHeight = nvsSize.width;
                    this.videoWidth = nvsSize.height;
                } else {
                    this.videoHeight = nvsSize.height;
                    this.videoWidth = nvsSize.width;
                }
                StringBuilder stringBuilder = LogMessageBuilder.newLogBuilder("initVideoFileInfo()  mVideoHeight:");
                stringBuilder.append(this.videoHeight);
                stringBuilder.append(", mVideoWidth:");
                LogBuilderUtils.appendValuePair(stringBuilder, this.videoWidth, ", rotation:", i, ", avFileType:");
                stringBuilder.append(nvsAVFileInfo.getAVFileType());
                GLog.d("HDRVideoTransformEngine", stringBuilder.toString());
                return true;
            }
        }
        return false;
    }

    /**
     * Stops the context before removing the timeline, then clears both callbacks so that no events
     * reach this engine. The field is cleared before tryCloseContext, which uses the same tag as
     * requestContext. Later calls then see no context.
     */
    public void release() {
        if (this.streamingContext != null) {
            this.streamingContext.stop(1);
            this.streamingContext.removeTimeline(this.timeline);
            this.streamingContext.setCompileCallback(null);
            this.streamingContext.setCompileCallback2(null);
            this.streamingContext = null;
            MeicamContextAliveCounter.INSTANCE.tryCloseContext("HDRVideoTransformEngine");
        }
    }

    /**
     * Removes the timeline but keeps the context and callbacks, unlike release.
     */
    public void removeTimeLine() {
        if (this.streamingContext != null)
            this.streamingContext.removeTimeline(this.timeline);
    }

    /**
     * Requires initTimeLine to have succeeded, because the timeline is dereferenced without a
     * check. It compiles the whole timeline, from 0 to its duration, into path. The return value
     * is only the result of the compileTimeline call; progress and final status come through the
     * callbacks.
     */
    public boolean saveTransformVideo(String path, long dateTaken) {
        if (this.streamingContext == null) {
            GLog.w("HDRVideoTransformEngine", "saveVideo: NvsStreaming context isn't initialized or has been recycled");
            return false;
        }
        Hashtable<String, Object> hashtable = new Hashtable<String, Object>();
        // The date taken is written as the output's creation time through the compile
        // configuration.
        String str = TimeUtils.getFileDateTakenFormat(dateTaken);
        hashtable.put("creation time", str);
        this.streamingContext.setCompileConfigurations(hashtable);
        // Sets the output height to the timeline's own height, which initTimeLine may have rounded
        // down.
        this.streamingContext.setCustomCompileVideoHeight(this.timeline.getVideoRes().imageHeight);
        int flags = 0;
        // Sandbox mode passes flag 2 to compileTimeline; otherwise the flags are 0.
        if (SandBoxUtils.isSandboxMode())
            flags = 2;
        boolean bool = this.streamingContext.compileTimeline(this.timeline, 0L, this.timeline.getDuration(), path, 256, 2, flags);
        // Clears the configuration right after the compile call, so the creation time is not
        // carried into later compiles on this context.
        this.streamingContext.setCompileConfigurations(null);
        GLog.d("HDRVideoTransformEngine", String.format(Locale.ENGLISH, "saveVideo: success ? %s", new Object[] { Boolean.valueOf(bool) }));
        return bool;
    }

    /**
     * Appends the file at mediaPath as a clip on the single video track. It does nothing but log
     * when the path is null or initTimeLine has not created the track.
     */
    public void setHdrFx(String mediaPath) {
        if (mediaPath == null || this.videoTrack == null) {
            GLog.d("HDRVideoTransformEngine", "mediaPath or mVideoTrack is null.");
            return;
        }
        this.videoTrack.appendClip(mediaPath);
    }

    /**
     * Declares the same two export callbacks, for progress and status, that sdkCallback calls on
     * the HdrVideoTransformListener.
     */
    public static interface TransformEngineListener {
        void onExportProgressChange(int progress);

        void onExportStatusChange(int status);
    }

    /**
     * Joins the SDK's two compile callback interfaces into one SDKCallbackInterface. A null
     * callbackInterface drops every event.
     */
    public static class HDRVideoTransformCallback {
        public SDKCallbackInterface callbackInterface;

        public NvsStreamingContext.CompileCallback compileCallback = new NvsStreamingContext.CompileCallback() {
            @Override
            public void onCompileFailed(NvsTimeline timeline) {
                if (HDRVideoTransformEngine.HDRVideoTransformCallback.this.callbackInterface != null)
                    HDRVideoTransformEngine.HDRVideoTransformCallback.this.callbackInterface.onCompileFailed(timeline);
            }

            @Override
            public void onCompileFinished(NvsTimeline timeline) {
                if (HDRVideoTransformEngine.HDRVideoTransformCallback.this.callbackInterface != null)
                    HDRVideoTransformEngine.HDRVideoTransformCallback.this.callbackInterface.onCompileFinished(timeline);
            }

            @Override
            public void onCompileProgress(NvsTimeline timeline, int progress) {
                if (HDRVideoTransformEngine.HDRVideoTransformCallback.this.callbackInterface != null)
                    HDRVideoTransformEngine.HDRVideoTransformCallback.this.callbackInterface.onCompileProgress(timeline, progress);
            }
        };

        /**
         * Completion with its success flag comes through this second interface, registered
         * separately from compileCallback.
         */
        public NvsStreamingContext.CompileCallback2 compileCallback2 = new NvsStreamingContext.CompileCallback2() {
            @Override
            public void onCompileCompleted(NvsTimeline timeline, boolean success) {
                if (HDRVideoTransformEngine.HDRVideoTransformCallback.this.callbackInterface != null)
                    HDRVideoTransformEngine.HDRVideoTransformCallback.this.callbackInterface.onCompileCompleted(timeline, success);
            }
        };

        public HDRVideoTransformCallback(SDKCallbackInterface callbackInterface) {
            this.callbackInterface = callbackInterface;
        }

        /**
         * Replaces whatever compile callback the context had before.
         */
        public void setCompileCallback(NvsStreamingContext context) {
            context.setCompileCallback(this.compileCallback);
        }

        public void setCompileCallback2(NvsStreamingContext context) {
            context.setCompileCallback2(this.compileCallback2);
        }

        public static interface SDKCallbackInterface {
            void onCompileCompleted(NvsTimeline timeline, boolean success);

            void onCompileFailed(NvsTimeline timeline);

            void onCompileFinished(NvsTimeline timeline);

            void onCompileProgress(NvsTimeline timeline, int progress);
        }
    }
}
