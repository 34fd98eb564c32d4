// Stand-in for the crypto SDK's in-memory store of reusable scene keys, by alias.
package com.allawn.cryptography.data.source;

import com.allawn.cryptography.entity.SceneData;

import java.util.HashMap;
import java.util.Map;

public class CryptoSceneDataRepository {
    private final Map<String, SceneData> sceneData = new HashMap<>();

    public synchronized void addSceneData(String alias, SceneData data) {
        sceneData.put(alias, data);
    }

    public synchronized SceneData getSceneData(String alias) {
        SceneData data = sceneData.get(alias);
        if (data != null && data.isExpired()) {
            sceneData.remove(alias);
            return null;
        }
        return data;
    }

    public synchronized void removeSceneData(String alias, SceneData data) {
        sceneData.remove(alias, data);
    }
}
