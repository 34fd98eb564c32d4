/*
 * Sends NORMAL-type events through the TrackApi SDK, but only on devices where
 * CloudDeviceInfoUtil.isCN returns true. init stores the application and log flag and reads the
 * network switch from CloudConfig, and setEnableRequestNet changes that switch. Both then call
 * checkInit, which sets up TrackApi once the switch is on and the application is known. add
 * retries checkInit first and, once setup has succeeded, passes the event to a TrackEventRunnable
 * on the statistics pool; commit does nothing.
 */
package com.heytap.cloudkit.libcommon.track;

import android.app.Application;

import androidx.annotation.WorkerThread;

import com.heytap.cloudkit.libcommon.app.CloudAppContext;
import com.heytap.cloudkit.libcommon.config.CloudConfig;
import com.heytap.cloudkit.libcommon.log.CloudKitLogUtil;
import com.heytap.cloudkit.libcommon.utils.CloudDeviceInfoUtil;
import com.heytap.cloudkit.libcommon.utils.CloudThreadPoolUtil;
import com.oplus.aiunit.vision.TrackEventRunnable;
import com.oplus.nearx.track.TrackApi;

/**
 * Description: 通过 TrackApi SDK 上报普通埋点
 */
public class CloudTrackV3Agent implements ICloudTrackAgent {
    private static final String TAG = "CloudTrackV3Agent";

    public Application application;
    public boolean initialized;
    // 是否请求网络
    public boolean enableRequestNet;
    // 是否支持日志
    public boolean enableLog;

    public CloudTrackV3Agent() {
        CloudKitLogUtil.d(TAG, "CloudTrackV3Agent()");
    }

    @Override
    @WorkerThread
    public void init(Application application, boolean enableLog) {
        // Outside that region application stays null, so checkInit never succeeds and add drops
        // every event.
        if (!CloudDeviceInfoUtil.isCN()) {
            return;
        }
        this.application = application;
        this.enableLog = enableLog;

        CloudConfig cloudConfig = CloudAppContext.getCloudConfig();
        // The application and log flag are kept even without a config, so a later
        // setEnableRequestNet(true) can still initialize.
        if (null == cloudConfig) {
            return;
        }
        enableRequestNet = cloudConfig.isEnableRequestNet();
        checkInit();
    }

    @Override
    @WorkerThread
    public void setEnableRequestNet(boolean enableRequestNet) {
        this.enableRequestNet = enableRequestNet;
        checkInit();
    }

    @Override
    public void commit(boolean forceUpload) {
        // 不需要手动调用上传
        // do nothing
    }

    /**
     * The switch is checked first so a disabled agent does nothing. Next, initialized stops
     * repeated setup, and the null-application check guards the TrackApi calls. initialized
     * becomes true only after every TrackApi call returns, so a failure leaves it false and the
     * next call tries again.
     */
    public final void checkInit() {
        // 优先判断开关
        if (!enableRequestNet) {
            return;
        }
        if (initialized) {
            return;
        }
        // 再去检查环境是否准备好了
        if (application == null) {
            CloudKitLogUtil.e(TAG, "checkInit mApplication is null");
            return;
        }
        try {
            // 按设备地区标识初始化
            String markApp = CloudDeviceInfoUtil.getDeviceRegionMark(application).toUpperCase();
            TrackApi.StaticConfig staticConfig = new TrackApi.StaticConfig.Builder(markApp)
                    .enableTrackInCurrentProcess(true)
                    .enableLog(enableLog)
                    .build();
            TrackApi.staticInitIfUninitialized(application, staticConfig);
            TrackApi.Config config = new TrackApi.Config.Builder("YOUR_APP_ID", "YOUR_APP_SECRET").build();
            TrackApi.enableNetRequest(true);
            TrackApi.getInstance(107600L).init(config);
            CloudKitLogUtil.d(TAG, "checkTrackInitIfUninitialized init success");
            initialized = true;
        } catch (Exception e) {
            // The exception is logged without its detail and not rethrown.
            CloudKitLogUtil.e(TAG, "checkTrackInitIfUninitialized failed ");
        }

    }

    @WorkerThread
    @Override
    public void add(CloudTrackEvent event) {
        if (event == null) {
            return;
        }
        // check init
        checkInit();
        // if not initialized, just return , prevent NPE
        if (!initialized) {
            return;
        }
        // Events are posted only after setup has succeeded. Events that arrive before that are
        // discarded, not queued.
        CloudThreadPoolUtil.executeStatRunnable(new TrackEventRunnable(event,1));
    }

}
