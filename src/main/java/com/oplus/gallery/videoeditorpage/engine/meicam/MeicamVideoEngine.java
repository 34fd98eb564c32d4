/*
 * Wraps a streaming context from a MeicamContext as the gallery video engine and routes playback,
 * seeking and export through it for a single current timeline. The constructor applies the SDK
 * settings, builds the context and creates one helper per editing feature. initEngine creates the
 * timeline, registers the SDK callbacks and hands the timeline to every helper. createLiveWindow
 * then attaches a preview view and connects it to that timeline, so initEngine must succeed first.
 * Callers work in milliseconds, which are multiplied by MILLIS_TIME_BASE on the way in; callback
 * positions are divided by it on the way out. destroy either drops just the timeline or recycles
 * the whole context.
 */
package com.oplus.gallery.videoeditorpage.engine.meicam;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Rational;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoResolution;
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper;
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.debug.GProperty;
import com.oplus.gallery.foundation.util.systemcore.PackageInfoUtils;
import com.oplus.gallery.framework.abilities.config.IConfigAbility;
import com.oplus.gallery.framework.abilities.videoedit.data.VideoRatio;
import com.oplus.gallery.framework.app.GalleryApplication;
import com.oplus.gallery.standard_lib.util.chrono.TimeUtils;
import com.oplus.gallery.videoeditor.engine.meicam.MeicamContext;
import com.oplus.gallery.videoeditorpage.R;
import com.oplus.gallery.videoeditorpage.base.util.VideoEditorHelper;
import com.oplus.gallery.videoeditorpage.engine.GalleryEditorVideoView;
import com.oplus.gallery.videoeditorpage.engine.GalleryVideoEngineListener;
import com.oplus.gallery.videoeditorpage.engine.IGalleryAudioClip;
import com.oplus.gallery.videoeditorpage.engine.IGalleryThemeHelper;
import com.oplus.gallery.videoeditorpage.engine.IGalleryVideoClip;
import com.oplus.gallery.videoeditorpage.engine.IGalleryVideoCutRotate;
import com.oplus.gallery.videoeditorpage.engine.IGalleryVideoEngine;
import com.oplus.gallery.videoeditorpage.engine.IGalleryVideoFilter;
import com.oplus.gallery.videoeditorpage.engine.IGalleryVideoFx;
import com.oplus.gallery.videoeditorpage.engine.IGalleryVideoSticker;
import com.oplus.gallery.videoeditorpage.engine.IGalleryVideoSubTitle;
import com.oplus.gallery.videoeditorpage.engine.IGalleryVideoTemplate;
import com.oplus.gallery.videoeditorpage.engine.IGalleryVideoThumbnail;

import java.io.File;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Locale;

