/*
 * Declares the engine contract: setup, reset and teardown, creation of the preview and thumbnail
 * views, playback and seeking, export to a path, and queries for frames, size and timing. Feature
 * work such as themes, music, filters, subtitles, stickers, clips and crop-rotate goes through the
 * separate service objects returned by the getters at the end.
 */
package com.oplus.gallery.videoeditorpage.engine;

import android.graphics.Bitmap;
import android.util.Rational;
import android.view.View;
import android.view.ViewGroup;

import java.io.PrintWriter;

/**
 * 视频引擎基础能力接口，按功能分块提供具体的控制服务类：
 * 1.模板
 * 2.音乐
 * 3.滤镜，字幕
 * 4.视频片段，时间线刻度
 * 5.预览画面
 * 6.播放进度，状态
 * 7.引擎
 */
public interface IGalleryVideoEngine {
    /**
     * 初始化视频引擎
     * @param width 视频的宽
     * @param height 视频的高
     * @param fps 视频的帧率
     */
    boolean initEngine(int width, int height, Rational fps);

    /**
     * 重置引擎内部状态，用于重新编辑
     */
    void reset();

    /**
     * 销毁引擎的方式
     * @param isBackground 是否切换后台
     */
    void destroy(boolean isBackground);

    /**
     * 设置输出视频的编码类型
     * @param codec 视频的编码类型
     */
    void setCodecType(int codec);

    /**
     * 创建播放内容, 创建一个liveWindow
     * @param parent 直属父控件
     */
    boolean createLiveWindow(ViewGroup parent, boolean isHorizontal);
    View createVideoView(ViewGroup parent);

    /**
     * 创建导轨
     * @param parent 直属父控件
     */
    View getThumbnailView(ViewGroup parent);

    long getCurrentTime();
    boolean isPlaying();
    /**
     * Plays the range from start to endTime, while the no-argument overload below takes no range.
     */
    void play(long start, long endTime);
    void play();
    void pause();
    void resume();
    void stop();

    /**
     * 播放停止后，repaint产生视频帧到第0帧
     */
    void stop(boolean isSeek);
    void repaintFrame();
    boolean seekTo(long time);
    int getFrameDuration();
    /**
     * The export overloads differ in their arguments: an image-sequence flag, a duration with a
     * start time and theme flag, or a trim range with a type and audio flag for sharing.
     */
    boolean saveVideo(String exportPath, boolean isImageSequence);
    boolean saveVideo(String exportPath, int duration, long startTime, boolean isAllTheme);
    boolean saveShareVideo(String exportPath, long TrimIn, long TrimOut, int type, boolean hasAudio);

    boolean hasVideoChanged();

    Bitmap getCurrentFrame();

    float getVideoScale();

    int getVideoWidth();

    int getVideoHeight();

    long getTotalTime();

    long getTimeBase();

    void dumpEngineInfo(PrintWriter printWriter);

    /**
     * 设置播放视频的最大高度
     * @param height 视频最大高度
     */
    void setPreviewMaxHeight(int height);

    /**
     * 返回具体控制的服务类，每一类包含对引擎的哪一种控制
     */
    IGalleryVideoFx getGalleryVideoFx();
    /**
     * Each getter returns the service object for one feature area of the same engine.
     */
    IGalleryVideoFilter getGalleryVideoFilter();
    IGalleryVideoSticker getGalleryVideoSticker();
    IGalleryVideoTemplate getGalleryVideoTemplate();
    IGalleryVideoSubTitle getGalleryVideoSubTitle();
    IGalleryVideoThumbnail getGalleryVideoThumbnail();
    IGalleryVideoCutRotate getIGalleryVideoCutRotate();
    IGalleryVideoClip getGalleryVideoClip();
    IGalleryAudioClip getGalleryAudioClip();
    IGalleryThemeHelper getGalleryThemeHelper();
}
