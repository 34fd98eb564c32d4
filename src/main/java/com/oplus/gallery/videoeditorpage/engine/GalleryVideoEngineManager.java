/*
 * Implements IVideoEditAbility on top of one IGalleryVideoEngine built by
 * GalleryVideoEngineFactory. Most calls are forwarded either to the engine itself or to one of its
 * helpers for video clip, audio clip, theme, subtitle, filter, fx, sticker, thumbnail, cut/rotate
 * and template. The manager also owns one audio focus request: play, ranged play and resume
 * request focus before the engine starts, and destroy abandons it before the engine is torn down.
 * A few methods add their own steps. initEngine reads the codec type that initVideoFileInfo stored
 * on the clip, so file info should be initialised first. applySong treats song position 0 as
 * clearing the music.
 */
package com.oplus.gallery.videoeditorpage.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.util.Rational;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oplus.aiunit.vision.AudioFocusListener;
import com.oplus.aiunit.vision.LogAndStringHelper;
import com.oplus.gallery.business_lib.model.data.location.api.ConfigAddress;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.framework.abilities.videoedit.ClipType;
import com.oplus.gallery.framework.abilities.videoedit.IClip;
import com.oplus.gallery.framework.abilities.videoedit.IVideoEditAbility;
import com.oplus.gallery.framework.abilities.videoedit.OnVideoEditStateListener;
import com.oplus.gallery.framework.abilities.videoedit.data.FilterInfo;
import com.oplus.gallery.framework.abilities.videoedit.data.FxInfo;
import com.oplus.gallery.framework.abilities.videoedit.data.MediaInfo;
import com.oplus.gallery.framework.abilities.videoedit.data.SongInfo;
import com.oplus.gallery.framework.abilities.videoedit.data.StickerInfo;
import com.oplus.gallery.framework.abilities.videoedit.data.SubTitleInfo;
import com.oplus.gallery.framework.abilities.videoedit.data.TemplateInfo;
import com.oplus.gallery.framework.abilities.videoedit.data.ThemeInfo;
import com.oplus.gallery.framework.abilities.videoedit.data.VideoRatio;
import com.oplus.gallery.videoeditor.data.VideoSpecification;
import com.oplus.gallery.videoeditorpage.base.util.VideoEditorHelper;
import com.oplus.gallery.videoeditorpage.engine.meicam.MeicamVideoEngine;
import com.oplus.gallery.videoeditorpage.video.VideoSpecificationStrategy;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

/**
 * engine管理类
 */
public class GalleryVideoEngineManager implements IVideoEditAbility {
    /**
     * Export status codes, numbered 1 to 5 in the order ready, finish, complete, cancel, error.
     * They are public so callers can compare status values against them.
     */
    public static final int EXPORT_STATUS_READY = 0x01;
    public static final int EXPORT_STATUS_FINISH = 0x02;
    public static final int EXPORT_STATUS_COMPLETE = 0x03;
    public static final int EXPORT_STATUS_CANCEL = 0x04;
    public static final int EXPORT_STATUS_ERROR = 0x05;

    private static final String TAG = "GalleryVideoEngineManager";
    /**
     * Playback status codes, numbered 1 to 5 in the order ready, stopped, finish, playing, paused.
     * They are independent of the export codes above, so the same number means different things in
     * the two groups.
     */
    public static final int PLAY_STATUS_READY = 1;
    public static final int PLAY_STATUS_STOPPED = 2;
    public static final int PLAY_STATUS_FINISH = 3;
    public static final int PLAY_STATUS_PLAYING = 4;
    public static final int PLAY_STATUS_PAUSED = 5;
    /**
     * Engine chosen once in the constructor and never replaced. Every forwarding method reaches
     * the engine or its helper getters through this field.
     */
    public final IGalleryVideoEngine videoEngine;
    /**
     * Looked up from the context in the constructor. play, resume and destroy use it to request
     * and abandon audio focus.
     */
    public AudioManager audioManager = null;
    /**
     * Built once and reused for every request and for the final abandon. The system matches an
     * abandon to an earlier request by this same object, so replacing it between the two calls
     * would leave focus held.
     */
    public AudioFocusRequest audioFocusRequest = null;

    /**
     * Convenience constructor that always selects the MEICAM engine implementation.
     */
    public GalleryVideoEngineManager(Context context, GalleryVideoEngineListener listener) {
        this(context, GalleryVideoEngineFactory.Engine.MEICAM, listener);
    }

