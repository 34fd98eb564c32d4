package com.oplus.gallery.videoeditorpage.engine;

import com.oplus.gallery.framework.abilities.videoedit.data.MediaInfo;
import com.oplus.gallery.framework.abilities.videoedit.data.ThemeInfo;

import java.util.ArrayList;

/**
 * 模板操作相关接口
 */
public interface IGalleryThemeHelper {
    /**
     * 添加模板
     *
     * @param themeInfo 模板信息
     * @return true 标识添加成功
     */
    boolean addTheme(ThemeInfo themeInfo);

    /**
     * 添加模板中的标题和副标题
     *
     * @param title     标题
     * @param subTitle  副标题
     * @return true 代表添加成功
     */
    boolean addThemeCaption(String title, String subTitle);

    /**
     * 添加模板中的背景音乐
     *
     * @param musicUri 背景音乐路径
     */
    void addThemeMusic(String musicUri);

    /**
     * 添加截取后的模板背景音频
     *
     * @param musicUri 待截取的音频Uri
     * @param trimIn   入点
     * @param trimOut  出点
     */
    void addThemeTrimMusic(String musicUri, long trimIn, long trimOut);

    /**
     * 添加片头
     *
     * @param mediaInfo 片头文件
     */
    boolean addThemeVideoCover(MediaInfo mediaInfo);

    /**
     * 修改模板时长
     *
     * @param duration 模板时长
     */
    boolean changeThemeDuration(long duration);

    /**
     * 清除所有内置的转场特效
     */
    void cleanBuiltinTransition();

    /**
     * 删除视频片段
     *
     * @param mediaInfo 视频源信息
     * @return true 删除成功
     */
    boolean deleteThemeVideoClip(MediaInfo mediaInfo);

    /**
     * 获取当前模板
     * @return 当前模板路径
     */
    String getCurrentTheme();

    /**
     * 获取模板中的背景音乐路径
     * @return 模板中的背景音乐路径
     */
    String getCurrentThemeMusic();

    /**
     * 获取当前模板背景音乐的位置
     * @return 当前模板背景音乐的位置
     */
    int getThemeCurrentMusicPos();

    /**
     * 获取当前引擎中模板的下标
     * @return 当前模板的下标
     */
    int getThemeCurrentThemePos();

    /**
     * 获取模板副标题
     * @return 模板副标题
     */
    String getThemeHintText();

    /**
     * 获取当前模板最大时长
     * @return 当前模板最大时长
     */
    long getThemeMaxTotalTime();

    /**
     * 获取当前模板最小时长
     *
     * @return 最小时长
     */
    long getThemeMinTotalTime();

    /**
     * 获取模板主标题
     * @return 模板主标题
     */
    String getThemeTitleText();

    /**
     * 获取模板视频片段总数
     * @return 模板视频片段总数
     */
    int getThemeVideoClipCount();

    /**
     * 获取当前模板视频列表
     * @return 模板片段列表
     */
    ArrayList<String> getThemeVideoClipList();

    /**
     * 获取此模板中的封面信息
     * @return 模板封面信息
     */
    MediaInfo getThemeVideoCover();

    /**
     * 初始化模板时间线片段列表
     *
     * @param list 片段列表
     */
    boolean initThemeVideoClips(ArrayList<MediaInfo> list);

    /**
     * 添加一个视频片段
     *
     * @param mediaInfo 视频源信息
     * @return true 添加成功
     */
    boolean insertThemeVideoClip(MediaInfo mediaInfo);

    /**
     * 添加视频片段
     *
     * @param list 视频源信息列表
     * @return true 添加成功
     */
    boolean insertThemeVideoClip(ArrayList<MediaInfo> list);

    /**
     * 还原之前删除的字幕
     */
    void reAddThemeCaption();

    /**
     * 移除当前模板
     */
    void removeCurrentTheme();

    /**
     * 删除当前模板使用的主副标题
     */
    void removeThemeCaption();

    /**
     * 删除当前模板使用的背景音乐
     */
    void removeThemeMusic(boolean isRemoveTheme);

    /**
     * 移除封面片段
     */
    boolean removeThemeVideoCover();

    /**
     * 设置seek到某个位置的时长
     * @param time 时长
     */
    void seekToThemePosition(int time);

    /**
     * 设置此模板中的音乐是否静音
     * @param mute 是否静音 true 静音
     */
    void setThemeMusicMute(boolean mute);

    /**
     * 更新模板标题
     *
     * @param newTitle 标题
     */
    boolean updateThemeCaptionTitle(String newTitle);
}
