/*
 * Supplies the client-side QPS limit for the client log endpoint from the server config, along
 * with its own request-time list and log tag.
 */
package com.heytap.cloudkit.libcommon.netrequest.interceptor;

import com.heytap.cloudkit.libcommon.app.CloudAppContext;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 客户端日志接口的qps拦截器 纯客户端做qps拦截逻辑
 */
public class CloudClientLogQpsInterceptor extends CloudClientQpsInterceptor{

    /**
     * The list is static, so every instance of this class records into, and counts against, the
     * same time list.
     */
    public static volatile CopyOnWriteArrayList<Long> requestTimeList2 = new CopyOnWriteArrayList<Long>();

    @Override
    public int getClientQpsCount() {
        // The count falls back to 0 when no server config or no clientLogQps section has been
        // loaded; the time getter does the same.
        if(CloudAppContext.getCloudServerConfig() != null && CloudAppContext.getCloudServerConfig().clientLogQps != null) {
            return CloudAppContext.getCloudServerConfig().clientLogQps.count;
        }
        return 0;
    }

    @Override
    public long getClientQpsTime() {
        if(CloudAppContext.getCloudServerConfig() != null && CloudAppContext.getCloudServerConfig().clientLogQps != null) {
            return CloudAppContext.getCloudServerConfig().clientLogQps.time;

        }
        return 0;
    }

    @Override
    public CopyOnWriteArrayList<Long> getsRequestTimeList() {
        return requestTimeList2;
    }

    @Override
    public String getTag() {
        return "Interceptor.LogQps";
    }
}