public class MeicamVideoEngine implements IGalleryVideoEngine {
    private static final String TAG = "MeicamVideoEngine";
    /**
     * Factor between the caller's millisecond values and the timeline's time values. For example,
     * a seek to 1500 ms becomes 1,500,000 on the timeline, and a callback position of 2,500,000 is
     * reported as 2500.
     */
    public static final int MILLIS_TIME_BASE = 1000;
    /**
     * Receives every forwarded engine event. It may be null, and each forward checks it first.
     */
    public GalleryVideoEngineListener mListener;
    /**
     * Preview view. It stays null until createLiveWindow succeeds, and getCurrentFrame and
     * repaintFrame treat null as "not attached yet".
     */
    public NvsLiveWindow mLiveWindow;
    /**
     * Current timeline. It is replaced on each initEngine, and every SDK callback is compared
     * against it by identity.
     */
    public NvsTimeline mTimeline;
    /**
     * Wraps the same timeline as mTimeline, but keeps the uncropped width and height passed to
     * initEngine.
     */
    public MeicamTimeline mMeicamTimeline;
    public Context mContext;
    public MeicamAudioClip mAudioClip;
    public MeicamVideoClip mVideoClip;
    public MeicamVideoSubTitle mSubTitle;
    public MeicamVideoFilter mFilter;
    public MeicamThemeHelper mThemeHelper;
    public MeicamVideoThumbnail mThumbnail;
    public MeicamVideoTheme mTheme;
    public MeicamVideoFx mFx;
    public MeicamVideoCutRotate mCutRotate;
    public MeicamVideoTemplate mTemplate;
    public MeicamVideoSticker mSticker;
    /**
     * Milliseconds per frame computed in initEngine. It stays 0 until a positive fps is given.
     */
    public int mFrameDuration = 0;
    /**
     * Width and height after initEngine's cropping. createLiveWindow and setPreviewMaxHeight
     * refuse to work while either is still 0.
     */
    public int mVideoWidth = 0;
    public int mVideoHeight = 0;
    /**
     * Owner of the streaming context. It is set to null by destroy(true), after which
     * getStreamingContext returns null and most methods return early.
     */
    public MeicamContext mMeicamContext;
    /**
     * Scale passed to playback and seek when set. It stays null until setPreviewMaxHeight runs,
     * and while null the calls pass 0 in its place.
     */
    public NvsRational mPreviewScale;
    /**
     * Bit value 4 in this field adds the 0x100 compile flag. The field is also copied into
     * MeicamTimeline at initEngine.
     */
    public int mCodecType = 1;
    /**
     * Created in initEngine so that it wraps mSdkCallback. destroy removes it.
     */
    public SdkCallbackInterface mSdkCallbackInterface;
    /**
     * Each handler drops events whose timeline is not the current mTimeline. Late callbacks from a
     * removed timeline therefore never reach the listener.
     */
    public SdkCallbackInterface.SDKCallback mSdkCallback = new SdkCallbackInterface.SDKCallback() {
        @Override
        public void onCompileCompleted(NvsTimeline timeline, boolean success) {
            if (mTimeline != timeline) {
                return;
            }
            if (mListener != null) {
                // Maps the SDK's completion result to status 4 on success and 3 on failure. Failed
                // and finished compiles report 5 and 2 in the handlers below.
                mListener.onExportStatusChange(success ? 4 : 3);
            }
        }

        @Override
        public void onCompileProgress(NvsTimeline timeline, int progress) {
            if (mTimeline != timeline) {
                return;
            }
            if (mListener != null) {
                mListener.onExportProgressChange(progress);
            }
        }

        @Override
        public void onCompileFailed(NvsTimeline timeline) {
            if (mTimeline != timeline) {
                return;
            }
            if (mListener != null) {
                mListener.onExportStatusChange(5);
            }
        }

        @Override
        public void onCompileFinished(NvsTimeline timeline) {
            if (mTimeline != timeline) {
                return;
            }
            if (mListener != null) {
                mListener.onExportStatusChange(2);
            }
        }

        @Override
        public void onFirstVideoFramePresented(NvsTimeline timeline) {
            if (mTimeline != timeline) {
                return;
            }
            if (mListener != null) {
                mListener.onFirstVideoFrameReady();
            }
        }

        @Override
        public void onPlaybackEOF(NvsTimeline timeline) {
            if (mTimeline != timeline) {
                return;
            }
            if (mListener != null) {
                mListener.onPlayStatusChange(3);
            }
        }

        @Override
        public void onPlaybackPreloadingCompletion(NvsTimeline timeline) {
            if (mTimeline != timeline) {
                return;
            }
            if (mListener != null) {
                mListener.onPlayStatusChange(1);
            }
        }

        @Override
        public void onPlaybackStopped(NvsTimeline timeline) {
            if (mTimeline != timeline) {
                return;
            }
            if (mListener != null) {
                mListener.onPlayStatusChange(2);
            }
        }

        @Override
        public void onPlaybackTimelinePosition(NvsTimeline timeline, long timeStamp) {
            if (mTimeline != timeline) {
                return;
            }
            if (mListener != null) {
                // Converts the timeline position back to milliseconds, so 2,500,000 is reported as
                // 2500.
                mListener.onPlayPositionChange(timeStamp / MILLIS_TIME_BASE);
            }
        }

        @Override
        public void onPlaybackException(NvsTimeline timeline, int code, String msg) {
            if (mTimeline != timeline) {
                return;
            }
            if (mListener != null) {
                mListener.onEngineException(code, msg);
            }
        }

        @Override
        public void onStreamingEngineStateChanged(NvsTimeline timeline, int state) {
            if (mTimeline != timeline) {
                return;
            }
            if (mListener != null) {
                mListener.onEngineStateChanged(state);
            }
        }
    };

    /**
     * The static loader and debug-level settings are applied before MeicamContext.newInstance
     * creates the context. The debug level is 3 when GProperty.DEBUG is set and 1 otherwise.
     * Helpers that need the streaming context receive it now. They get no timeline until
     * initEngine. mSubTitle gets the caller's context, while the other context-taking helpers get
     * the application context.
     */
    public MeicamVideoEngine(Context context, GalleryVideoEngineListener listener) {
        NvsStreamingContext.setLoadPluginFromAssets(true);
        NvsStreamingContext.setDebugLevel(GProperty.DEBUG ? 3 : 1);
        MeicamContext.NvsContextFlagBuilder builder = new MeicamContext.NvsContextFlagBuilder()
                .minimumMemoryUsage().support4K().apiInvokeAsynchronized().supportForceStop();
        mMeicamContext = MeicamContext.newInstance(context, builder.build());
        mContext = context.getApplicationContext();
        mListener = listener;
        NvsStreamingContext nvsStreamingContext = getStreamingContext();
        mAudioClip = new MeicamAudioClip(this);
        mVideoClip = new MeicamVideoClip(this, mListener, nvsStreamingContext);
        mSubTitle = new MeicamVideoSubTitle(context, nvsStreamingContext, this);
        mFilter = new MeicamVideoFilter();
        mThemeHelper = new MeicamThemeHelper(mContext, this, mListener);
        mThumbnail = new MeicamVideoThumbnail(mContext, this);
        mTheme = new MeicamVideoTheme(nvsStreamingContext);
        mFx = new MeicamVideoFx(nvsStreamingContext);
        mCutRotate = new MeicamVideoCutRotate();
        mTemplate = new MeicamVideoTemplate();
        mSticker = new MeicamVideoSticker();
    }

