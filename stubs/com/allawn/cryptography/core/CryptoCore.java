// Stand-in for the crypto SDK's core state (its field names are the ones the first commit's cut-out
// pieces use): lock b, context c, local key pairs d, business hosts e, application key aliases f,
// scene aliases g, scene keys i, key records j. Certificates come from business servers that can't
// be had here, so none are downloaded.
package com.allawn.cryptography.core;

import android.content.Context;

import com.allawn.cryptography.data.source.CryptoSceneDataRepository;
import com.allawn.cryptography.entity.CryptoInitParameters;
import com.allawn.cryptography.entity.SceneConfig;
import com.allawn.cryptography.keymanager.entity.UpgradeCertResponse;
import com.allawn.cryptography.util.LogUtil;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class CryptoCore {
    private static final String TAG = "CryptoCore";

    public final Object b = new Object();
    public final Context c;
    public final Map<String, KeyPair> d = new ConcurrentHashMap<>();
    public final Map<String, String> e = new ConcurrentHashMap<>();
    public final Set<String> f = Collections.newSetFromMap(new ConcurrentHashMap<>());
    public final Set<String> g = Collections.newSetFromMap(new ConcurrentHashMap<>());
    public final CryptoSceneDataRepository i = new CryptoSceneDataRepository();
    public final Records j = new Records();
    private final Map<String, SceneConfig> sceneConfigs = new ConcurrentHashMap<>();

    public CryptoCore(CryptoInitParameters parameters) {
        c = parameters.getContext();
        e.putAll(parameters.getBizHostnameMap());
        f.addAll(parameters.getBizHostnameMap().keySet());
        for (SceneConfig config : parameters.getSceneConfigList()) {
            sceneConfigs.put(config.getScene(), config);
            g.add(config.getScene());
        }
    }

    public SceneConfig getSceneConfig(String scene) {
        return sceneConfigs.get(scene);
    }

    /** Creates the application key pairs of the given aliases; force replaces existing ones. */
    public void d(Set<String> aliases, boolean force) {
        for (String alias : aliases) {
            if (alias == null || (!force && d.containsKey(alias))) {
                continue;
            }
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
                generator.initialize(256);
                d.put(alias, generator.generateKeyPair());
                j.localBizKeyPairsMapKeySet.add(alias);
            } catch (Exception ex) {
                LogUtil.e(TAG, "register key " + alias + " failed. " + ex);
            }
        }
        j.keysRegisterTime = System.currentTimeMillis();
    }

    /** Downloads the certificates of the given businesses; returns those downloaded (none here). */
    public Set<String> e(Set<String> bizAliases) {
        LogUtil.d(TAG, "no certificate server for " + bizAliases);
        return new HashSet<>();
    }

    /** Upgrades the certificates of the given businesses. */
    public void f(Set<String> bizAliases) {
        e(bizAliases);
        j.bizUpgradeTime = System.currentTimeMillis();
    }

    /** The key records of this core. */
    public static class Records {
        public volatile long bizUpgradeTime;
        public volatile long keysRegisterTime;
        public final Set<String> localBizKeyPairsMapKeySet = Collections.newSetFromMap(new ConcurrentHashMap<>());
        private final Map<String, UpgradeCertResponse> upgradeCertResponses = new HashMap<>();

        public synchronized UpgradeCertResponse getUpgradeCertResponse(String bizName) {
            UpgradeCertResponse response = upgradeCertResponses.get(bizName);
            if (response == null) {
                response = new UpgradeCertResponse();
                upgradeCertResponses.put(bizName, response);
            }
            return response;
        }
    }
}
