package com.oplus.gallery.videoeditorpage.engine;

import android.content.Context;
import android.util.Rational;

/**
 * 视频操作的函数接口
 */
public interface IGalleryVideoClip {
    /**
     * 添加慢动作片段
     *
     * @param path       待添加的文件路径
     * @param uri        待添加的文件路径
     * @param trimIn     裁剪的入点
     * @param trimOut    裁剪的出点
     * @param playFps    播放的帧率
     * @param slowConfig 配置详细信息
     * @return 添加的结果
     */
    boolean addSlowMotionVideoClip(String path, String uri, long trimIn, int trimOut, int playFps, long[] slowConfig,
            boolean isInterpolateEnable, boolean needHardWareModeParam);

    /**
     * Overload taking a single duration, where the next one takes trim in and out points and nth.
     */
    boolean addVideoClip(String path, String uri, long duration);

    /**
     * @param path    待添加的文件路径
     * @param uri     待添加的Uri
     * @param trimIn  裁剪的入点
     * @param trimOut 裁剪的出点
     * @param nth     第几段裁剪的文件
     * @return 添加的结果
     */
    boolean addVideoClip(String path, String uri, long trimIn, long trimOut, long nth);

    /**
     * 修改片段慢放参数
     *
     * @param slowSpeedStart 慢放起始速度
     * @param slowSpeedEnd   慢放结束速度
     * @param intervalStart  区间开始
     * @param intervalEnd    区间结束
     * @return true代表修改成功
     */
    boolean changeSlowMotion(float slowSpeedStart, float slowSpeedEnd, float intervalStart, float intervalEnd);

    /**
     * 修改视频源速度
     *
     * @param motionSpeed 速度
     * @return 修改结果
     */
    boolean changeVideoSpeed(float motionSpeed);

    /**
     * checkVideoSoftSupported and checkVideoSupported take the same file path and context and
     * answer separately.
     */
    boolean checkVideoSoftSupported(String filePath, Context context);

    boolean checkVideoSupported(String filePath, Context context);

    int getDegree();

    long getDuration();

    int getExtraVideoRotation();

    Rational getFps();

    boolean getOriginalMusicMuted();

    float[] getSlowMotionList();

    float[] getSlowMotionOriginalList();

    int getSlowMotionPlayFps();

    float getSlowSpeed();

    long getTrimInTime();

    long getTrimOutTime();

    float getTrimVideoSpeed();

    int getVideoCodecType();

    /**
     * getVideoDataTaken, getVideoFilePath and getVideoUri are all looked up by the same kind of
     * index argument.
     */
    long getVideoDataTaken(int index);

    int getVideoFileHeight();

    String getVideoFilePath(int index);

    int getVideoFileWidth();

    int getVideoType();

    String getVideoUri(int index);

    boolean initVideoFileInfo(String filePath, boolean isImage, int videoType);

    boolean isHfrSlowMotion();

    boolean isSupportSlowMotionMode();

    /**
     * Removal works by index or by file path, and both report success as a boolean.
     */
    boolean removeVideoClip(int index);

    boolean removeVideoClip(String filePath);

    void resetExtralVideoRotaion(int rotation);

    void setExtraVideoRotation(int rotation);

    void setOriginalMusicMute(boolean isMute);

    void setPanAndScan(float videoRatio, float widthRatio);

    void setVideoClipChanged(boolean value);

    void setVideoSpeedChanged(boolean value);

    void trimVideo(long trimIn, long trimOut);
}