    @Override
    public MeicamVideoView createVideoView(ViewGroup parent) {
        MeicamVideoView videoView;
        try {
            videoView = new MeicamVideoView(mContext);
            int bg = mContext.getColor(R.color.videoeditor_video_editor_background_color);
            videoView.setBackgroundColor(((bg & 0xff0000) >> 16) / 255f,
                    ((bg & 0xff00) >> 8) / 255f,
                    (bg & 0xff) / 255f);
            GLog.d(TAG, "getVideoView parent.getChildCount = " + parent.getChildCount() +
                    ",  videoView = " + videoView);
            return videoView;
        } catch (Exception e) {
            GLog.e(TAG, "getVideoView Exception:", e);
            return null;
        }
    }

    /**
     * Ors the individual flags together. For example, mosaic=true, split=false and mCodecType=5
     * give 2 | 0x100 = 0x102. With both booleans false and bit 4 clear, the result is 0.
     */
    public final int buildCompileFlags(boolean mosaic, boolean split) {
        int compileFlags = 0;
        if (mosaic) {
            compileFlags |= 2;
        }
        if (split) {
            compileFlags |= 1;
        }
        if ((mCodecType & 4) == 4) {
            compileFlags |= 0x100;
        }
        return compileFlags;
    }

    /**
     * Builds the preview from the cropped mVideoWidth/mVideoHeight. The view is used in fill mode
     * 0 for full screen and 1 otherwise. The same view is stored as mLiveWindow and given to the
     * subtitle helper so both draw on one window. The container is handed to the cut/rotate
     * helper.
     */
    private void initVideoWidgetContainer(GalleryEditorVideoView videoWidgetContainer, boolean isFullScreen) {
        VideoRatio videoRatio = new VideoRatio(mVideoWidth, mVideoHeight);
        MeicamVideoView videoView = createVideoView(videoWidgetContainer);
        videoView.setFillMode(isFullScreen ? 0 : 1);
        videoWidgetContainer.addLiveWindow(videoView);
        mLiveWindow = videoView;
        mSubTitle.setLiveWindow(videoView);
        videoWidgetContainer.updateVideoViewRatio(videoRatio);
        mCutRotate.setGalleryVideoView(videoWidgetContainer);
    }

    @Override
    public boolean createLiveWindow(ViewGroup videoWidgetContainer, boolean isFullScreen) {
        if (!(videoWidgetContainer instanceof GalleryEditorVideoView)) {
            return false;
        }
        if (mVideoHeight <= 0 || mVideoWidth <= 0) {
            GLog.e(TAG, "createLiveWindow error: because the width == " + mVideoWidth
                    + " ,the height == " + mVideoHeight);
            return false;
        }
        if (mTimeline == null) {
            GLog.e(TAG, "createLiveWindow error: mTimeline is null");
            return false;
        }
        initVideoWidgetContainer((GalleryEditorVideoView) videoWidgetContainer, isFullScreen);
        NvsStreamingContext nvsStreamingContext = getStreamingContext();
        if (nvsStreamingContext == null) {
            GLog.e(TAG, "createLiveWindow error: NvsStreaming context isn't initialized or has " +
                    "been recycled");
            return false;
        }
        if (VideoEditorHelper.isTypeSupportHdrEdit(mVideoClip.getVideoType())) {
            mLiveWindow.setHDRDisplayMode(1);
            nvsStreamingContext.setColorGainForSDRToHDR(3.0f);
        }
        boolean connectTimelineWithLiveWindow = nvsStreamingContext.connectTimelineWithLiveWindow(mTimeline,
                mLiveWindow);
        if (!connectTimelineWithLiveWindow) {
            GLog.e(TAG, "createLiveWindow(), connectTimelineWithLiveWindow failed.");
            return false;
        }
        return true;
    }

