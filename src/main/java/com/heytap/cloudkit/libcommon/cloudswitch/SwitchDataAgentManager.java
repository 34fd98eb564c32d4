/*
 * Singleton holder for a pluggable switch agent that returns defaults when no agent or no switch
 * data is present. The instance is created lazily when InstanceHolder is first loaded. Until
 * setAgent is called, the getters return null, an empty name or "not closed".
 */
package com.heytap.cloudkit.libcommon.cloudswitch;

import android.util.ArrayMap;

import com.google.gson.Gson;

/**
 * 开关数据代理管理（单例）
 */
public class SwitchDataAgentManager {


    public ICloudSwitchAgent agent;

    public static class InstanceHolder {
        public static final SwitchDataAgentManager instance = new SwitchDataAgentManager();
    }

    public SwitchDataAgentManager() {
    }

    public static SwitchDataAgentManager getInstance() {
        return InstanceHolder.instance;
    }

    public ICloudSwitchAgent getCloudSwitchAgent() {
        return agent;
    }

    /**
     * Serializes the whole switch map with Gson, for example {"a":1}, and returns null rather than
     * "{}" when the map is empty or missing.
     */
    public String getSwitchJson() {
        if (agent == null) {
            return null;
        }
        ArrayMap<String, Integer> map = agent.getSwitchMap();
        if (map == null || map.isEmpty()) {
            return null;
        }
        return new Gson().toJson(map);
    }

    public String getSwitchName() {
        if (agent == null) {
            return "";
        }
        ArrayMap<String, Integer> map = agent.getSwitchMap();
        if (map == null || map.isEmpty()) {
            return "";
        }
        // ArrayMap keeps its keys ordered by hash code, so index 0 is not necessarily the first
        // key inserted.
        return map.keyAt(0);
    }

    public boolean isSwitchClose() {
        if (agent == null) {
            return false;
        }
        return agent.isSwitchClose();
    }

    public void setAgent(ICloudSwitchAgent agent) {
        this.agent = agent;
    }
}
