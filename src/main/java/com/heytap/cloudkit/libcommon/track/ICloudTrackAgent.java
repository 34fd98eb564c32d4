package com.heytap.cloudkit.libcommon.track;

import android.app.Application;

import androidx.annotation.AnyThread;
import androidx.annotation.WorkerThread;

/**
 * Description: CloudTrack 统计
 */
public interface ICloudTrackAgent {
    /**
     * 初始化  , 子线程中同步完成即可
     *
     * @param application
     * @param enableLog
     */
    @WorkerThread
    void init(Application application, boolean enableLog);

    /**
     * 设置是否开启网络请求，如果true则表示开启网络请求，如果为false则不开启
     *
     * @param enableRequestNet
     */
    @WorkerThread
    void setEnableRequestNet(boolean enableRequestNet);

    /**
     * 添加记录
     * @param event
     */
    @WorkerThread
    void add(CloudTrackEvent event);

    /**
     * 上传跟踪日志（异步操作）
     */
    @AnyThread
    void commit(boolean forceUpload);

}
