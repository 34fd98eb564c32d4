package com.oplus.gallery.videoeditorpage.engine;

import com.oplus.gallery.framework.abilities.videoedit.data.SongInfo;

/**
 * 音乐操作的函数接口
 */
public interface IGalleryAudioClip {
    /**
     * 添加音乐
     *
     * @param songInfo 音乐信息
     */
    boolean addSong(SongInfo songInfo);

    /**
     * 添加截取后的音频
     *
     * @param musicUri 音频URI
     * @param inPoint  音频裁剪的入点
     * @param outPoint 音频裁剪的出点
     */
    boolean addTrimMusic(String musicUri, long originMusicDuration, long inPoint, long outPoint);

    /**
     * 更改音频速度
     */
    boolean changeAudioSpeed(float value);

    /**
     * 获取当前音乐下标
     *
     * @return 当前音乐下标
     */
    int getCurrentMusicIndex();

    /**
     * 获取当前音乐信息
     */
    SongInfo getCurrentSongInfo();

    /**
     * 获取本地音频时长
     *
     * @return 本地音频时长
     */
    long getLocalMusicDuration();

    /**
     * 获取本地音频移出时间
     *
     * @return 本地音频移出时间
     */
    long getLocalMusicTrimEnd();

    /**
     * 获取本地音频进入时间
     *
     * @return 本地音频进入时间
     */
    long getLocalMusicTrimStart();

    /**
     * 获取本地音频的Uri
     *
     * @return 本地音频的Uri
     */
    String getLocalMusicUri();

    /**
     * 首音频处理
     * @time：音频delta时长（=视频时长-音频时长）
     * @return true：成功
     */
    boolean reAlignMusic(long time);

    /**
     * 移除所有音乐
     *
     * @return true 代表移除成功
     */
    boolean removeMusic();

    /**
     * 移除音乐
     *
     * @param start 移除开始时间
     * @param end   移除结束时间
     * @return true 代表移除成功
     */
    boolean removeMusic(long start, long end);

    /**
     * 删除视频后重置本地音乐的下标
     */
    void resetLocalMusicIndex();

    /**
     * 重置背景音乐状态
     */
    void resetMusicState();

    /**
     * 保存背景音乐状态
     */
    void saveMusicState();

    /**
     * 设置当前音乐信息
     *
     * @param songInfo 待设置的音乐信息
     */
    void setCurrentSongItem(SongInfo songInfo);

    /**
     * 设置本地音乐的下标
     */
    void setLocalMusicIndex(int musicIndex);
}
