/*
 * Holds the three area configuration sections and the behavior flag shared by the disputing
 * interceptors. The constructor gives each section an empty instance, so a fresh config starts
 * with no null sections.
 */
package com.oplus.ocs.ipu.location.tools;

import com.oplus.ocs.ipu.location.bean.CommonAreaConfig;
import com.oplus.ocs.ipu.location.bean.SensorAreaConfig;
import com.oplus.ocs.ipu.location.bean.SensorAreaReplaceConfig;

public class AreaConfig {
    public CommonAreaConfig mCommonAreaConfig;
    public SensorAreaConfig mSensorAreaConfig;
    public SensorAreaReplaceConfig mSensorAreaReplaceConfig;
    /**
     * False by default, which routes DisputingDecisionInterceptor to the old-device interceptor.
     */
    public boolean mbIsNewBehavior = false;

    public AreaConfig() {
        mCommonAreaConfig = new CommonAreaConfig();
        mSensorAreaConfig = new SensorAreaConfig();
        mSensorAreaReplaceConfig = new SensorAreaReplaceConfig();
    }
}
