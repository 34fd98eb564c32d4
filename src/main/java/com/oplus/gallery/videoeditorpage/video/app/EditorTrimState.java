/*
 * Drives the trim screen of the video editor. On entry it widens the engine's clip to the whole
 * video and shifts subtitles, effects, music and stickers to match; done and cancel trim the clip
 * again and shift them back. Times live in two domains: original source time, and edited time
 * after slow motion or speed mapping. convertTime moves between them. Trim borders are read as
 * fractions from the trim touch view and scaled by the edited duration, and the listeners seek the
 * engine and refresh the time labels. show must run before the trim getters are used, because it
 * looks up the views they read.
 */
package com.oplus.gallery.videoeditorpage.video.app;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.framework.abilities.videoedit.data.FilterInfo;
import com.oplus.gallery.framework.abilities.videoedit.data.VideoRatio;
import com.oplus.gallery.standard_lib.codec.SlowMotionVideoUtils;
import com.oplus.gallery.videoeditorpage.R;
import com.oplus.gallery.videoeditorpage.base.ui.ControlBarView;
import com.oplus.gallery.videoeditorpage.base.ui.EditorBaseUIController;
import com.oplus.gallery.videoeditorpage.base.util.VideoEditorHelper;
import com.oplus.gallery.videoeditorpage.base.util.VideoTrackHelper;
import com.oplus.gallery.videoeditorpage.engine.GalleryVideoThumbnailView;
import com.oplus.gallery.videoeditorpage.template.TemplateHelper;
import com.oplus.gallery.videoeditorpage.video.ui.GallerySlowMotionControlView;
import com.oplus.gallery.videoeditorpage.video.ui.GalleryVideoTrimTouchView;
import com.oplus.gallery.videoeditorpage.video.ui.uicontroller.EditorTrimUIController;

import org.jetbrains.annotations.NotNull;

public class EditorTrimState extends VideoEditorBaseState {

    private static final String TAG = "EditorTrimState";

    /**
     * Trim in and out read from the engine on entry, in original time; cancel restores them and
     * done compares against them for tracking.
     */
    public final long initTrimInTime;
    public final long initTrimOutTime;
    public final int selectPosition;
    public final int rotation;
    public final FilterInfo filter;
    public final int filterIndex;

    /**
     * Set from the engine's slow motion support; when false, slowMotion stays null and time
     * conversion uses videoSpeed only.
     */
    public boolean slowMotionMode = false;
    /**
     * Slow motion list as it was on entry, where two values describe one segment and four describe
     * two; cancel and done use it to detect and undo changes.
     */
    public float[] originalSlowMotionList;
    public float videoSpeed = 1.0f;
    /**
     * Engine duration divided by 1000, set in the constructor; -1 only before that.
     */
    public long videoDuration = -1;
    public SlowMotionVideoUtils.SlowMotion slowMotion = null;
    /**
     * Fraction of the edited duration where the next play should start, or -1 when none is
     * pending; click consumes it and sets it back to -1.
     */
    public float trimPosition = -1f;

