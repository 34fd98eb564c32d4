// Stand-in for the crypto SDK's session of one business: each scene gets an AES-GCM key (JDK
// crypto), reused while its scene says so. encrypt gives Base64(IV + cipher text). The header
// describes the scene key; the business server's certificate can't be had here, so the header
// carries the session's own EC public key instead of a wrapped key.
package com.allawn.cryptography;

import android.util.Base64;

import com.allawn.cryptography.core.CryptoCore;
import com.allawn.cryptography.entity.EncryptAlgorithmEnum;
import com.allawn.cryptography.entity.NegotiationParam;
import com.allawn.cryptography.entity.SceneConfig;
import com.allawn.cryptography.entity.SceneData;
import com.allawn.cryptography.util.SceneUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Session {
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;

    /** Set once the session has been released. */
    public boolean h;
    private final String bizName;
    private final CryptoCore core;
    private final Map<String, NegotiationParam> negotiationParams;
    private final Map<String, byte[]> sceneKeys = new HashMap<>();
    private KeyPair keyPair;

    Session(String bizName, CryptoCore core, Map<String, NegotiationParam> negotiationParams) {
        this.bizName = bizName;
        this.core = core;
        this.negotiationParams = negotiationParams == null ? new HashMap<>() : negotiationParams;
    }

    private SceneConfig config(String scene) {
        SceneConfig config = core == null ? null : core.getSceneConfig(scene);
        if (config == null) {
            config = new SceneConfig();
            config.setScene(scene);
        }
        return config;
    }

    private synchronized byte[] sceneKey(String scene) throws EncryptException {
        if (h) {
            throw new EncryptException("session of " + bizName + " is released");
        }
        byte[] key = sceneKeys.get(scene);
        if (key != null) {
            return key;
        }
        SceneConfig config = config(scene);
        String alias = SceneUtil.keyAlias(bizName, scene);
        if (config.isNeedReuse() && core != null) {
            SceneData data = core.i.getSceneData(alias);
            if (data != null) {
                key = data.getKey();
            }
        }
        if (key == null) {
            try {
                EncryptAlgorithmEnum algorithm = config.getEncryptAlgorithm();
                KeyGenerator generator = KeyGenerator.getInstance("AES");
                generator.init(algorithm.getKeySize());
                key = generator.generateKey().getEncoded();
            } catch (Exception e) {
                throw new EncryptException("no key for " + scene, e);
            }
            if (config.isNeedReuse() && core != null) {
                long expireAt = config.getExpireTime() > 0 ? System.currentTimeMillis() + config.getExpireTime() * 1000L : 0L;
                SceneData data = new SceneData(key, expireAt);
                synchronized (core.b) {
                    core.i.addSceneData(alias, data);
                }
                if (config.isNeedLongTermReuse()) {
                    SceneUtil.saveSceneDataInSP(core, bizName, scene, key, expireAt);
                }
            }
        }
        sceneKeys.put(scene, key);
        return key;
    }

    public String encrypt(String plainText, String scene) throws EncryptException {
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(config(scene).getEncryptAlgorithm().getTransformation());
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(sceneKey(scene), "AES"), new GCMParameterSpec(TAG_BITS, iv));
            byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (EncryptException e) {
            throw e;
        } catch (Exception e) {
            throw new EncryptException("encrypt failed", e);
        }
    }

    public String decrypt(String cipherText, String scene) throws EncryptException {
        try {
            byte[] in = Base64.decode(cipherText, Base64.NO_WRAP);
            if (in.length <= IV_LENGTH) {
                throw new EncryptException("cipher text too short");
            }
            Cipher cipher = Cipher.getInstance(config(scene).getEncryptAlgorithm().getTransformation());
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(sceneKey(scene), "AES"),
                    new GCMParameterSpec(TAG_BITS, in, 0, IV_LENGTH));
            return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (EncryptException e) {
            throw e;
        } catch (Exception e) {
            throw new EncryptException("decrypt failed", e);
        }
    }

    public String getHeader(String scene) throws EncryptException {
        sceneKey(scene);
        try {
            synchronized (this) {
                if (keyPair == null) {
                    KeyPairGenerator generator = KeyPairGenerator.getInstance(config(scene).getNegotiationAlgorithm().getKeyAlgorithm());
                    generator.initialize(config(scene).getNegotiationAlgorithm().getKeySize());
                    keyPair = generator.generateKeyPair();
                }
            }
            JSONObject header = new JSONObject();
            header.put("biz", bizName);
            header.put("scene", scene);
            header.put("negotiation", config(scene).getNegotiationAlgorithm().name());
            header.put("cipher", config(scene).getEncryptAlgorithm().name());
            header.put("pubKey", Base64.encodeToString(keyPair.getPublic().getEncoded(), Base64.NO_WRAP));
            header.put("params", negotiationParams.containsKey(scene));
            return header.toString();
        } catch (JSONException e) {
            throw new EncryptException("header failed", e);
        } catch (Exception e) {
            throw new EncryptException("no key pair", e);
        }
    }

    /** Releases the session: forgets its keys. */
    public synchronized void a() {
        h = true;
        sceneKeys.clear();
        keyPair = null;
    }
}
