/*
 * Routes tracking events to one of three sinks and forwards setup calls. NORMAL events go to the
 * TrackApi-based v3Agent. When v3Agent is null they go to the external ICloudStatistics through a
 * TargetArgumentRunnable. Every other type goes to the HTTP agent. init and setEnableRequestNet
 * reach both agents, while commit reaches only the HTTP agent and is gated by enableReport.
 */
package com.heytap.cloudkit.libcommon.track;

import android.app.Application;

import com.heytap.cloudkit.libcommon.app.CloudAppContext;
import com.heytap.cloudkit.libcommon.log.CloudKitLogUtil;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudServerConfig;
import com.heytap.cloudkit.libcommon.utils.CloudThreadPoolUtil;
import com.oplus.aiunit.vision.TargetArgumentRunnable;
import com.oplus.aiunit.vision.LogMessageBuilder;

/**
 * Description: CloudKit统计上报管理类
 */
public class CloudTrackManager implements ICloudTrackAgent {
    private static final String TAG = "CloudTrackManager";

    /**
     * 是否请求网络
     */
    public boolean enableReport = false;

    public final ICloudTrackAgent httpAgent = new CloudTrackHttpAgent();
    public ICloudStatistics statistics;

    public ICloudTrackAgent v3Agent = new CloudTrackV3Agent();

    public CloudTrackManager() {

    }

    public static class InstanceHolder {
        /**
         * The instance is created when getInstance first touches InstanceHolder. JVM class
         * initialization makes that creation happen once.
         */
        public static final CloudTrackManager instance = new CloudTrackManager();
    }

    public static CloudTrackManager getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public void init(Application application, boolean enableLog) {
        if (v3Agent != null) {
            v3Agent.init(application, enableLog);
        }
        httpAgent.init(application, enableLog);
    }

    @Override
    public void setEnableRequestNet(boolean enableRequestNet) {
        // enableReport keeps the last value passed here. init never sets it, so commit stays off
        // until this is called with true.
        this.enableReport = enableRequestNet;
        if (v3Agent != null) {
            v3Agent.setEnableRequestNet(enableRequestNet);
        }
        httpAgent.setEnableRequestNet(enableRequestNet);
    }

    public void setStatistics(ICloudStatistics statistics) {
        this.statistics = statistics;
    }

    @Override
    public void add(CloudTrackEvent event) {

        // A sampled event is dropped only when a server config exists and its isReport is false.
        // With no server config the event passes.
        if (event.isSupportSampling()) {
            CloudServerConfig serverConfig = CloudAppContext.getCloudServerConfig();
            if (serverConfig != null && !serverConfig.isReport) {
                return;
            }
        }

        // NORMAL events never reach the HTTP agent, whichever branch handles them.
        if (event.getTrackType() == CloudTrackType.NORMAL) {
            // 普通埋点优先交给第三方 SDK
            if (v3Agent != null) {
                CloudKitLogUtil.d(TAG, "track data by sdk");
                v3Agent.add(event);
            } else {
                CloudKitLogUtil.d(TAG, "track data by statistics");
                // When both v3Agent and statistics are null, a NORMAL event is dropped without a
                // log beyond the line above.
                if (statistics != null) {
                    CloudThreadPoolUtil.executeStatRunnable(new TargetArgumentRunnable(this,event, 21));
                }
            }
            return;
        }

        // 其他类型埋点走HTTP的方式
        httpAgent.add(event);
    }


    @Override
    public void commit(boolean forceUpload) {
        CloudKitLogUtil.d(CloudTrackUtils.TAG, LogMessageBuilder.newLogBuilder("commit enableReport = ")
                .append(enableReport)
                .append(",forceUpload = ")
                .append(forceUpload)
                .toString());
        // v3Agent is not asked to commit; its commit does nothing.
        if (!enableReport) {
            return;
        }
        httpAgent.commit(forceUpload);
    }

}