    @Override
    public void destroy(boolean isQuit) {
        if (isQuit) {
            if (mMeicamContext != null) {
                NvsStreamingContext nvsStreamingContext = mMeicamContext.getNvsStreamingContext();
                if (nvsStreamingContext != null) {
                    nvsStreamingContext.stop(4);
                    nvsStreamingContext.removeTimeline(mTimeline);
                }
                mMeicamContext.recycle();
                mMeicamContext = null;
            }
        } else {
            NvsStreamingContext nvsStreamingContext = getStreamingContext();
            if (nvsStreamingContext != null) {
                nvsStreamingContext.removeTimeline(mTimeline);
            }
        }
        if (mSdkCallbackInterface != null) {
            mSdkCallbackInterface.removeSdkCallback();
        }
    }

    @Override
    public void dumpEngineInfo(PrintWriter writer) {
        if (mThemeHelper != null) {
            mThemeHelper.dumpThemeInfo(writer);
        }
    }

    @Override
    public Bitmap getCurrentFrame() {
        if (mLiveWindow == null) {
            GLog.w(TAG, "getCurrentFrame mLiveWindow is null.");
            return null;
        }
        Bitmap frame = mLiveWindow.takeScreenshot();
        GLog.d(TAG, "getCurrentFrame frame = " + frame);
        return frame;
    }

    @Override
    public long getCurrentTime() {
        NvsStreamingContext nvsStreamingContext = getStreamingContext();
        if (nvsStreamingContext == null) {
            GLog.w(TAG, "getCurrentTime: NvsStreaming context isn't initialized or has been recycled");
            return 0;
        }
        long timestamp = nvsStreamingContext.getTimelineCurrentPosition(mTimeline);
        if (mTimeline != null && getTimelineDuration() != 0 && (getTimelineDuration() - timestamp <= 1)) {
            timestamp = getTimelineDuration();
        }
        return timestamp / MILLIS_TIME_BASE;
    }

    @Override
    public int getFrameDuration() {
        return mFrameDuration;
    }

    @Override
    public IGalleryAudioClip getGalleryAudioClip() {
        return mAudioClip;
    }

    @Override
    public IGalleryThemeHelper getGalleryThemeHelper() {
        return mThemeHelper;
    }

    @Override
    public IGalleryVideoClip getGalleryVideoClip() {
        return mVideoClip;
    }

    @Override
    public IGalleryVideoFilter getGalleryVideoFilter() {
        return mFilter;
    }

    @Override
    public IGalleryVideoFx getGalleryVideoFx() {
        return mFx;
    }

    @Override
    public IGalleryVideoSticker getGalleryVideoSticker() {
        return mSticker;
    }

    @Override
    public IGalleryVideoSubTitle getGalleryVideoSubTitle() {
        return mSubTitle;
    }

    @Override
    public IGalleryVideoTemplate getGalleryVideoTemplate() {
        return mTemplate;
    }

    @Override
    public IGalleryVideoThumbnail getGalleryVideoThumbnail() {
        return mThumbnail;
    }

    @Override
    public IGalleryVideoCutRotate getIGalleryVideoCutRotate() {
        return mCutRotate;
    }

    @Override
    public View getThumbnailView(ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View thumbnailView = inflater.inflate(R.layout.videoeditor_video_editor_meicam_thumbnail_view, parent, false);
        if (!(thumbnailView instanceof MeicamThumbnailView)) {
            GLog.w(TAG, "getThumbnailView thumbnailView is not instanceof MeicamThumbnailView");
            return null;
        }
        GLog.d(TAG, "getThumbnailView parent.getChildCount = " + parent.getChildCount() +
                ",  thumbnailView = " + thumbnailView);
        return thumbnailView;
    }

    @Override
    public long getTimeBase() {
        return MILLIS_TIME_BASE;
    }

    @Override
    public long getTotalTime() {
        return getTimelineDuration() / MILLIS_TIME_BASE;
    }

    /**
     * Requires mTimeline to be non-null. Play, seek, save and getCurrentTime all take the end of
     * the timeline from here.
     */
    public final long getTimelineDuration() {
        return mTimeline.getDuration();
    }

    @Override
    public int getVideoHeight() {
        if (mTimeline == null || mTimeline.getVideoRes() == null) {
            GLog.d(TAG, "getVideoHeight is null, so return 0");
            return 0;
        }
        return mTimeline.getVideoRes().imageHeight;
    }

    @Override
    public float getVideoScale() {
        float widthScale = 1;
        float heightScale = 1;
        if (mLiveWindow != null && (mMeicamTimeline.getWidth() > 0 && mMeicamTimeline.getHeight() > 0)) {
            widthScale = (float) mLiveWindow.getWidth() / (float) mMeicamTimeline.getWidth();
            heightScale = (float) mLiveWindow.getHeight() / (float) mMeicamTimeline.getHeight();
        }
        return Math.min(widthScale, heightScale);
    }