    /**
     * Builds the focus request and the engine, then fetches the audio manager. No focus is
     * requested here; that only happens when playback starts.
     */
    public GalleryVideoEngineManager(Context context, GalleryVideoEngineFactory.Engine engine,
                                     GalleryVideoEngineListener listener) {
        // Requests full, not transient, focus with the music stream type. The change listener
        // receives this manager and the constant 1 exactly as given.
        audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                        .build())
                .setOnAudioFocusChangeListener(new AudioFocusListener(this, 1))
                .build();
        // The factory picks the concrete engine from the enum value and hands it the context and
        // the listener, so engine callbacks go straight to that listener rather than through this
        // manager.
        videoEngine = new GalleryVideoEngineFactory().createVideoEngine(engine,
                context, listener);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public boolean initVideoFileInfo(String videoPath, boolean skipCheck, int codecType) {
        // The codec type is pushed to the engine before the clip probes the file, so the engine
        // already knows it while initVideoFileInfo runs on the clip.
        videoEngine.setCodecType(codecType);
        boolean videoValid = videoEngine.getGalleryVideoClip().initVideoFileInfo(videoPath, skipCheck, codecType);
        // Only a valid file whose clip reports codec type 2 switches thumbnail decoding to key
        // frames only. An invalid file, or any other codec type, leaves the thumbnail helper's
        // setting unchanged.
        if (videoValid && videoEngine.getGalleryVideoClip().getVideoCodecType() == 2) {
            videoEngine.getGalleryVideoThumbnail().configOnlyDecodeKeyFrame(true);
        }
        return videoValid;
    }

    @Override
    public boolean initEngine(String moovPath, VideoSpecification specification, boolean needCheckFormat) {
        // Starts as true, so when no format check is requested, only the engine's own
        // initialisation decides the result.
        boolean result = true;
        if (needCheckFormat) {
            VideoSpecificationStrategy strategy = new VideoSpecificationStrategy();
            // The MIME type comes from the codec type that initVideoFileInfo left on the clip.
            // Calling this before file info is initialised feeds the strategy whatever codec type
            // the clip holds by default.
            String mimeType = VideoEditorHelper.getMimeType(videoEngine.getGalleryVideoClip().getVideoCodecType());
            result = strategy.processSpecification(mimeType, specification);
        }
        // The && short-circuits: if the specification check fails, the engine is never initialised
        // and false is returned. The frame rate is rounded to a whole number over 1, e.g. 29.97
        // fps becomes Rational 30/1 and 59.94 becomes 60/1.
        return result && videoEngine.initEngine(specification.getWidth(), specification.getHeight(), new Rational(Math.round(specification.getFps()), 1));
    }

    @Override
    public void reset() {
        videoEngine.reset();
    }

    @Override
    public void stop(boolean octopus) {
        videoEngine.stop(octopus);
    }

    @Override
    public void stop() {
        videoEngine.stop();
    }

    @Override
    public void destroy(boolean octopus) {
        // Focus is released before the engine is destroyed, pairing with the requests made in play
        // and resume. pause and stop leave focus held.
        audioManager.abandonAudioFocusRequest(audioFocusRequest);
        videoEngine.destroy(octopus);
    }

    @Override
    public void seekTo(long time) {
        videoEngine.seekTo(time);
    }

    @Override
    public void pause() {
        videoEngine.pause();
    }

    @Override
    public void resume() {
        // Focus is requested again on every resume. The grant result is not checked, so the engine
        // resumes whatever the system answers.
        audioManager.requestAudioFocus(audioFocusRequest);
        videoEngine.resume();
    }

    @Override
    public void play() {
        // Same focus request as resume, made before full playback starts. Repeated requests reuse
        // the single stored request object.
        audioManager.requestAudioFocus(audioFocusRequest);
        videoEngine.play();
    }

    @Override
    public void play(long startPos, long endPos) {
        // Ranged playback takes focus the same way before the engine plays from startPos to
        // endPos.
        audioManager.requestAudioFocus(audioFocusRequest);
        videoEngine.play(startPos, endPos);
    }

    @Override
    public Bitmap getCurrentFrame() {
        return videoEngine.getCurrentFrame();
    }

    @Override
    public long getCurrentTime() {
        return videoEngine.getCurrentTime();
    }

    @Override
    public int getFrameDuration() {
        return videoEngine.getFrameDuration();
    }

    @Override
    public long getTimeBase() {
        return videoEngine.getTimeBase();
    }

    @Override
    public long getTotalTime() {
        return videoEngine.getTotalTime();
    }

    @Override
    public int getVideoHeight() {
        return videoEngine.getVideoHeight();
    }

    @Override
    public int getVideoWidth() {
        return videoEngine.getVideoWidth();
    }

    @Override
    public boolean hasVideoChanged() {
        return videoEngine.hasVideoChanged();
    }

    @Override
    public boolean isPlaying() {
        return videoEngine.isPlaying();
    }

    @Override
    public void repaintFrame() {
        videoEngine.repaintFrame();
    }

    @Override
    public void setPreviewMaxHeight(int maxHeight) {
        videoEngine.setPreviewMaxHeight(maxHeight);
    }

    @Override
    public boolean saveVideo(String videoName, boolean needChooseThread) {
        // Two-argument export; the four-argument overload near the end reaches a different engine
        // overload.
        return videoEngine.saveVideo(videoName, needChooseThread);
    }

