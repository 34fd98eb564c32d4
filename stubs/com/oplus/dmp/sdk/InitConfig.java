// Stand-in for the search SDK's start-up configuration: the service API versions the app supports, the local
// analyzer's dictionaries, and an optional logger.
package com.oplus.dmp.sdk;

import com.oplus.dmp.sdk.analyzer.local.dict.entity.LocalAnalyzerConfigure;
import com.oplus.dmp.sdk.common.log.ILogger;

public class InitConfig {
    private final int[] mSupportVersions;
    private final LocalAnalyzerConfigure mLocalAnalyzerConfigure;
    private ILogger mLogger;

    public InitConfig(int[] supportVersions, LocalAnalyzerConfigure localAnalyzerConfigure) {
        mSupportVersions = supportVersions;
        mLocalAnalyzerConfigure = localAnalyzerConfigure;
    }

    public int[] getSupportVersions() {
        return mSupportVersions;
    }

    public LocalAnalyzerConfigure getLocalAnalyzerConfigure() {
        return mLocalAnalyzerConfigure;
    }

    public ILogger getLogger() {
        return mLogger;
    }

    public void setLogger(ILogger logger) {
        mLogger = logger;
    }
}