    @Override
    public int getVideoWidth() {
        if (mTimeline == null || mTimeline.getVideoRes() == null) {
            GLog.d(TAG, "getVideoWidth is null, so return 0");
            return 0;
        }
        return mTimeline.getVideoRes().imageWidth;
    }

    @Override
    public boolean hasVideoChanged() {
        return mVideoClip.isVideoClipChanged() || mVideoClip.isVideoSpeedChanged() ||
                mAudioClip.isAudioChanged() || mSubTitle.isSubTitleChanged() ||
                mFilter.isFilterChanged() || mTheme.isThemeChanged() ||
                mTemplate.isTemplateChanged() || mFx.isVideoFxChanged() ||
                mCutRotate.isCutRotateChanged();
    }

    @Override
    public boolean initEngine(int customWidth, int customHeight, Rational fps) {
        if (customWidth <= 0 || customHeight <= 0) {
            GLog.e(TAG, "initEngine error: the videoWidth and videoHeight must not less than 0");
            return false;
        }
        // The width is cropped to a multiple of 4 and the height to an even number
        int videoWidth = customWidth;
        int divCheck = customWidth % 4;
        if (divCheck != 0) {
            videoWidth = customWidth - divCheck;
            GLog.d(TAG, "cropSize, need change videoWidth:" + videoWidth);
        }
        int videoHeight = customHeight;
        divCheck = customHeight % 2;
        if (divCheck != 0) {
            videoHeight = customHeight - divCheck;
            GLog.d(TAG, "cropSize, need change mVideoHeight:" + videoHeight);
        }
        mVideoWidth = videoWidth;
        mVideoHeight = videoHeight;
        NvsStreamingContext nvsStreamingContext = getStreamingContext();
        if (nvsStreamingContext == null) {
            GLog.e(TAG, "initEngine error: NvsStreaming context isn't initialized or has been "
                    + "recycled");
            return false;
        }
        GLog.d(TAG, "initEngine createTimeline w:" + customWidth + ", h:" + customHeight + ", fps:" +
                fps.floatValue());
        NvsVideoResolution videoEditResolution = mVideoClip.getVideoResolution(videoWidth, videoHeight);
        if (VideoEditorHelper.isTypeSupportHdrEdit(mVideoClip.getVideoType())) {
            // HDR-editable clips get bitDepth 1 on the resolution before the timeline is created
            // from it.
            videoEditResolution.bitDepth = 1;
        }
        NvsRational fpsRate = mVideoClip.getFpsRate(fps);
        // The previous timeline is removed first, so that only the new one stays registered with
        // the context.
        if (mTimeline != null) {
            nvsStreamingContext.removeTimeline(mTimeline);
        }
        NvsTimeline timeline = nvsStreamingContext.createTimeline(videoEditResolution, fpsRate,
                MeicamAudioClip.getAudioResolution());
        // mTimeline is assigned before the null check. A failed creation therefore leaves it null,
        // which makes createLiveWindow refuse.
        mTimeline = timeline;
        if (timeline == null) {
            GLog.e(TAG, "initEngine mTimeline = null");
            return false;
        }
        // Integer milliseconds per frame, so 30 fps gives 33. A zero or negative fps leaves the
        // previous value.
        if (Float.compare(fps.floatValue(), 0) > 0) {
            mFrameDuration = (int) (1000f / fps.floatValue());
        }
        mMeicamTimeline = new MeicamTimeline(timeline, customWidth, customHeight);
        mMeicamTimeline.setVideoCodecType(mCodecType);
        // A fresh callback interface is built on each init and registered for compile, playback,
        // engine-state and exception events. All of these events end in mSdkCallback.
        mSdkCallbackInterface = new SdkCallbackInterface(mSdkCallback);
        nvsStreamingContext.setCompileCallback(mSdkCallbackInterface.getCompileCallback());
        nvsStreamingContext.setCompileCallback2(mSdkCallbackInterface.getCompileCallback2());
        nvsStreamingContext.setPlaybackCallback(mSdkCallbackInterface.getPlaybackCallback());
        nvsStreamingContext.setPlaybackCallback2(mSdkCallbackInterface.getPlaybackCallback2());
        nvsStreamingContext.setStreamingEngineCallback(mSdkCallbackInterface.getStreamingEngineCallback());
        nvsStreamingContext.setPlaybackExceptionCallback(mSdkCallbackInterface.getExceptionCallback());
        // Every helper has to be re-pointed at the new timeline on each init. Some take the raw
        // NvsTimeline and the others take the MeicamTimeline wrapper.
        mAudioClip.setTimeline(timeline);
        mVideoClip.setTimeline(timeline);
        mThemeHelper.setTimeline(timeline);
        mSubTitle.setTimeline(mMeicamTimeline);
        mFilter.setTimeline(mMeicamTimeline);
        mTheme.setTimeline(timeline);
        mTemplate.setTimeline(timeline);
        mSticker.setTimeline(mMeicamTimeline);
        mThumbnail.setTimeline(timeline);
        mFx.setTimeline(mMeicamTimeline);
        mCutRotate.setTimeline(mMeicamTimeline, mVideoWidth, mVideoHeight);
        return true;
    }