    @Override
    public boolean saveShareVideo(String shareVideoName, long startTime, long endTime,
                                  int videoBitRate, boolean needChooseThread) {
        // Share export of the range from startTime to endTime at the given bit rate. Everything is
        // passed to the engine unchanged, with no range or rate check here.
        return videoEngine.saveShareVideo(shareVideoName, startTime, endTime, videoBitRate, needChooseThread);
    }

    @NonNull
    @Override
    public IClip getClip(@NonNull ClipType type, int index) {
        return null;
    }

    @Override
    public boolean isClipPrePrepared(int index) {
        return true;
    }

    @Override
    public void dataReady() {

    }

    @Override
    public void registerStateListener(@NonNull OnVideoEditStateListener listener) {

    }

    @Override
    public void unregisterStateListener(@NonNull OnVideoEditStateListener listener) {

    }

    @Override
    public void close() throws Exception {

    }

    @Override
    public boolean addTheme(ThemeInfo themeInfo) {
        // Theme operations from here on go to the engine's theme helper, which holds the current
        // theme, its music, caption and clip list.
        return videoEngine.getGalleryThemeHelper().addTheme(themeInfo);
    }

    @Override
    public long addSubTitle(String captionText, Context context) {
        // Returns the helper's long value unchanged. Subtitle methods elsewhere, such as rename,
        // remove and move, identify a subtitle by a start time of type long.
        return videoEngine.getGalleryVideoSubTitle().addSubTitle(captionText, context);
    }

    @Override
    public void addSubTitleInfo(SubTitleInfo subTitleInfo, Context context) {
        videoEngine.getGalleryVideoSubTitle().addSubTitleInfo(subTitleInfo, context);
    }

    @Override
    public boolean addThemeCaption(String title, String secTitle) {
        return videoEngine.getGalleryThemeHelper().addThemeCaption(title, secTitle);
    }

    @Override
    public void addThemeMusic(String themeMusicPath) {
        videoEngine.getGalleryThemeHelper().addThemeMusic(themeMusicPath);
    }

    @Override
    public void addThemeTrimMusic(String path, long trimIn, long trimOut) {
        videoEngine.getGalleryThemeHelper().addThemeTrimMusic(path, trimIn, trimOut);
    }

    @Override
    public boolean addThemeVideoCover(MediaInfo videoInfo) {
        return videoEngine.getGalleryThemeHelper().addThemeVideoCover(videoInfo);
    }

    @Override
    public boolean addTrimMusic(String path, String name, long startTime,
                                long endTime, long duration) {
        // The name argument is not passed on; the audio clip only receives the path and the start,
        // end and total durations.
        return videoEngine.getGalleryAudioClip().addTrimMusic(path, startTime, endTime, duration);
    }

    @Override
    public boolean addVideoClip(String videoPath, String videoName, long duration) {
        // Video clip operations go to the engine's video clip helper. This overload adds the whole
        // file; the next one also passes trim in and out points.
        return videoEngine.getGalleryVideoClip().addVideoClip(videoPath, videoName, duration);
    }

    @Override
    public boolean addVideoClip(String videoPath, String videoName, long duration, long trimIn, long trimOut) {
        return videoEngine.getGalleryVideoClip().addVideoClip(videoPath, videoName, duration, trimIn, trimOut);
    }

    @Override
    public boolean applySong(SongInfo songItem) {
        // Defaults to false, so a null song is logged and rejected without touching the audio
        // clip.
        boolean result = false;
        if (songItem == null) {
            GLog.e(TAG, "applySong, songInfo is null.");
        } else if (songItem.getPosition() == 0) {
            videoEngine.getGalleryAudioClip().removeMusic();
            setCurrentSongInfo(songItem);
            result = true;
        } else {
            // Here only addSong's result is returned. The manager does not record the current song
            // on this path, so any bookkeeping is left to the audio clip.
            result = videoEngine.getGalleryAudioClip().addSong(songItem);
        }
        return result;
    }

    @Override
    public boolean applyVideoFilter(FilterInfo filterInfo, int filterIndex) {
        // Logs the filter through its string form before applying it at the given index. The
        // helper's boolean result is returned as is.
        GLog.d(TAG, "applyVideoFilter, filterInfo = " + filterInfo);
        return videoEngine.getGalleryVideoFilter().setFilter(filterInfo, filterIndex);
    }

    @Override
    public boolean applyVideoFilter(@NotNull String lutPath) {
        // The LUT overload calls applyLutFx instead of setFilter, so no filter index is passed on.
        return videoEngine.getGalleryVideoFilter().applyLutFx(lutPath);
    }

    @Override
    public void applyVideoFx(@NotNull FxInfo fxInfo, long duration) {
        // The effect is applied first and then stored as current, so getCurrentFxInfo returns it
        // afterwards. applyVideoFx returns nothing, so the info is stored whatever the application
        // did.
        videoEngine.getGalleryVideoFx().applyVideoFx(fxInfo, duration);
        videoEngine.getGalleryVideoFx().setCurrentFxInfo(fxInfo);
    }

