// Stand-in for the crypto SDK's stored scene keys ("alias#scene" -> Base64 key and expiry, in
// SharedPreferences).
package com.allawn.cryptography.util;

import android.content.SharedPreferences;
import android.util.Base64;

import com.allawn.cryptography.core.CryptoCore;
import com.allawn.cryptography.entity.SceneData;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Keeps each scene key in one preferences file under "alias#scene", its value the Base64 key, "#"
 * and the expiry in millis; loading returns unexpired entries whose alias is asked for, keyed by
 * stored name.
 */
public final class SceneUtil {
    private static final String PREFS = "crypto_scene_data";
    private static final String SEPARATOR = "#";

    private SceneUtil() {
    }

    public static String keyAlias(String alias, String scene) {
        return alias + SEPARATOR + scene;
    }

    /** The alias and scene of a stored key name, or null if it has no separator. */
    public static String[] splitKeyAlias(String key) {
        if (key == null) {
            return null;
        }
        int index = key.indexOf(SEPARATOR);
        if (index <= 0) {
            return null;
        }
        return new String[] {key.substring(0, index), key.substring(index + 1)};
    }

    public static void saveSceneDataInSP(CryptoCore core, String alias, String scene, byte[] key, long expireAtMillis) {
        core.c.getSharedPreferences(PREFS, 0).edit()
                .putString(keyAlias(alias, scene), Base64.encodeToString(key, Base64.NO_WRAP) + SEPARATOR + expireAtMillis)
                .apply();
    }

    public static Map<String, SceneData> loadLocalSceneDataInSP(CryptoCore core, Set<String> aliases) {
        Map<String, SceneData> result = new HashMap<>();
        SharedPreferences sp = core.c.getSharedPreferences(PREFS, 0);
        for (Map.Entry<String, ?> entry : sp.getAll().entrySet()) {
            String[] split = splitKeyAlias(entry.getKey());
            if (split == null || !aliases.contains(split[0]) || !(entry.getValue() instanceof String)) {
                continue;
            }
            String[] value = ((String) entry.getValue()).split(SEPARATOR);
            if (value.length != 2) {
                continue;
            }
            SceneData data = new SceneData(Base64.decode(value[0], Base64.NO_WRAP), Long.parseLong(value[1]));
            if (!data.isExpired()) {
                result.put(entry.getKey(), data);
            }
        }
        return result;
    }
}