    public GalleryVideoThumbnailView thumbView;
    public GalleryVideoTrimTouchView trimTouchView;
    public GallerySlowMotionControlView slowMotionView;
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Reloads the thumbnail strip when the thumb view's bounds actually change, posting the load
     * to the main thread instead of running it inside the layout callback.
     */
    public View.OnLayoutChangeListener thumbLayoutListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (mEngineManager == null) {
                return;
            }
            if (!(left == oldLeft && right == oldRight && top == oldTop && bottom == oldBottom)) {
                mainHandler.post(() -> {
                    // Checked again because the state may change between posting and running.
                    if (mEngineManager == null) {
                        GLog.w(TAG, "mEngineManager is null");
                        return;
                    }
                    mEngineManager.showVideoThumbLoader(thumbView);
                });
            }
        }
    };

    /**
     * Same reload as thumbLayoutListener, triggered by the trim touch view's bounds instead.
     */
    public View.OnLayoutChangeListener trimTouchLayoutListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                int oldTop, int oldRight, int oldBottom) {
            GLog.d(TAG, "OnLayoutChange " + trimTouchView.getWidth() + " , " + (right - left));
            if (mEngineManager == null) {
                return;
            }
            if (!(left == oldLeft && right == oldRight && top == oldTop && bottom == oldBottom)) {
                mainHandler.post(() -> {
                    if (mEngineManager == null) {
                        GLog.w(TAG, "mEngineManager is null");
                        return;
                    }
                    mEngineManager.showVideoThumbLoader(thumbView);
                });
            }
        }
    };

    public GalleryVideoTrimTouchView.TrimPositionChangeListener trimPositionListener =
            new GalleryVideoTrimTouchView.TrimPositionChangeListener() {
                @Override
                public void onTrimLeft(float pos) {
                    GLog.d(TAG, "onTrimLeft() pos:" + pos
                            + " mGalleryVideoEngine.mVideoDuration:" + videoDuration);
                    // Storing the border fraction makes getStartPlayPosition resolve to the new
                    // left border, so the seek lands there and the next play starts from it.
                    trimPosition = pos;
                    // Stickers are aligned in microseconds, hence the factor 1000 on the
                    // millisecond trim-in.
                    mEngineManager.reAlignVideoSticker(getTrimInPlayTime() * 1000);
                    mEngineManager.seekTo(getStartPlayPosition());
                    updateTrimTimeLabel(EditorTrimState.this, true);
                    // At the left border the time relative to trim-in is zero.
                    updateTimeTexts(0);
                    VideoTrackHelper.trackTrimEditVideoUserAction("trim_type", "trim_left", "0");
                }

                @Override
                public void onTrimRight(float pos) {
                    GLog.d(TAG, "onTrimRight() pos:" + pos
                            + " mGalleryVideoEngine.mVideoDuration:" + videoDuration);
                    // Seeks to the right border, clamped into the trim range; trimPosition is left
                    // untouched, so a pending start is kept.
                    mEngineManager.seekTo(clampToTrimRange((long) (pos * getEditedDuration())));
                    updateTrimTimeLabel(EditorTrimState.this, false);
                    // With the playhead at the right border, the elapsed time shown equals the
                    // whole trim length.
                    updateTimeTexts(getTrimDuration());
                    VideoTrackHelper.trackTrimEditVideoUserAction("trim_type", "trim_right", "0");
                }

                @Override
                public void onSeek(float position, float leftPos, float rightPos) {
                    trimPosition = position;
                    mEngineManager.seekTo(getStartPlayPosition());
                    // Example: position 0.5 of an 8000 ms edited duration gives 4000 ms; with
                    // trim-in at 1000 ms the label then shows 3000 ms.
                    long playTime = (long) (position * getEditedDuration());
                    trimTouchView.updateTrimTime(
                            VideoEditorHelper.formatTimeWithMillis(mContext, playTime));
                    playTime -= getTrimInPlayTime();
                    // if user stay at backward start, then play, playTime maybe negative value, so reset it to zero.
                    playTime = playTime < 0 ? 0 : playTime;
                    updateTimeTexts(playTime);
                }

                @Override
                public void onSeekChange() {
                    // A manual seek clears the pending reset, so click plays from the seeked place
                    // instead of jumping back to the left border.
                    mHaveReset = false;
                }

                @Override
                public void onEnterDetailMode(float position) {
                    GLog.d(TAG, "onEnterDetailMode() pos:" + position);
                    // Detail thumbnails are requested at the fraction scaled by the span between
                    // the engine's trim-out and trim-in.
                    mEngineManager.showTrimDetailThumbLoader(thumbView,
                            (long) (position * (mEngineManager.getTrimOutTime()
                                            - mEngineManager.getTrimInTime())));
                }

                @Override
                public void onExitDetailMode(float position) {
                    GLog.d(TAG, "onExitDetailMode() pos:" + position);
                    mEngineManager.showVideoThumbLoader(thumbView);
                }
            };

    /**
     * Applies a new slow motion list from the slow motion view, then rebuilds the edited timeline,
     * trim bar and playhead around it.
     */
    public GallerySlowMotionControlView.SlowMotionChangeListener slowMotionListener = new GallerySlowMotionControlView.SlowMotionChangeListener() {
        @Override
        public void onSlowMotionChange(float inTime2, float inTime, float outTime,
                float outTime2) {
            GLog.d(TAG, "onSlowMotionChange() enterA:" + inTime2 + " outA:" + inTime
                    + " enterB:" + outTime + " outB:" + outTime2);
            // Kept so subtitle and effect times can be mapped back to original time with the old
            // curve before the new one is applied.
            final SlowMotionVideoUtils.SlowMotion preSlowMotion = slowMotion;
            mEngineManager.changeSlowMotion(inTime2, inTime, outTime, outTime2);
            // Widens the clip to the whole video again and reapplies effects, matching what the
            // constructor set up.
            mEngineManager.trimVideo(0, videoDuration);
            applyEditorEffects();

            // Must follow changeSlowMotion so that slowMotion, and with it toEditedTime, use the
            // new list in the remapping below.
            parseSlowMotionInfo();

            // Remap subtitles and effects from the previous slow motion timeline.
            mEngineManager.reAlignSubTitle(time -> toEditedTime(
                    preSlowMotion != null ? preSlowMotion.reflectSlowMotionTime(time) : time));
            mEngineManager.reAlignVideoFx(time -> toEditedTime(
                    preSlowMotion != null ? preSlowMotion.reflectSlowMotionTime(time) : time));
            mEngineManager.updateWaterMarkDuration();
            //refresh trim thumb
            trimTouchView.setInitPos(convertTime(videoDuration, true),
                    getTrimInPlayTime(), getTrimOutPlayTime());
            // The seek goes to the largest of the four fractions, and unused ones are -1 so they
            // lose to max. Example: 0.2, 0.4, -1, -1 with a 10000 ms video gives 4000 ms original,
            // which is then mapped to edited time and clamped into the trim range.
            float position = Math.max(Math.max(inTime2, inTime),
                    Math.max(outTime, outTime2));
            long playTime = clampToTrimRange(
                    toEditedTime((long) (position * videoDuration)));
            final long duration = getEditedDuration();
            // Guards the division; trimPosition keeps its old value when the edited duration is
            // zero or less.
            if (duration > 0) {
                trimPosition = (float) playTime / duration;
            }
            mEngineManager.seekTo(playTime);
            // Clears a pending reset so click does not jump back to the left border on that
            // account.
            mHaveReset = false;
            onPlayPositionChange();
        }

        @Override
        public void onSlowMotionSeek(float position) {
            // Converts the view's original-time fraction to edited time and keeps it inside the
            // trim borders.
            long playTime = clampToTrimRange(
                    toEditedTime((long) (position * videoDuration)));
            mEngineManager.seekTo(playTime);
        }

        @Override
        public void onSlowMotionChangingStatus(boolean changing) {
            if (trimTouchView != null) {
                // Hides the playhead marker while slow motion points are being dragged.
                trimTouchView.setShowPlayPosition(!changing);
            }
        }
    };

    public EditorTrimState(Context context, ControlBarView controlBarView) {
        super(TAG, context, controlBarView);
        // parseSlowMotionInfo still passes the engine's undivided duration.
        videoDuration = mEngineManager.getVideoDuration() / 1000L;
        videoSpeed = mEngineManager.getVideoSpeed();
        initTrimInTime = mEngineManager.getTrimInTime();
        initTrimOutTime = mEngineManager.getTrimOutTime();
        selectPosition = mEngineManager.getSelectPosition();
        rotation = mEngineManager.getRotation();
        filter = mEngineManager.getCurrentFilter();
        filterIndex = mEngineManager.getCurrentFilterIndex();

        slowMotionMode = mEngineManager.isSupportSlowMotionMode();
        if (slowMotionMode) {
            // Saved before any edit so cancel can restore it; parseSlowMotionInfo then builds the
            // mapping used by toEditedTime.
            originalSlowMotionList = mEngineManager.getSlowMotionList();
            parseSlowMotionInfo();
        }

        // Opens the clip to the whole video so the trim bar spans all of it; done and cancel trim
        // it again.
        mEngineManager.trimVideo(0, videoDuration);
        applyEditorEffects();

        // Initial trim-in in edited time. Subtitles and effects move by it in microseconds, music
        // and stickers in milliseconds, and cancel shifts them back by its negative.
        final long editTime = toEditedTime(initTrimInTime);
        realignSubtitleAndFx(editTime * 1000L);
        realignMusicAndStickers(editTime);
        mEngineManager.seekTo(editTime);

        GLog.d(TAG, "EditorTrimState() mInitTrimInTime:" + initTrimInTime
                + ",  mInitTrimOutTime:" + initTrimOutTime + ", mIsSlowMotionMode:" + slowMotionMode
                + ", videoDuration:" + videoDuration + ", videoSpeed " + videoSpeed);
    }

    /**
     * Shows the left or right border time on the touch view, passing it through
     * getVideoCurrentUnitTime before formatting it with millis.
     */
    public static void updateTrimTimeLabel(EditorTrimState editorTrimState, boolean left) {
        final long unitTime = VideoEditorHelper.getVideoCurrentUnitTime(
                left ? editorTrimState.getTrimInPlayTime() : editorTrimState.getTrimOutPlayTime());
        editorTrimState.trimTouchView.updateTrimTime(VideoEditorHelper.formatTimeWithMillis(
                    editorTrimState.mContext, unitTime));
    }

    @Override
    public void show(boolean isResume, boolean isFirst) {
        super.show(isResume, isFirst);
        GLog.d(TAG, "show()");
        // Views are looked up here rather than in the constructor; the trim getters dereference
        // trimTouchView and need this to have run.
        thumbView = mControlBarView.findViewById(R.id.video_thumb_view);
        trimTouchView = mControlBarView.findViewById(R.id.trim_touch_view);
        getUIController().updateCurrentTimeTextView(0, getTrimDuration());
        // Initial total is the entry trim span converted as one value to edited time.
        getUIController().updateVideoDurationTextView(toEditedTime(initTrimOutTime - initTrimInTime));

        // Create slow motion view
        if (slowMotionMode) {
            slowMotionView = mControlBarView.findViewById(R.id.slow_motion_edit);
            slowMotionView.setVisibility(View.VISIBLE);
            slowMotionView.setSlowMotionChangeListener(slowMotionListener);
            slowMotionView.setSlowMotionEnableandList(originalSlowMotionList);
        }
        trimTouchView.setTrimPositionChangeListener(trimPositionListener);
        trimTouchView.addOnLayoutChangeListener(trimTouchLayoutListener);
        thumbView.addOnLayoutChangeListener(thumbLayoutListener);
        onPlayStatusChange();
    }

    @Override
    public boolean isNeedAnimator() {
        return true;
    }

    @Override
    public void onDestroy() {
        if (trimTouchView != null) {
            trimTouchView.removeOnLayoutChangeListener(trimTouchLayoutListener);
        }
        if (thumbView != null) {
            thumbView.removeOnLayoutChangeListener(thumbLayoutListener);
        }
        super.onDestroy();
    }

    @Override
    public EditorBaseUIController createUIController() {
        return new EditorTrimUIController(mContext, mControlBarView, this, this);
    }

    /**
     * play to end.
     */
    @Override
    public void onPlayFinish() {
        // Ending within one frame of trim-out counts as finished, so the thumb snaps to the right
        // border rather than stopping just short of it.
        if (mEngineManager.getCurrentTime() >= getTrimOutPlayTime() - mEngineManager.getFrameDuration()) {
            updateTrimThumbPosition(getTrimOutPlayTime());
        } else {
            onPlayPositionChange();
        }
    }

    /**
     * Moves the playhead marker to playTime as a fraction of the edited duration; skipped when
     * that duration is zero or less, or when the view is not found yet.
     */
    public final void updateTrimThumbPosition(long playTime) {
        long duration = getEditedDuration();
        if (duration > 0 && trimTouchView != null) {
            trimTouchView.updateCurrentPosition(
                    (float) (playTime) / duration);
        }
    }

    @Override
    public void onPlayPositionChange() {
        final long playTime = mEngineManager.getCurrentTime();
        updateTrimThumbPosition(playTime);
        // Example: play time 5000 ms with trim-in 2000 ms shows 3000 ms.
        long time = playTime - getTrimInPlayTime();
        // if user stay at backward start, then play, totalTime maybe negative value, so reset it to zero.
        time = time < 0 ? 0 : time;
        updateTimeTexts(time);
    }

    /**
     * Update current play time and video duration textView.
     *
     * @param currentTimeValue display value of current time.
     */
    public final void updateTimeTexts(long currentTimeValue) {
        // Both labels use the current trim length as the total.
        getUIController().updateCurrentTimeTextView(currentTimeValue, getTrimDuration());
        getUIController().updateVideoDurationTextView(getTrimDuration());
    }

    @Override
    public void onAppUiStateChanged(@NotNull AppUiResponder.AppUiConfig appUiConfig) {
        super.onAppUiStateChanged(appUiConfig);
        if (slowMotionView != null) {
            // Re-pushes the engine's current list, not the entry one, so the view shows the edited
            // list after the change.
            slowMotionView.setSlowMotionEnableandList(mEngineManager.getSlowMotionList());
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        // Restores the entry slow motion list only if it changed; a list of any other length is
        // left as it is.
        if (slowMotionMode && isSlowMotionListChanged(originalSlowMotionList)) {
            // The original list length decides the form. Two values mean one segment, so the second
            // pair is passed as -1.
            if (originalSlowMotionList.length == 2) {
                mEngineManager.changeSlowMotion(originalSlowMotionList[0],
                        originalSlowMotionList[1], -1.0f, -1.0f);
            } else if (originalSlowMotionList.length == 4) {
                mEngineManager.changeSlowMotion(originalSlowMotionList[0],
                        originalSlowMotionList[1], originalSlowMotionList[2],
                        originalSlowMotionList[3]);
            }
        }
        // Undoes the constructor: trims back to the entry range and shifts subtitles and effects
        // back by the same offset, with music and stickers back to zero.
        mEngineManager.trimVideo(initTrimInTime, initTrimOutTime);
        applyEditorEffects();
        realignSubtitleAndFx(-toEditedTime(initTrimInTime) * 1000L);
        realignMusicAndStickers(0);
        mEngineManager.reset();
    }

    /**
     * Rebuilds the slow motion time mapping from the engine's current list. Outside slow motion
     * mode slowMotion stays null, so convertTime uses videoSpeed.
     */
    public final void parseSlowMotionInfo() {
        if (slowMotionMode) {
            slowMotion = SlowMotionVideoUtils.parseSlowMotion(mContext,
                    mEngineManager.isHfrSlowMotion(),
                    mEngineManager.getSlowMotionList(), mEngineManager.getSlowMotionPlayFps(),
                    mEngineManager.getVideoWidth(), mEngineManager.getVideoHeight(),
                    mEngineManager.getVideoDuration());
            GLog.d(TAG, "updateSlowMotionInfo, mSlowMotion = " + slowMotion);
        }
    }

    @Override
    public void click(View view) {
        if (view.getId() == R.id.editor_btn_play_and_time) {
            GLog.d(TAG, "editor_btn_play_and_time");
            if (mEngineManager.isPlaying()) {
                mEngineManager.pause();
            } else {
                GLog.d(TAG, "click(), TrimInPlayTime:" + getTrimInPlayTime()
                        + ", TrimOutPlayTime:" + getTrimOutPlayTime() + ",getCurrentTime:"
                        + mEngineManager.getCurrentTime() + ",mStartPlayPosition: "
                        + getStartPlayPosition());
                // After onResetPlay, or when the playhead is within 100 ms of trim-out, the start
                // falls back to the left border.
                if (mHaveReset
                        || mEngineManager.getCurrentTime() > getTrimOutPlayTime() - 100) {
                    trimPosition = trimTouchView.getBorderPosPercent(true);
                    mHaveReset = false;
                }
                // Music and stickers are aligned to trim-in before play.
                realignMusicAndStickers(getTrimInPlayTime());
                // A trimPosition of -1 or below means no pending start, so play resumes from the
                // current time; either way it stops at trim-out, and trimPosition is then cleared.
                mEngineManager.play(Float.compare(trimPosition, -1f) <= 0 ?
                        mEngineManager.getCurrentTime() : getStartPlayPosition(),
                        getTrimOutPlayTime());
                trimPosition = -1f;
            }
        }
    }

    @Override
    public void done() {
        GLog.d(TAG, "done() , mIsSlowMotionMode = " + slowMotionMode
                + ", trim in = " + getTrimInPlayTime()
                + ", trim out = " + getTrimOutPlayTime()
                + ", init trim in = " + initTrimInTime
                + ", init trim out = " + initTrimOutTime
                + ", totalTime = " + mEngineManager.getTotalTime());
        // Engine trim takes original time, so the edited borders are converted back. Example: at
        // speed 2, edited borders of 1000 and 4000 ms give 2000 and 8000 ms.
        mEngineManager.trimVideo(convertTime(getTrimInPlayTime(), false),
                convertTime(getTrimOutPlayTime(), false));
        applyEditorEffects();
        // The clip counts as changed when the trim does not cover the full edited length or the
        // slow motion list differs from the engine's original list.
        mEngineManager.setVideoClipChanged(
                getTrimInPlayTime() != 0 || getTrimOutPlayTime() != getEditedDuration()
                        || isSlowMotionListChanged(
                        mEngineManager.getSlowMotionOriginalList()));
        // Shifts subtitles and effects by minus the chosen trim-in, in microseconds.
        realignSubtitleAndFx(-getTrimInPlayTime() * 1000L);
        realignMusicAndStickers(0);
        mEngineManager.reset();

        GLog.d(TAG, "done() getCurrentTime():" + mEngineManager.getCurrentTime()
                + ", getTrimInTime():" + mEngineManager.getTrimInTime()
                + ", getTrimOutTime():" + mEngineManager.getTrimOutTime()
                + ", total():" + mEngineManager.getTotalTime());
        // Tracking records "0" when the result matches the entry trim and slow motion list,
        // otherwise "1" with the trim length in edited time.
        if (initTrimInTime == convertTime(getTrimInPlayTime(), false)
                && initTrimOutTime == convertTime(getTrimOutPlayTime(), false)
                && !isSlowMotionListChanged(originalSlowMotionList)) {
            VideoTrackHelper.saveTrimOperation("0", null);
        } else {
            VideoTrackHelper.saveTrimOperation("1", String.valueOf(getTrimDuration()));
        }
    }

    /**
     * Maps trimPosition onto edited time inside the trim borders; with trimPosition at -1 the
     * product is negative and clamps to trim-in.
     */
    public final long getStartPlayPosition() {
        return clampToTrimRange(
                (long) (trimPosition * getEditedDuration()));
    }

    /**
     * get relative time
     */
    public final long convertTime(long time, boolean originToSlow) {
        // Zero and negative times map to 0, which also covers the unset duration of -1.
        if (time <= 0) {
            return 0;
        }
        // A parsed slow motion mapping takes precedence over videoSpeed.
        if (slowMotionMode && slowMotion != null) {
            return originToSlow ? slowMotion.mapSlowMotionTime(time)
                    : slowMotion.reflectSlowMotionTime(time);
        }
        // Original to edited divides by speed and the reverse multiplies. Example: speed 0.5 turns
        // 3000 ms original into 6000 ms edited. A speed of zero or less is never divided by; it
        // multiplies instead.
        return (long) (originToSlow && Float.compare(videoSpeed, 0f) > 0
                ? time / videoSpeed
                : time * videoSpeed);
    }

    public final long getTrimInPlayTime() {
        // Left border fraction times the edited duration; a negative result falls back to the
        // entry trim-in in edited time.
        long playTime = (long) (trimTouchView.getBorderPosPercent(true)
                * getEditedDuration());
        return playTime < 0 ? toEditedTime(initTrimInTime) : playTime;
    }

    public final long getTrimOutPlayTime() {
        long playTime = (long) (trimTouchView.getBorderPosPercent(false)
                * getEditedDuration());
        return playTime < 0 ? toEditedTime(initTrimOutTime) : playTime;
    }

    public final long getTrimDuration() {
        return getTrimOutPlayTime() - getTrimInPlayTime();
    }

    public boolean isSlowMotionMode() {
        return slowMotionMode;
    }

    /**
     * Compares element by element up to the given list's length; a null list, or a state outside
     * slow motion mode, counts as unchanged.
     */
    public final boolean isSlowMotionListChanged(float[] originalSlowMotionList) {
        if (slowMotionMode && originalSlowMotionList != null) {
            final float[] slowMotionList = mEngineManager.getSlowMotionList();
            for (int i = 0; i < originalSlowMotionList.length; i++) {
                if (originalSlowMotionList[i] != slowMotionList[i]) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Time is in microseconds here, and the watermark duration is refreshed after the shift.
     */
    public final void realignSubtitleAndFx(long time) {
        mEngineManager.reAlignSubTitle(time);
        mEngineManager.reAlignVideoFx(time);
        mEngineManager.updateWaterMarkDuration();
    }

    /**
     * Time is in milliseconds; music takes it directly and stickers take it scaled to
     * microseconds.
     */
    public final void realignMusicAndStickers(long time) {
        GLog.d(TAG, "realignPlayEffect()");
        mEngineManager.reAlignMusic(time);
        mEngineManager.reAlignVideoSticker(time * 1000L /* millisecond to microsecond */);
    }

    /**
     * Applies template, filter and rotation again in slow motion mode.
     */
    public final void applyEditorEffects() {
        if (!slowMotionMode) {
            return;
        }
        final VideoRatio videoRatio = mEngineManager.getRatio();
        // Ratio and rotation are recovered only when a ratio, rotation or select position is set;
        // the template and filter are applied every time.
        if (Float.compare(videoRatio.getRatio(), 0f) > 0
                || Float.compare(videoRatio.getRatio(), mEngineManager.getAspectRatio())
                > 0
                || rotation != 0 || selectPosition != 0) {
            mEngineManager.recover(videoRatio, rotation, true, false);
            mEngineManager.setExtraVideoRotation(rotation);
        }
        TemplateHelper.applyTemplate(mEngineManager.getCurrentTemplateInfo(),
                mEngineManager, true);
        mEngineManager.applyVideoFilter(filter, filterIndex);
    }

    /**
     * Example: with borders at 1000 and 4000 ms, 500 becomes 1000 and 5000 becomes 4000. Each
     * border is read from the touch view again on every call.
     */
    public final long clampToTrimRange(long time) {
        if (time < getTrimInPlayTime()) {
            time = getTrimInPlayTime();
        } else if (time > getTrimOutPlayTime()) {
            time = getTrimOutPlayTime();
        }
        return time;
    }

    /**
     * Whole video length in edited time, which scales every border fraction.
     */
    public final long getEditedDuration() {
        return toEditedTime(videoDuration);
    }

    public final long toEditedTime(long originalTime) {
        return convertTime(originalTime, true);
    }
}
