package com.heytap.cloudkit.libcommon.cloudswitch;

import android.util.ArrayMap;

/**
 * 云空间开关代理类
 */
public interface ICloudSwitchAgent {
    /**
     * 获取开关状态
     *
     * @return Map存储
     */
    ArrayMap<String, Integer> getSwitchMap();

    /**
     * 是否全量关闭
     *
     * @return 是否关闭
     */
    boolean isSwitchClose();
}
