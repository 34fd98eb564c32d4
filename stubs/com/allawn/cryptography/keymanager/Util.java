// Stand-in for the crypto SDK's key and certificate records, kept in SharedPreferences.
package com.allawn.cryptography.keymanager;

import android.content.Context;
import android.content.SharedPreferences;

import com.allawn.cryptography.core.CryptoCore;

import java.security.KeyPair;
import java.security.KeyStoreException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class Util {
    private static final String PREFS = "crypto_key_records";
    private static final String KEY_CERTS = "biz_certs";
    private static final String KEY_CERT_TIME = "biz_cert_time";
    private static final String KEY_KEYS = "app_keys";
    private static final String KEY_KEYS_TIME = "app_keys_time";
    private static final long KEY_REGISTER_CYCLE_MILLIS = 7L * 24 * 60 * 60 * 1000;

    private Util() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The businesses with a stored certificate record (only those still configured). */
    public static Set<String> loadAllBizCertRecordInSP(Context context, CryptoCore.Records records, Map<String, String> bizHosts) {
        SharedPreferences sp = prefs(context);
        records.bizUpgradeTime = sp.getLong(KEY_CERT_TIME, 0L);
        Set<String> stored = new HashSet<>(sp.getStringSet(KEY_CERTS, new HashSet<>()));
        stored.retainAll(bizHosts.keySet());
        return stored;
    }

    public static void readAllLocalKeysRecordInSP(Context context, Set<String> appKeyAliases, CryptoCore.Records records,
            Map<String, String> bizHosts, Map<String, KeyPair> keyPairs) {
        SharedPreferences sp = prefs(context);
        records.keysRegisterTime = sp.getLong(KEY_KEYS_TIME, 0L);
        Set<String> stored = sp.getStringSet(KEY_KEYS, new HashSet<>());
        for (String alias : stored) {
            if (keyPairs.containsKey(alias)) {
                records.localBizKeyPairsMapKeySet.add(alias);
            }
        }
    }

    public static void saveBizCertRecordInSP(Context context, Set<String> bizNames, CryptoCore.Records records, long time)
            throws KeyStoreException {
        if (context == null) {
            throw new KeyStoreException("no context");
        }
        SharedPreferences sp = prefs(context);
        Set<String> stored = new HashSet<>(sp.getStringSet(KEY_CERTS, new HashSet<>()));
        stored.addAll(bizNames);
        long now = time < 0 ? System.currentTimeMillis() : time;
        sp.edit().putStringSet(KEY_CERTS, stored).putLong(KEY_CERT_TIME, now).apply();
        records.bizUpgradeTime = now;
    }

    /** Seconds until the next certificate upgrade; negative when it is due. */
    public static long upgradeCertInSeconds(long lastUpgradeMillis, long cycleSeconds) {
        if (lastUpgradeMillis <= 0) {
            return -1;
        }
        return (lastUpgradeMillis + cycleSeconds * 1000L - System.currentTimeMillis()) / 1000L;
    }

    /** Seconds until the application keys must be registered again; negative when it is due. */
    public static long registerKeysInSeconds(long keysRegisterTime) {
        if (keysRegisterTime <= 0) {
            return -1;
        }
        return (keysRegisterTime + KEY_REGISTER_CYCLE_MILLIS - System.currentTimeMillis()) / 1000L;
    }
}
