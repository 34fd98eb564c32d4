package com.oplus.gallery.videoeditorpage.engine;

/**
 * 视频引擎回调接口
 */
public interface GalleryVideoEngineListener {
    /**
     * 播放状态变化回调
     * @param state 切换后的状态
     */
    void onPlayStatusChange(int state);
    /**
     * 播放位置时间发生变化的回调
     * @param nowTime 当前时间
     */
    void onPlayPositionChange(long nowTime);
    /**
     * 视频首帧完成填充时的回调
     */
    void onFirstVideoFrameReady();
    /**
     * 输出状态改变回调
     * @param state 切换后的状态
     */
    void onExportStatusChange(int state);
    /**
     * 输出进度回调
     * @param progress 当前进度
     */
    void onExportProgressChange(int progress);
    /**
     * 引擎异常回调
     * @param taskId 任务Id
     * @param error 异常描述
     */
    void onEngineException(int taskId, String error);
    /**
     * 引擎状态变化回调
     * @param state 切换后的状态
     */
    void onEngineStateChanged(int state);
}
