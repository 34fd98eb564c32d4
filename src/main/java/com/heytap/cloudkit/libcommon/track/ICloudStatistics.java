package com.heytap.cloudkit.libcommon.track;

import java.util.Map;

/**
 * Description: 外部数据统计接口
 */
public interface ICloudStatistics {


    /**
     * 数据统计
     *
     * @param eventId
     * @param eventType
     * @param params
     */
    void export(String eventId, String eventType, Map<String, Object> params);
}
