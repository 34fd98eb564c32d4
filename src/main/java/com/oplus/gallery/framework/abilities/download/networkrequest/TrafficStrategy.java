package com.oplus.gallery.framework.abilities.download.networkrequest;

import org.jetbrains.annotations.NotNull;

/**
 * 流量管制策略，用于判断是否允许发送网络请求
 */
public interface TrafficStrategy {
    /**
     * 更新最近一次请求的发出时间
     * @param requestTime 最近一次请求的发出时间
     */
    void updateRequestInfo(long requestTime);

    /**
     * 是否允许发送网络请求
     * @return 是否允许发送网络请求
     */
    boolean isRequestAllowed();

    /**
     * 获取日志标签
     * @return 标签
     */
    @NotNull
    String getLogTag();
}
