/*
 * Manages the encryption config, an algorithm name plus a public key, for AI repair uploads.
 * requestProtocol checks the std id, the server address and the download ability, then enqueues a
 * config request; the callbacks store the response in default shared preferences. Instances load
 * that stored config in their constructor and start a refresh if none is stored. initParamsRequest
 * then encrypts an image into mParamsRequest. Until that succeeds, getBuiltinParams and
 * getEncryptedBytes return null.
 */
package com.oplus.gallery.photoeditor.editingvvm.repair.ocloud;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.preference.PreferenceManager;

import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.gallery.basebiz.permission.NetSendPrivacyPermissionRule;
import com.oplus.gallery.foundation.fileaccess.utils.FileOperationUtils;
import com.oplus.gallery.foundation.networkaccess.callback.AppResultCallback;
import com.oplus.gallery.foundation.security.Md5Utils;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.framework.abilities.download.IDownloadAbility;
import com.oplus.gallery.framework.app.GalleryApplication;
import com.oplus.gallery.photoeditor.editingvvm.repair.common.ReturnCode;
import com.oplus.gallery.photoeditor.editingvvm.repair.ocloud.data.ConfigResponse;
import com.oplus.gallery.photoeditor.editingvvm.repair.ocloud.data.ResponseData;
import com.oplus.gallery.photoeditor.editingvvm.repair.ocloud.listener.OnRequestListener;
import com.oplus.gallery.photoeditor.editingvvm.repair.ocloud.paramsencrypt.enums.EncryptionAlgorithmEnum;
import com.oplus.gallery.photoeditor.editingvvm.repair.ocloud.paramsencrypt.factory.ParamsFactory;
import com.oplus.gallery.photoeditor.editingvvm.repair.ocloud.paramsencrypt.vo.WrappedParamsRequest;
import com.oplus.gallery.photoeditor.editingvvm.repair.util.SupportUtil;
import com.oplus.gallery.standard_lib.file.File;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 用于加密协议商用.
 *
 */
public class EncryptProtocol {

    private static final String TAG = "EncryptProtocol";
    /**
     * Used as the preference key for the algorithm name, not as a file name. Both keys live in the
     * default shared preferences.
     */
    private static final String CONFIG_FILE_NAME = "pref_algorithm";
    private static final String CONFIG_KEY = "pref_public_key";
    public Context mContext;
    public ProtocolConfig mConfig;
    public WrappedParamsRequest mParamsRequest;
    /**
     * First five characters of a random UUID, appended to photo ids so one file gets different ids
     * in different instances.
     */
    public final String mSessionId;