    @Override
    public void applyVideoSticker(@NotNull StickerInfo item) {
        GLog.d(TAG, "applyVideoSticker, stickerInfo = " + item);
        // Logs the sticker through its string form, then hands it to the sticker helper.
        videoEngine.getGalleryVideoSticker().applyVideoSticker(item);
    }

    @Override
    public boolean changeAudioSpeed(float speed) {
        // Audio speed goes to the audio clip, while changeVideoSpeed below goes to the video clip.
        // A caller that changes playback speed may need both.
        return videoEngine.getGalleryAudioClip().changeAudioSpeed(speed);
    }

    @Override
    public boolean changeSlowMotion(float speed, float trimIn, float trimOut, float startTime) {
        // Slow motion receives its trim points and start time as float values, unlike the long
        // times used by trimVideo.
        return videoEngine.getGalleryVideoClip().changeSlowMotion(speed, trimIn, trimOut, startTime);
    }

    @Override
    public boolean changeThemeDuration(long duration) {
        return videoEngine.getGalleryThemeHelper().changeThemeDuration(duration);
    }

    @Override
    public boolean changeVideoSpeed(float speed) {
        return videoEngine.getGalleryVideoClip().changeVideoSpeed(speed);
    }

    @Override
    public List<SubTitleInfo> checkAndGetSubTitleEditPos(long pos) {
        // Returns the subtitles that the subtitle helper finds editable at the given position. The
        // list comes straight from the helper.
        return videoEngine.getGalleryVideoSubTitle().checkAndGetSubTitleEditPos(pos);
    }

    @Override
    public boolean addSlowMotionVideoClip(String videoPath, String thumbPath, long duration, int timeScale, long[] originTimestamp, boolean frameFusion) {
        // The regular slow-motion path passes the fixed value 30, the caller's original timestamps
        // and frame-fusion flag, and false as the last flag.
        return videoEngine.getGalleryVideoClip().addSlowMotionVideoClip(videoPath, thumbPath, duration, timeScale, 30, originTimestamp, frameFusion, false);
    }

    @Override
    public boolean addHfrFullSlowMotionVideoClip(String videoPath, String thumbPath, long duration, int fps, int timeScale) {
        // The HFR path passes the caller's fps and time scale, no timestamps (null), and true for
        // both trailing flags, so frame fusion is always on here.
        return videoEngine.getGalleryVideoClip().addSlowMotionVideoClip(videoPath, thumbPath, duration, fps, timeScale, null, true, true);
    }

    @Override
    public boolean checkVideoSoftSupported(String moovPath, Context context) {
        // Format checks go to the video clip. The soft variant and the plain variant below are
        // separate helper calls with the same arguments.
        return videoEngine.getGalleryVideoClip().checkVideoSoftSupported(moovPath, context);
    }

    @Override
    public boolean checkVideoSupported(String moovPath, Context context) {
        return videoEngine.getGalleryVideoClip().checkVideoSupported(moovPath, context);
    }

    @Override
    public void cleanBuiltinTransition() {
        videoEngine.getGalleryThemeHelper().cleanBuiltinTransition();
    }

    @Override
    public void clearLastFx() {
        videoEngine.getGalleryVideoFx().clearLastFx();
    }

    @Override
    public void clearLocationInfo() {
        videoEngine.getGalleryVideoSubTitle().clearLocationInfo();
    }

    @Override
    public void computeLocationInfo(double lat, double lng) {
        videoEngine.getGalleryVideoSubTitle().computeLocationInfo(lat, lng);
    }

    @Override
    public boolean createLiveWindow(@NonNull ViewGroup surfaceParentView, boolean isVertical) {
        // The preview surface is created under the given parent view. The orientation flag is
        // passed to the engine.
        return videoEngine.createLiveWindow(surfaceParentView, isVertical);
    }

    @Override
    public void cutVideo(boolean isVertical) {
        // Cropping, rotation, ratio and selection calls go to the engine's cut/rotate helper.
        videoEngine.getIGalleryVideoCutRotate().cutVideo(isVertical);
    }

    @Override
    public boolean deleteThemeVideoClip(MediaInfo info) {
        return videoEngine.getGalleryThemeHelper().deleteThemeVideoClip(info);
    }

    @Override
    public void dumpEngineInfo(PrintWriter writer) {
        // Writes the engine's own diagnostic state to the writer. Nothing is added here.
        videoEngine.dumpEngineInfo(writer);
    }

    @Override
    public void exitCutRotateMode() {
        videoEngine.getIGalleryVideoCutRotate().exitCutRotateMode();
    }

    @Override
    public ConfigAddress getAddress() {
        return videoEngine.getGalleryVideoSubTitle().getAddress();
    }

    @Override
    public long getAppliedFxTime() {
        return videoEngine.getGalleryVideoFx().getAppliedFxTime();
    }

    @Override
    public int getAspectRatio() {
        // The ratio is derived from the engine's current video width and height through
        // VideoEditorHelper, not from the cut/rotate helper's selected ratio returned by getRatio.
        return VideoEditorHelper.getAspectRatioFromVideoSize(getVideoWidth(), getVideoHeight());
    }