    @Override
    public boolean isPlaying() {
        NvsStreamingContext nvsStreamingContext = getStreamingContext();
        if (nvsStreamingContext == null) {
            GLog.w(TAG, "isPlaying: NvsStreaming context isn't initialized or has been recycled");
            return false;
        }
        return nvsStreamingContext.getStreamingEngineState() == 3;
    }

    @Override
    public void pause() {
        NvsStreamingContext nvsStreamingContext = getStreamingContext();
        if (nvsStreamingContext == null) {
            GLog.w(TAG, "pause: NvsStreaming context isn't initialized or has been recycled");
            return;
        }
        int state = nvsStreamingContext.getStreamingEngineState();
        GLog.d(TAG, "pause() state:" + state);
        if (state == 3) {
            nvsStreamingContext.stop(2);
        }
    }

    @Override
    public void play() {
        NvsStreamingContext nvsStreamingContext = getStreamingContext();
        if (nvsStreamingContext == null) {
            GLog.w(TAG, "play: NvsStreaming context isn't initialized or has been recycled");
            return;
        }
        boolean bool;
        if (mPreviewScale != null) {
            bool = nvsStreamingContext.playbackTimeline(mTimeline, 0, getTimelineDuration(), mPreviewScale, true,
                    0);
        } else {
            bool = nvsStreamingContext.playbackTimeline(mTimeline, 0, getTimelineDuration(), 0, true,
                    0);
        }
        GLog.d(TAG, "play.playbackTimeline success = " + bool);
    }

    @Override
    public void repaintFrame() {
        if (mLiveWindow == null) {
            GLog.w(TAG, "repaintFrame mLiveWindow is null.");
            return;
        }
        mLiveWindow.repaintVideoFrame();
    }

    @Override
    public void reset() {
        boolean result = seekTo(0);
        GLog.d(TAG, "reset: result = " + result);
        if (result && mListener != null) {
            mListener.onPlayPositionChange(0);
        }
    }

    @Override
    public void resume() {
        NvsStreamingContext nvsStreamingContext = getStreamingContext();
        if (nvsStreamingContext == null) {
            GLog.w(TAG, "resume: NvsStreaming context isn't initialized or has been recycled");
            return;
        }
        int state = nvsStreamingContext.getStreamingEngineState();
        GLog.d(TAG, "resume() state:" + state);
        if (state == 0 || state == 4) {
            if (mPreviewScale != null) {
                nvsStreamingContext.playbackTimeline(mTimeline, nvsStreamingContext.getTimelineCurrentPosition
                                (mTimeline), -1L,
                        mPreviewScale, true, 0);
            } else {
                nvsStreamingContext.playbackTimeline(mTimeline, nvsStreamingContext.getTimelineCurrentPosition
                                (mTimeline), -1L, 0, true, 0);
            }
        }
    }

    @Override
    public boolean saveShareVideo(String filePath, long startTime, long endTime, int videoHeight,
                                  boolean deleteWaterMark) {
        NvsStreamingContext nvsStreamingContext = getStreamingContext();
        if (nvsStreamingContext == null) {
            GLog.w(TAG, "saveShareVideo: NvsStreaming context isn't initialized or has been recycled");
            return false;
        }
        int videoHeight2 = videoHeight;
        int divCheck = videoHeight % 2;
        if (divCheck != 0) {
            videoHeight2 = videoHeight - divCheck;
            GLog.d(TAG, String.format(Locale.ENGLISH ,
                    "saveShareVideo: need change videoHeight is %d, divCheck is %d",
                    videoHeight2, divCheck));
        }
        boolean splitResult = true;
        nvsStreamingContext.setCustomCompileVideoHeight(videoHeight2);
        if (getGalleryVideoClip().isSupportSlowMotionMode()) {
            long startCutSlowMotionTime = System.currentTimeMillis();
            splitResult = mVideoClip.splitSlowMotion();
            mFilter.resetFilter();
            long consumedTime = System.currentTimeMillis() - startCutSlowMotionTime;
            GLog.d(TAG, String.format(Locale.ENGLISH ,
                    "saveShareVideo: splitResult is %s, time costs is %d, slow video time is %d",
                    splitResult, consumedTime, getTotalTime()));
        }
        boolean success = nvsStreamingContext.compileTimeline(mTimeline, startTime * MILLIS_TIME_BASE,
                endTime * MILLIS_TIME_BASE, filePath, 256,
                1,
                buildCompileFlags(deleteWaterMark, false))
                & splitResult;
        GLog.d(TAG, String.format(Locale.ENGLISH ,
                "saveShareVideo: success ? %s, videoHeight is %d, file is %s",
                success, videoHeight2, filePath));
        return success;
    }