    /**
     * 初始化协议.
     *
     * @param context  Context.
     */
    public static void initProtocol(Context context, final OnRequestListener onRequestListener) {
        // Stores the config only in preferences and leaves existing instances' mConfig alone. The
        // listener hears onSuccess only after a non-empty algorithm and key are saved.
        requestProtocol(context, onRequestListener, new AppResultCallback<ResponseData<ConfigResponse>>() {
            @Override
            public void onSuccess(ResponseData<ConfigResponse> response) {
                if (response == null) {
                    GLog.e(TAG, "responseData is null.");
                    if (onRequestListener != null) {
                        onRequestListener.onError(ReturnCode.Error.CONFIG_IS_NULL, null);
                    }
                    return;
                }
                // Returns false when the data is null or the algorithm or key is empty, which is
                // reported as CONFIG_IS_NULL.
                if (!saveConfigToPrefs(response.getData())) {
                    if (onRequestListener != null) {
                        onRequestListener.onError(ReturnCode.Error.CONFIG_IS_NULL, null);
                    }
                    return;
                }
                if (onRequestListener != null) {
                    onRequestListener.onSuccess();
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                if (onRequestListener != null) {
                    onRequestListener.onError(errorCode, errorMsg);
                }
                GLog.e(TAG, "onFailed. code = " + errorCode + ", msg = " + errorMsg);
            }
        });
    }

    /**
     * Runs its checks in order: std id, then address, then download ability. The first one that
     * fails reports to the listener and returns without ever calling the callback. A bad address
     * and a missing ability both report PARAM_ERROR. The application context must be a
     * GalleryApplication, or the cast throws.
     */
    public static void requestProtocol(Context context, final OnRequestListener onRequestListener,
                                       AppResultCallback<ResponseData<ConfigResponse>> callback) {
        String stdId = SupportUtil.getStdId();
        if (TextUtils.isEmpty(stdId)) {
            if (onRequestListener != null) {
                onRequestListener.onError(ReturnCode.Error.STDID_IS_NULL, null);
            }
            GLog.e(TAG, "requestProtocol, STDID_IS_NULL");
            return;
        }
        if (!SupportUtil.isAddressValid()) {
            if (onRequestListener != null) {
                onRequestListener.onError(ReturnCode.Error.PARAM_ERROR, null);
            }
            return;
        }
        IDownloadAbility downloadService = ((GalleryApplication) context.getApplicationContext())
                .getAppAbility(IDownloadAbility.class);
        if (downloadService == null) {
            if (onRequestListener != null) {
                onRequestListener.onError(ReturnCode.Error.PARAM_ERROR, null);
            }
            GLog.e(TAG, "requestProtocol, ability is null");
            return;
        }
        // The std id checked above goes into the request, together with a privacy permission rule
        // for the network send.
        AiRepairProtocolRequest request = new AiRepairProtocolRequest(context, new NetSendPrivacyPermissionRule(),
                stdId);

        downloadService.enqueue(context, request, callback);
        downloadService.close();
    }

    /**
     * May start a network request, through checkProtocol, with no listener attached.
     */
    public EncryptProtocol(Context context) {
        mContext = context;
        // UUID strings begin with eight hex digits, so these five characters are hex digits.
        mSessionId = (UUID.randomUUID().toString()).substring(0, 5);
        checkProtocol();
    }

    /**
     * 检测缓存中是否有保存了Protocol配置.
     */
    public void checkProtocol() {
        // Both the algorithm and the key must be non-empty. If only one is stored, this counts as
        // no config and a refresh runs.
        boolean hasStoredConfig = false;
        SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(mContext);
        String algorithm = spf.getString(CONFIG_FILE_NAME, null);
        String publicKey = spf.getString(CONFIG_KEY, null);
        if (!TextUtils.isEmpty(algorithm) && !TextUtils.isEmpty(publicKey)) {
            // Reuses an existing config object so that both fields are replaced together.
            if (mConfig == null) {
                mConfig = new ProtocolConfig();
            }
            mConfig.algorithm = algorithm;
            mConfig.publicKey = publicKey;
            hasStoredConfig = true;
        }
        if (!hasStoredConfig) {
            // With a null listener the outcome is silent. mConfig stays null until the response
            // arrives and is saved, so an initParamsRequest right after construction returns
            // CONFIG_IS_NULL.
            updateProtocol(null);
        }
    }

    /**
     * Writes through ContextGetter.context rather than a passed context. apply updates the
     * in-memory preferences at once and writes to disk in the background, so true is returned
     * before the disk write finishes.
     */
    public static boolean saveConfigToPrefs(ConfigResponse configResponse) {
        if (configResponse != null && !TextUtils.isEmpty(configResponse.getAlgorithm())
                && !TextUtils.isEmpty(configResponse.getPublicKey())) {
            SharedPreferences.Editor editor = PreferenceManager
                    .getDefaultSharedPreferences(ContextGetter.context).edit();
            editor.putString(CONFIG_FILE_NAME, configResponse.getAlgorithm());
            editor.putString(CONFIG_KEY, configResponse.getPublicKey());
            editor.apply();
            return true;
        }
        return false;
    }

    /**
     * 更新Config协议数据.
     *
     * @param onRequestListener 请求协议的回调.
     */
    public void updateProtocol(final OnRequestListener onRequestListener) {
        // Same flow as initProtocol, except saveProtocolConfig also updates this instance's
        // mConfig.
        requestProtocol(mContext, onRequestListener, new AppResultCallback<ResponseData<ConfigResponse>>() {
            @Override
            public void onSuccess(ResponseData<ConfigResponse> response) {
                if (response == null) {
                    GLog.e(TAG, "responseData is null.");
                    if (onRequestListener != null) {
                        onRequestListener.onError(ReturnCode.Error.CONFIG_IS_NULL, null);
                    }
                    return;
                }
                if (!saveProtocolConfig(response.getData())) {
                    if (onRequestListener != null) {
                        onRequestListener.onError(ReturnCode.Error.CONFIG_IS_NULL, null);
                    }
                    return;
                }
                if (onRequestListener != null) {
                    onRequestListener.onSuccess();
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                if (onRequestListener != null) {
                    onRequestListener.onError(errorCode, errorMsg);
                }
                GLog.e(TAG, "onFailed. code = " + errorCode + ", msg = " + errorMsg);
            }
        });
    }

    /**
     * Updates mConfig first, then preferences. The validation is the same as in saveConfigToPrefs,
     * so once this branch is entered the result is true.
     */
    public boolean saveProtocolConfig(ConfigResponse configResponse) {
        if (configResponse != null && !TextUtils.isEmpty(configResponse.getAlgorithm())
                && !TextUtils.isEmpty(configResponse.getPublicKey())) {
            if (mConfig == null) {
                mConfig = new ProtocolConfig();
            }
            mConfig.algorithm = configResponse.getAlgorithm();
            mConfig.publicKey = configResponse.getPublicKey();
            return saveConfigToPrefs(configResponse);
        }
        return false;
    }

    /**
     * 获取加密后的参数列表.
     *
     * @return 参数列表Map.
     */
    public Map<String, String> getBuiltinParams() {
        // Returns a new HashMap copy of the request headers, so the caller can change it without
        // touching mParamsRequest. The order of entries is not kept.
        if (mParamsRequest == null) {
            GLog.e(TAG, "getBuiltinParams. mParamsRequest is null.");
            return null;
        }
        HashMap<String, String> map = new HashMap<>();
        Map<String, String> headers = mParamsRequest.getHeaders();
        if (headers == null) {
            GLog.e(TAG, "getBuiltinParams. mParamsRequest.getHeaders() is null.");
            return null;
        }
        for (Map.Entry<String, String> entry: headers.entrySet()) {
            map.put(entry.getKey(), entry.getValue());
        }
        return map;
    }

    /**
     * Does nothing but log when no request has been built yet.
     */
    public void setEncryptedBytes(byte[] image) {
        if (mParamsRequest == null) {
            GLog.e(TAG, "setEncryptedBytes. mParamsRequest is null.");
            return;
        }
        mParamsRequest.setEncryptedBytes(image);
    }

    /**
     * 获取加密后的image.
     *
     * @return 加密后的image数据.
     */
    public byte[] getEncryptedBytes() {
        if (mParamsRequest == null) {
            GLog.e(TAG, "getEncryptedBytes. mParamsRequest is null.");
            return null;
        }
        return mParamsRequest.getEncryptedBytes();
    }

    /**
     * 释放内部占用的资源.
     */
    public void release() {
        // Clears only the encrypted bytes; mConfig and mParamsRequest stay set.
        setEncryptedBytes(null);
    }

    /**
     * 初始化参数实体类：WrappedParamsRequest, 包括参数和加密后的数据.
     *
     * @param imageData 原始图像数据.
     *
     * @return 结果码.
     */
    public int initParamsRequest(byte[] imageData) {
        int resultCode = ReturnCode.ERROR;
        // The image is checked before the config, so a null image reports IMAGE_DATA_IS_NULL even
        // when no config is loaded.
        if (imageData == null) {
            resultCode = ReturnCode.Error.IMAGE_DATA_IS_NULL;
            return resultCode;
        }
        if (mConfig == null) {
            resultCode = ReturnCode.Error.CONFIG_IS_NULL;
            return resultCode;
        }
        // Current time in milliseconds, passed to the factory as a decimal string.
        long timestamp = System.currentTimeMillis();
        try {
            // An exception from the algorithm lookup or from ParamsFactory.create becomes
            // ENCRYPT_FAILED. Because the assignment never happens on failure, mParamsRequest
            // keeps whatever request it held before.
            EncryptionAlgorithmEnum enumeration =  EncryptionAlgorithmEnum.getAlgorithmByValue(mConfig.algorithm);
            mParamsRequest = ParamsFactory.create(enumeration, mConfig.publicKey, SupportUtil.getStdId(),
                    String.valueOf(timestamp), imageData);
            resultCode = ReturnCode.SUCCESS;
        } catch (Exception e) {
            GLog.e(TAG, "initParamsRequest", e);
            resultCode = ReturnCode.Error.ENCRYPT_FAILED;
        }
        return resultCode;
    }

    /**
     * 获取加密图片的id.
     *
     * @param filePath 文件路径.
     *
     * @return 加密图片的id.
     */
    public String getPhotoId(String filePath) {
        // Needs a loaded config even though the config is not used below. Returns null when there
        // is no config or the file is missing.
        if (mConfig == null) {
            GLog.d(TAG, "getPhotoId, config is null, return");
            return null;
        }
        if (!FileOperationUtils.isFileExist(filePath)) {
            GLog.d(TAG, "getPhotoId, file not exist, return");
            return null;
        }
        // The id is the file digest from Md5Utils followed by the five-character session id. For
        // example, digest D and session S give D then S.
        StringBuilder stringBuilder = LogTextBuilderUtils.newLogBuilder(Md5Utils.getMd5(new File(filePath)));
        stringBuilder.append(mSessionId);
        return stringBuilder.toString();
    }

    /**
     * Inner, non-static class. In both save paths and in checkProtocol, both fields are set
     * together and both are non-empty.
     */
    public class ProtocolConfig {
        public String publicKey;
        public String algorithm;
    }
}