    @Override
    public FilterInfo getCurrentFilter() {
        return videoEngine.getGalleryVideoFilter().getCurrentInfo();
    }

    @Override
    public int getCurrentFilterIndex() {
        return videoEngine.getGalleryVideoFilter().getCurrentFilterIndex();
    }

    @Override
    public String getCurrentFilterPath() {
        return videoEngine.getGalleryVideoFilter().getFilterPath();
    }

    @Override
    public FxInfo getCurrentFxInfo() {
        return videoEngine.getGalleryVideoFx().getCurrentFxInfo();
    }

    @Override
    public SongInfo getCurrentSongInfo() {
        // Reads back the song recorded by setCurrentSongInfo, including the position-0 song that
        // applySong records when clearing music.
        return videoEngine.getGalleryAudioClip().getCurrentSongInfo();
    }

    @Override
    public TemplateInfo getCurrentTemplateInfo() {
        // Template state lives in the engine's template helper. Only the current template info is
        // read and written through this manager.
        return videoEngine.getGalleryVideoTemplate().getCurrentTemplateInfo();
    }

    @Override
    public String getCurrentTheme() {
        return videoEngine.getGalleryThemeHelper().getCurrentTheme();
    }

    @Override
    public String getCurrentThemeMusic() {
        return videoEngine.getGalleryThemeHelper().getCurrentThemeMusic();
    }

    @Override
    public int getExtralVideoRotation() {
        return videoEngine.getGalleryVideoClip().getExtraVideoRotation();
    }

    @Override
    public long getLocalMusicDuration() {
        // Duration and trim bounds of the locally chosen music are read from the audio clip,
        // separately from theme music.
        return videoEngine.getGalleryAudioClip().getLocalMusicDuration();
    }

    @Override
    public long getLocalMusicTrimEnd() {
        return videoEngine.getGalleryAudioClip().getLocalMusicTrimEnd();
    }

    @Override
    public long getLocalMusicTrimStart() {
        return videoEngine.getGalleryAudioClip().getLocalMusicTrimStart();
    }

    @Override
    public String getLocalMusicUri() {
        return videoEngine.getGalleryAudioClip().getLocalMusicUri();
    }

    @Override
    public boolean getOriginalMusicMuted() {
        // Mute state of the clip's own soundtrack is kept on the video clip, not on the audio
        // clip.
        return videoEngine.getGalleryVideoClip().getOriginalMusicMuted();
    }

    @Override
    public VideoRatio getRatio() {
        return videoEngine.getIGalleryVideoCutRotate().getRatio();
    }

    @Override
    public int getRotation() {
        return videoEngine.getIGalleryVideoCutRotate().getRotation();
    }

    @Override
    public int getSelectPosition() {
        return videoEngine.getIGalleryVideoCutRotate().getSelectPosition();
    }

    @Override
    public float[] getSlowMotionList() {
        // Both slow-motion lists come from the video clip as float arrays. The original list and
        // the current list are separate calls.
        return videoEngine.getGalleryVideoClip().getSlowMotionList();
    }

    @Override
    public float[] getSlowMotionOriginalList() {
        return videoEngine.getGalleryVideoClip().getSlowMotionOriginalList();
    }

    @Override
    public int getSlowMotionPlayFps() {
        return videoEngine.getGalleryVideoClip().getSlowMotionPlayFps();
    }

    @Override
    public ArrayList<SubTitleInfo> getSubTitleList() {
        return videoEngine.getGalleryVideoSubTitle().getSubTitleList();
    }

    @Override
    public int getThemeCurrentMusicPos() {
        return videoEngine.getGalleryThemeHelper().getThemeCurrentMusicPos();
    }

    @Override
    public int getThemeCurrentThemePos() {
        return videoEngine.getGalleryThemeHelper().getThemeCurrentThemePos();
    }

    @Override
    public long getThemeMaxTotalTime() {
        return videoEngine.getGalleryThemeHelper().getThemeMaxTotalTime();
    }

    @Override
    public long getThemeMinTotalTime() {
        return videoEngine.getGalleryThemeHelper().getThemeMinTotalTime();
    }

    @Override
    public String getThemeTitleText() {
        return videoEngine.getGalleryThemeHelper().getThemeTitleText();
    }

    @Override
    public int getThemeVideoClipCount() {
        return videoEngine.getGalleryThemeHelper().getThemeVideoClipCount();
    }

    @Override
    public ArrayList<String> getThemeVideoClipList() {
        return videoEngine.getGalleryThemeHelper().getThemeVideoClipList();
    }

    @Override
    public MediaInfo getThemeVideoCover() {
        return videoEngine.getGalleryThemeHelper().getThemeVideoCover();
    }

    @Override
    public long getTrimInTime() {
        return videoEngine.getGalleryVideoClip().getTrimInTime();
    }

    @Override
    public long getTrimOutTime() {
        return videoEngine.getGalleryVideoClip().getTrimOutTime();
    }

