// Stand-in for the crypto SDK's init options: device id, the server host of each business and the
// scene settings.
package com.allawn.cryptography.entity;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CryptoInitParameters {
    private final Context context;
    private final String deviceId;
    private final Map<String, String> bizHostnameMap;
    private final List<SceneConfig> sceneConfigList;

    private CryptoInitParameters(Builder builder) {
        context = builder.context;
        deviceId = builder.deviceId;
        bizHostnameMap = builder.bizHostnameMap;
        sceneConfigList = builder.sceneConfigList;
    }

    public Context getContext() {
        return context;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public Map<String, String> getBizHostnameMap() {
        return bizHostnameMap;
    }

    public List<SceneConfig> getSceneConfigList() {
        return sceneConfigList;
    }

    public static class Builder {
        private final Context context;
        private String deviceId;
        private Map<String, String> bizHostnameMap = new HashMap<>();
        private List<SceneConfig> sceneConfigList = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setBizHostnameMap(Map<String, String> bizHostnameMap) {
            this.bizHostnameMap = new HashMap<>(bizHostnameMap);
            return this;
        }

        public Builder setSceneConfigList(List<SceneConfig> sceneConfigList) {
            this.sceneConfigList = new ArrayList<>(sceneConfigList);
            return this;
        }

        public CryptoInitParameters build() {
            return new CryptoInitParameters(this);
        }
    }
}