    @Override
    public boolean saveVideo(String filePath, boolean scanFile) {
        NvsStreamingContext nvsStreamingContext = getStreamingContext();
        if (nvsStreamingContext == null) {
            GLog.w(TAG, "saveVideo: NvsStreaming context isn't initialized or has been recycled");
            return false;
        }
        nvsStreamingContext.setCustomCompileVideoHeight(1280);
        boolean success = nvsStreamingContext.compileTimeline(mTimeline, 0, getTimelineDuration(),
                filePath, 256,
                2,
                buildCompileFlags(false, true));
        GLog.d(TAG, String.format(Locale.ENGLISH ,
                "saveVideo: success ? %s, file is %s", success, filePath));
        if (scanFile && success) {
            notifyMediaScanner(mContext, filePath);
        }
        return success;
    }

    /**
     * Returns without doing anything when the context is null or the path is empty. The broadcast
     * is addressed to the first installed media provider package in the list. If none is found,
     * the second package name is used. The broadcast requires the component permission from
     * AppBrandConstants.
     */
    public final void notifyMediaScanner(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(new File(path)));
        long startTime = System.currentTimeMillis();
        String[] packageNameList = {"com.android.providers.media.module",
                "com.google.android.providers.media.module"};
        String result = PackageInfoUtils.chooseByPackageIfExist(context, packageNameList);
        String mediaProviderPackageName = TextUtils.isEmpty(result) ?
                "com.google.android.providers.media.module" : result;
        GLog.d(TAG, "getMediaProviderPackageName packageName = " + mediaProviderPackageName
                + ", cost time = " + (System.currentTimeMillis() - startTime));
        intent.setPackage(mediaProviderPackageName);
        context.sendBroadcast(intent, AppBrandConstants.Permission.getPERMISSION_COMPONENT_SAFE());
    }

    @Override
    public boolean saveVideo(String fileUri, int videoHeight, long creationTime, boolean scanFile) {
        NvsStreamingContext nvsStreamingContext = getStreamingContext();
        if (nvsStreamingContext == null) {
            GLog.w(TAG, "saveVideo: NvsStreaming context isn't initialized or has been recycled");
            return false;
        }
        int divCheck = videoHeight % 2;
        if (divCheck != 0) {
            videoHeight -= divCheck;
            GLog.d(TAG, String.format(Locale.ENGLISH ,
                    "saveVideo: need change videoHeight is %d, divCheck is %d",
                    videoHeight, divCheck));
        }
        nvsStreamingContext.setCustomCompileVideoHeight(videoHeight);
        if (creationTime > 0 && creationTime > 0) {
            Hashtable<String, Object> cpt = new Hashtable<>();
            boolean validDolbyAspectRatio = VideoEditorHelper.isTypeSupportDolbyEdit(mVideoClip.getVideoType());
            boolean hlgType = VideoEditorHelper.isTypeSupportHlgEdit(mVideoClip.getVideoType());
            if (validDolbyAspectRatio || hlgType) {
                cpt.put("video encoder name", "hevc");
            }
            String colorTransfer = "";
            if (validDolbyAspectRatio) {
                // mContext is the application context and is cast to GalleryApplication. The
                // ability is closed right after the flag is read. When the ability is missing, val
                // stays false, so the operating rate is switched off.
                IConfigAbility abilityConfig =
                        ((GalleryApplication) mContext).getAppAbility(IConfigAbility.class);
                boolean val = false;
                if (abilityConfig != null) {
                    val = abilityConfig.getBooleanConfig("is_support_dolby_encode_accelerate", true);
                    abilityConfig.close();
                }
                if (!val) {
                    cpt.put("use operating rate", false);
                }
                colorTransfer = "hlg dolby vision";
            } else if (hlgType) {
                colorTransfer = "hlg";
            } else {
                boolean isUseOperatingRate = ConfigAbilityWrapper.getBoolean("is_support_use_operate_rate");
                if (isUseOperatingRate) {
                    cpt.put("use operating rate", true);
                }
                GLog.d(TAG, "buildCompileConfigurations COMPILE_USE_OPERATING_RATE set "
                        + isUseOperatingRate);
            }
            if (!TextUtils.isEmpty(colorTransfer)) {
                cpt.put("encorder color transfer", colorTransfer);
            }
            String timeStr = TimeUtils.getFileDateTakenFormat(creationTime);
            // The creation time is stored in the file-date-taken format from TimeUtils.
            cpt.put("creation time",
                    timeStr);
            nvsStreamingContext.setCompileConfigurations(cpt);
        }
        boolean success = nvsStreamingContext.compileTimeline(mTimeline, 0, getTimelineDuration(), fileUri,
                256,
                2, buildCompileFlags(false, false));
        GLog.d(TAG, String.format(Locale.ENGLISH ,
                "saveVideo: success ? %s, videoHeight is %d, uri is %s",
                success, videoHeight, fileUri));
        if (scanFile && success) {
            notifyMediaScanner(mContext, fileUri);
        }
        return success;
    }

    @Override
    public boolean seekTo(long time) {
        NvsStreamingContext nvsStreamingContext = getStreamingContext();
        if (nvsStreamingContext == null) {
            GLog.w(TAG, "seekTo: NvsStreaming context isn't initialized or has been recycled");
            return false;
        }
        long seekTime = time * MILLIS_TIME_BASE > getTimelineDuration() - 1 ? getTimelineDuration() -
                1 : time * MILLIS_TIME_BASE;
        boolean result;
        if (mPreviewScale != null) {
            result = nvsStreamingContext.seekTimeline(mTimeline, seekTime, mPreviewScale,
                    2);
        } else {
            result = nvsStreamingContext.seekTimeline(mTimeline, seekTime, 0,
                    2);
        }
        GLog.d(TAG, "seekTo: time = " + time
                + " seekTimeline = "
                + seekTime + "  result = " + result);
        return result;
    }

    /**
     * Uses Color's 0–1 float components. Nothing happens before the live window exists.
     */
    public void setBackgroundColor(Color color) {
        if (mLiveWindow != null) {
            mLiveWindow.setBackgroundColor(color.red(), color.green(), color.blue());
        }
    }

    @Override
    public void setCodecType(int codecType) {
        mCodecType = codecType;
    }

    @Override
    public void setPreviewMaxHeight(int height) {
        if (mVideoWidth <= 0 || mVideoHeight <= 0) {
            return;
        }
        if (mVideoWidth > mVideoHeight) {
            if (mVideoHeight > height) {
                GLog.d(TAG, "setPreviewMaxHeight() " +
                        "adjust videoHeight:" + mVideoHeight);
                mPreviewScale = new NvsRational(height, mVideoHeight);
            } else {
                mPreviewScale = new NvsRational(1, 1);
            }
        } else {
            if (mVideoWidth > height) {
                GLog.d(TAG, "setPreviewMaxHeight() " +
                        "adjust resolution:" + mVideoWidth);
                mPreviewScale = new NvsRational(height, mVideoWidth);
            } else {
                mPreviewScale = new NvsRational(1, 1);
            }
        }
    }

    @Override
    public void stop() {
        NvsStreamingContext nvsStreamingContext = getStreamingContext();
        if (nvsStreamingContext == null) {
            GLog.w(TAG, "stop: NvsStreaming context isn't initialized or has been recycled");
            return;
        }
        nvsStreamingContext.stop(2);
    }

    @Override
    public void stop(boolean isForce) {
        GLog.d(TAG, "stop: force = " + isForce);
        if (!isForce) {
            stop();
        } else {
            NvsStreamingContext nvsStreamingContext = getStreamingContext();
            if (nvsStreamingContext == null) {
                GLog.w(TAG, "stop: NvsStreaming context isn't initialized or has been recycled"
                        + ", is force stop: " + isForce);
                return;
            }
            nvsStreamingContext.stop(1);
        }
    }

    @Override
    public void play(long startTime, long endTime) {
        NvsStreamingContext nvsStreamingContext = getStreamingContext();
        if (nvsStreamingContext == null) {
            GLog.w(TAG, String.format(Locale.ENGLISH ,
                    "play: NvsStreaming context isn't initialized or has been recycled!"
                            + "start time is %d, end time is %d", startTime, endTime));
            return;
        }
        boolean success;
        if (mPreviewScale != null) {
            success = nvsStreamingContext.playbackTimeline(mTimeline, startTime * MILLIS_TIME_BASE, endTime *
                            MILLIS_TIME_BASE, mPreviewScale, true, 0);
        } else {
            success = nvsStreamingContext.playbackTimeline(mTimeline, startTime * MILLIS_TIME_BASE, endTime *
                            MILLIS_TIME_BASE, 0, true,
                    0);
        }
        GLog.d(TAG, "play.playbackTimeline startTime = "
                + startTime + ", endTime = " + endTime + ", getTotalTime = "
                + getTotalTime() + ", success = " + success);
    }

    /**
     * Returns null once destroy(true) has cleared mMeicamContext. This is why every caller checks
     * the result before using it.
     */
    public final NvsStreamingContext getStreamingContext() {
        if (mMeicamContext != null) {
            return mMeicamContext.getNvsStreamingContext();
        }
        return null;
    }
}