    @Override
    public long getVideoDuration() {
        // Clip duration comes from the video clip helper, whereas getTotalTime above asks the
        // engine directly; the two can be different calls for the same value.
        return videoEngine.getGalleryVideoClip().getDuration();
    }

    @Override
    public int getVideoFileHeight() {
        // File dimensions come from the clip, while getVideoWidth and getVideoHeight above come
        // from the engine.
        return videoEngine.getGalleryVideoClip().getVideoFileHeight();
    }

    @Override
    public int getVideoFileWidth() {
        return videoEngine.getGalleryVideoClip().getVideoFileWidth();
    }

    @Override
    public Number getVideoFps() {
        // Returned as Number, so callers choose the numeric type they convert to.
        return videoEngine.getGalleryVideoClip().getFps();
    }

    @Override
    public float getVideoSpeed() {
        // Reads the clip's trim speed, which is the value changeVideoSpeed sets through the same
        // helper.
        return videoEngine.getGalleryVideoClip().getTrimVideoSpeed();
    }

    @Override
    public boolean hadHideWaterMark() {
        // Watermark state and changes go to the subtitle helper, not a separate component.
        return videoEngine.getGalleryVideoSubTitle().hadHideWaterMark();
    }

    @Override
    public boolean hasWaterMark() {
        return videoEngine.getGalleryVideoSubTitle().hasWaterMark();
    }

    @Override
    public boolean initThemeVideoClips(ArrayList<MediaInfo> videoClips) {
        // initThemeVideoClips and insertThemeVideoClip both take a list of media infos and return
        // the helper's success flag.
        return videoEngine.getGalleryThemeHelper().initThemeVideoClips(videoClips);
    }

    @Override
    public boolean insertThemeVideoClip(ArrayList<MediaInfo> videoClips) {
        return videoEngine.getGalleryThemeHelper().insertThemeVideoClip(videoClips);
    }

    @Override
    public void installSubTitleStyleRes() {
        videoEngine.getGalleryVideoSubTitle().installSubTitleStyleRes();
    }

    @Override
    public void installVideoFx(@NotNull FxInfo fxInfo) {
        // Installs the effect's resources through the fx helper. applyVideoFx is the separate call
        // that puts an effect on the timeline.
        videoEngine.getGalleryVideoFx().installVideoFx(fxInfo);
    }

    @Override
    public void intoCutRotateMode() {
        videoEngine.getIGalleryVideoCutRotate().intoCutRotateMode();
    }

    @Override
    public boolean isHfrSlowMotion() {
        return videoEngine.getGalleryVideoClip().isHfrSlowMotion();
    }

    @Override
    public boolean isSupportSlowMotionMode() {
        return videoEngine.getGalleryVideoClip().isSupportSlowMotionMode();
    }

    @Override
    public void moveSubTitle(long startTime, PointF moveDistance, PointF moveDuration) {
        // Move distance and duration are both PointF values, passed unchanged to the subtitle
        // helper.
        videoEngine.getGalleryVideoSubTitle().moveSubTitle(startTime, moveDistance, moveDuration);
    }

    @Override
    public void reAddThemeCaption() {
        videoEngine.getGalleryThemeHelper().reAddThemeCaption();
    }

    @Override
    public boolean reAlignMusic(long addedDuration) {
        // Music, subtitles, effects and stickers each have their own realign call. A caller that
        // shifts the timeline calls each one it needs.
        return videoEngine.getGalleryAudioClip().reAlignMusic(addedDuration);
    }

    @Override
    public void reAlignSubTitle(long moveDuration) {
        // The three reAlignSubTitle overloads all reach moveAllSubTitle. Java picks the helper
        // overload by argument type: a long duration, a mapping function, or a float scale.
        videoEngine.getGalleryVideoSubTitle().moveAllSubTitle(moveDuration);
    }

    @Override
    public void reAlignSubTitle(Function<Long, Long> modify) {
        videoEngine.getGalleryVideoSubTitle().moveAllSubTitle(modify);
    }

    @Override
    public void reAlignSubTitle(float timeScale) {
        videoEngine.getGalleryVideoSubTitle().moveAllSubTitle(timeScale);
    }

    @Override
    public void reAlignVideoFx(long addedDuration) {
        // As with subtitles, the three reAlignVideoFx overloads map to moveVideoFx by argument
        // type.
        videoEngine.getGalleryVideoFx().moveVideoFx(addedDuration);
    }

    @Override
    public void reAlignVideoFx(float timeScale) {
        videoEngine.getGalleryVideoFx().moveVideoFx(timeScale);
    }

    @Override
    public void reAlignVideoFx(Function<Long, Long> modify) {
        videoEngine.getGalleryVideoFx().moveVideoFx(modify);
    }

    @Override
    public void reAlignVideoSticker(long moveStartDuration) {
        videoEngine.getGalleryVideoSticker().reAlignVideoSticker(moveStartDuration);
    }

    @Override
    public void recover(VideoRatio ratio, int rotation, boolean horizontal, boolean vertical) {
        // Restores the crop and rotation state from the given ratio, rotation and two flip flags
        // in one helper call.
        videoEngine.getIGalleryVideoCutRotate().recover(ratio, rotation, horizontal, vertical);
    }

    @Override
    public SubTitleInfo removeSubTitle(long deleteStartTime, boolean existMove) {
        // Returns the removed subtitle as reported by the helper. The existMove flag is passed
        // through unchanged.
        return videoEngine.getGalleryVideoSubTitle().removeSubTitle(deleteStartTime, existMove);
    }

    @Override
    public void removeTemplateElements(boolean keepBGM) {
        // Template elements here are stickers, the background music and the filter. Effects and
        // subtitles are left in place. Stickers go first, music only when keepBGM is false, and
        // the filter last.
        LogAndStringHelper.logBoolean("removeTemplateElements keepBGM = ", keepBGM, TAG);
        videoEngine.getGalleryVideoSticker().removeVideoSticker();
        if (!keepBGM) {
            videoEngine.getGalleryAudioClip().removeMusic();
        }
        videoEngine.getGalleryVideoFilter().removeVideoFilter();
    }

    @Override
    public void removeThemeCaption() {
        videoEngine.getGalleryThemeHelper().removeThemeCaption();
    }

    @Override
    public void removeThemeMusic(boolean isRemoveAll) {
        // The flag passed to the theme helper decides whether all theme music is removed.
        videoEngine.getGalleryThemeHelper().removeThemeMusic(isRemoveAll);
    }

    @Override
    public boolean removeThemeVideoCover() {
        return videoEngine.getGalleryThemeHelper().removeThemeVideoCover();
    }

    @Override
    public void removeVideoFx() {
        videoEngine.getGalleryVideoFx().removeVideoFx();
    }

    @Override
    public void renameSubTitle(long renameStartTime, String newName) {
        videoEngine.getGalleryVideoSubTitle().renameSubTitle(renameStartTime, newName);
    }

    @Override
    public void resetLocalMusicIndex() {
        // Local music index and saved music state both live on the audio clip. saveMusicState and
        // resetMusicState appear to act as a pair there.
        videoEngine.getGalleryAudioClip().resetLocalMusicIndex();
    }

    @Override
    public void resetMusicState() {
        videoEngine.getGalleryAudioClip().resetMusicState();
    }

    @Override
    public void rotateVideo(int angle) {
        // The angle is passed to the cut/rotate helper without normalising, so values outside 0 to
        // 359 reach it unchanged.
        videoEngine.getIGalleryVideoCutRotate().rotateVideo(angle);
    }

    @Override
    public void saveMusicState() {
        videoEngine.getGalleryAudioClip().saveMusicState();
    }

    @Override
    public void seekToThemePosition(int clipIndex) {
        // Seeks by theme clip index rather than by time, unlike seekTo.
        videoEngine.getGalleryThemeHelper().seekToThemePosition(clipIndex);
    }

    @Override
    public void setAppliedFxTime(long startTimeInVideo) {
        // Records where the last effect starts in the video. getAppliedFxTime returns it from the
        // same helper.
        videoEngine.getGalleryVideoFx().setAppliedFxTime(startTimeInVideo);
    }

    @Override
    public void setCurrentFilter(FilterInfo filterInfo) {
        videoEngine.getGalleryVideoFilter().setCurrentInfo(filterInfo);
    }

    @Override
    public void setCurrentFxInfo(FxInfo fxInfo) {
        videoEngine.getGalleryVideoFx().setCurrentFxInfo(fxInfo);
    }

    @Override
    public void setCurrentSongInfo(SongInfo songInfo) {
        // Forwards to setCurrentSongItem. applySong relies on this for the position-0 case.
        videoEngine.getGalleryAudioClip().setCurrentSongItem(songInfo);
    }

    @Override
    public void setCurrentTemplateInfo(TemplateInfo templateInfo) {
        videoEngine.getGalleryVideoTemplate().setCurrentTemplateInfo(templateInfo);
    }

    @Override
    public void setExtraVideoRotation(int rotation) {
        // Extra rotation is kept on the video clip, apart from the cut/rotate helper's rotation.
        videoEngine.getGalleryVideoClip().setExtraVideoRotation(rotation);
    }

    @Override
    public void setLocalMusicIndex(int localMusicIndex) {
        videoEngine.getGalleryAudioClip().setLocalMusicIndex(localMusicIndex);
    }

    @Override
    public void setOriginalMusicMute(boolean mute) {
        videoEngine.getGalleryVideoClip().setOriginalMusicMute(mute);
    }

    @Override
    public void setSelectPosition(int directionId) {
        videoEngine.getIGalleryVideoCutRotate().setSelectPosition(directionId);
    }

    @Override
    public void setSelectRect(@NonNull VideoRatio ratio) {
        // Playback is paused before the crop rectangle changes, and it is not resumed afterwards,
        // so the caller has to restart playback.
        videoEngine.pause();
        videoEngine.getIGalleryVideoCutRotate().setSelectRect(ratio);
    }

    @Override
    public void setThemeMusicMute(boolean mute) {
        videoEngine.getGalleryThemeHelper().setThemeMusicMute(mute);
    }

    @Override
    public void setVideoBackgroundColor(Color color) {
        // Only the Meicam engine accepts a background color. With any other engine the call does
        // nothing and reports nothing.
        if (videoEngine instanceof MeicamVideoEngine) {
            ((MeicamVideoEngine) videoEngine).setBackgroundColor(color);
        }
    }

    @Override
    public void setVideoClipChanged(boolean isChanged) {
        // These two flags are stored on the clip. hasVideoChanged above is answered by the engine
        // itself.
        videoEngine.getGalleryVideoClip().setVideoClipChanged(isChanged);
    }

    @Override
    public void setVideoSpeedChanged(boolean isChanged) {
        videoEngine.getGalleryVideoClip().setVideoSpeedChanged(isChanged);
    }

    @Override
    public boolean setWaterMark(String path, String deviceTitle) {
        // Returns the subtitle helper's result for placing the watermark image with the device
        // title.
        return videoEngine.getGalleryVideoSubTitle().setWaterMark(path, deviceTitle);
    }

    @Override
    public void showFxThumbLoader(ViewGroup thumbGroup) {
        // Each thumbnail strip fills the given view group from the thumbnail helper. The
        // trim-detail strip also takes a base time.
        videoEngine.getGalleryVideoThumbnail().showFxThumbnail(thumbGroup);
    }

    @Override
    public void showSubTitleThumbLoader(ViewGroup thumbGroup) {
        videoEngine.getGalleryVideoThumbnail().showSubtitleThumbnail(thumbGroup);
    }

    @Override
    public void showTrimDetailThumbLoader(ViewGroup thumbGroup, long baseTime) {
        videoEngine.getGalleryVideoThumbnail().showTrimDetailThumbnail(thumbGroup, baseTime);
    }

    @Override
    public void showVideoThumbLoader(ViewGroup thumbGroup) {
        videoEngine.getGalleryVideoThumbnail().showVideoThumbnail(thumbGroup);
    }

    @Override
    public void trimVideo(long trimIn, long trimOut) {
        // Trims with long in and out points on the video clip. Slow-motion trims take float values
        // instead.
        videoEngine.getGalleryVideoClip().trimVideo(trimIn, trimOut);
    }

    @Override
    public void updateRatio(@NonNull VideoRatio ratio) {
        // Updates the ratio without pausing, unlike setSelectRect above.
        videoEngine.getIGalleryVideoCutRotate().updateRatio(ratio);
    }

    @Override
    public boolean updateThemeCaptionTitle(String text) {
        // Returns whether the theme helper accepted the new caption title.
        return videoEngine.getGalleryThemeHelper().updateThemeCaptionTitle(text);
    }

    @Override
    public void updateWaterMarkDuration() {
        // Watermark duration and position are recomputed by the subtitle helper. The position
        // depends on the orientation flag.
        videoEngine.getGalleryVideoSubTitle().updateWaterMarkDuration();
    }

    @Override
    public void updateWaterMarkPosition(boolean isVideoVertical) {
        videoEngine.getGalleryVideoSubTitle().updateWaterMarkPosition(isVideoVertical);
    }

    @Override
    public IClip addClip(@NonNull ClipType clipType, @Nullable String videoPath, long duration, long surplus) {
        return null;
    }

    @Nullable
    @Override
    public IClip addClip(@NonNull ClipType clipType, @NonNull Bitmap imageRI, long startTime, long endTime) {
        return null;
    }

    @Override
    public boolean removeTransition(int clipAIndex, int clipBIndex) {
        return false;
    }

    @Override
    public boolean removeTransition(@NonNull IClip clip, int duration) {
        return false;
    }

    @Override
    public boolean appendTransition(int clipAIndex, int clipBIndex, long duration) {
        return false;
    }

    @Override
    public boolean appendTransition(int clipIndex, @NonNull IClip clipB, long duration) {
        return false;
    }

    @Override
    public boolean resizeTransition(int clipAIndex, long duration) {
        return false;
    }

    @Override
    public boolean resizeTransition(@NonNull IClip clip, long duration) {
        return false;
    }

    @Override
    public boolean applyLocalSong(@Nullable SongInfo songInfo) {
        return false;
    }

    @Nullable
    @Override
    public String getLocalMusicPath() {
        return null;
    }

    @Override
    public boolean initEngine(String path) {
        return false;
    }

    @Override
    public void prepare() {

    }

    @Override
    public boolean saveVideo(String path, int width, long size, boolean autoFitLongVideo) {
        // Export with a target width, a size value and a long-video fitting flag, forwarded to the
        // engine's matching overload.
        return videoEngine.saveVideo(path, width, size, autoFitLongVideo);
    }

    @Override
    public void setAspectRatio(@NonNull Rational ratio) {

    }
}
