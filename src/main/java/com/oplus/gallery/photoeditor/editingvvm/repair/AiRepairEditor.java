/*
 * Compresses an image (a Bitmap or a file path) on the shared ThreadPool, feeds the bytes into
 * EncryptProtocol.initParamsRequest, then enqueues a repair upload through the app's
 * IDownloadAbility and reports the outcome through OnRepairListenerProxy. requestCache follows the
 * same protocol-then-enqueue path but seeds the protocol with a photo id derived from the image
 * path. Every request shares the editor's single mProtocol, so initParamsRequest must succeed
 * before getEncryptedBytes and getBuiltinParams are read. Compression jobs are tagged with the
 * editor, so unInit can drop pending jobs as well as clear the protocol.
 */
package com.oplus.gallery.photoeditor.editingvvm.repair;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.oplus.aiunit.vision.AiRepairCancelListener;
import com.oplus.aiunit.vision.AiRepairRequestListener;
import com.oplus.aiunit.vision.AiRepairResultCallback;
import com.oplus.aiunit.vision.AiRepairUploadListener;
import com.oplus.aiunit.vision.CommonUtils2;
import com.oplus.gallery.basebiz.permission.NetSendPrivacyPermissionRule;
import com.oplus.gallery.foundation.networkaccess.callback.AppResultCallback;
import com.oplus.gallery.foundation.security.SecurityUtils;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.text.JsonUtil;
import com.oplus.gallery.framework.abilities.download.IDownloadAbility;
import com.oplus.gallery.framework.app.GalleryApplication;
import com.oplus.gallery.photoeditor.editingvvm.repair.ocloud.AiRepairCacheRequest;
import com.oplus.gallery.photoeditor.editingvvm.repair.ocloud.AiRepairPhotoRequest;
import com.oplus.gallery.photoeditor.editingvvm.repair.ocloud.EncryptProtocol;
import com.oplus.gallery.photoeditor.editingvvm.repair.ocloud.data.ConfigResponse;
import com.oplus.gallery.photoeditor.editingvvm.repair.ocloud.data.ResponseData;
import com.oplus.gallery.photoeditor.editingvvm.repair.ocloud.listener.OnRepairListener;
import com.oplus.gallery.photoeditor.editingvvm.repair.ocloud.listener.OnRepairListenerProxy;
import com.oplus.gallery.photoeditor.editingvvm.repair.ocloud.listener.OnRequestListener;
import com.oplus.gallery.photoeditor.editingvvm.repair.util.SupportUtil;
import com.oplus.gallery.standard_lib.thread.Future;
import com.oplus.gallery.standard_lib.thread.FutureListener;
import com.oplus.gallery.standard_lib.thread.ThreadPool;

import java.nio.charset.StandardCharsets;
import java.util.Objects;

/**
 * 相片修复
 *
 */
public class AiRepairEditor {
    private static final String TAG = "AiRepairEditor";

    /**
     * Holds the application context, not the caller's; startRepair and requestCache cast it to
     * GalleryApplication, so the application must be of that type.
     */
    public Context mContext;

    /**
     * One protocol per editor, shared by every request: initParamsRequest fills the state that
     * getEncryptedBytes and getBuiltinParams read afterwards, and release clears it again.
     */
    public EncryptProtocol mProtocol;

    public AiRepairEditor(Context context) {
        mContext = context.getApplicationContext();
        mProtocol = new EncryptProtocol(mContext);
    }

    /**
     * Result of the compression step: onFinish receives the compressed bytes, onFail receives a
     * code, which is 1027 when the input is missing or compression yields nothing.
     */
    public interface OnImageProcessListener {
        void onFinish(byte[] encryptBytes);
        void onFail(int code);
    }

    /**
     * Static, so the protocol can be prepared before any editor instance exists.
     */
    public static void initProtocol(Context context) {
        EncryptProtocol.initProtocol(context, null);
    }

    @Deprecated
    public void requestRepair(final String path, final OnRepairListener callbackListener) {
        final long imageStartTime = System.currentTimeMillis();
        final OnRepairListenerProxy<Bitmap> listenerProxy = new OnRepairListenerProxy<>(callbackListener);
        compressFileAsync(path, new OnImageProcessListener() {
            @Override
            public void onFinish(byte[] encryptBytes) {
                startRepair(AiRepairEditor.this, encryptBytes, callbackListener);
            }

            @Override
            public void onFail(int code) {
                // A code of 0 is dropped here, so the repair listener hears nothing for it.
                if (code == 0) {
                    return;
                }
                listenerProxy.onFail(code, null);
                GLog.e(TAG, "initParamsRequest.  code = " + code);
            }
        });
    }

    /**
     * Compression runs on the pool; startRepair then runs from the future's completion callback,
     * not on the calling thread.
     */
    public void requestRepair(Bitmap inputBitmap, final OnRepairListener callbackListener) {
        final long imageStartTime = System.currentTimeMillis();
        final OnRepairListenerProxy<Bitmap> listenerProxy = new OnRepairListenerProxy<>(callbackListener);
        compressBitmapAsync(inputBitmap, new OnImageProcessListener() {
            @Override
            public void onFinish(byte[] encryptBytes) {
                GLog.d(TAG, "imageProcess. onFinish");
                startRepair(AiRepairEditor.this, encryptBytes, callbackListener);
            }

            @Override
            public void onFail(int code) {
                if (code == 0) {
                    return;
                }
                listenerProxy.onFail(code, null);
                GLog.e(TAG, "initParamsRequest.  code = " + code);
            }
        });
    }

    @Deprecated
    public void requestRepair(Bitmap image, String path, final OnRepairListener callbackListener) {
        final long imageStartTime = System.currentTimeMillis();
        final OnRepairListenerProxy<Bitmap> listenerProxy = new OnRepairListenerProxy<>(callbackListener);
        OnImageProcessListener processListener = new OnImageProcessListener() {
            @Override
            public void onFinish(byte[] encryptBytes) {
                startRepair(AiRepairEditor.this, encryptBytes, callbackListener);
            }

            @Override
            public void onFail(int code) {
                if (code == 0) {
                    return;
                }
                listenerProxy.onFail(code, null);
                GLog.e(TAG, "initParamsRequest.  code = " + code);
            }
        };
        // The in-memory bitmap wins; the path is only used when no bitmap is given.
        if (image != null) {
            compressBitmapAsync(image, processListener);
        } else {
            compressFileAsync(path, processListener);
        }
    }

    /**
     * Synchronous setup followed by an asynchronous upload: each early exit releases the protocol
     * before reporting, e.g. an invalid host gives 1026 and a missing download ability gives 1036,
     * while a successful enqueue hands the result to AiRepairResultCallback.
     */
    public static void startRepair(AiRepairEditor editor, byte[] encryptBytes, OnRepairListener callbackListener) {
        long startInitTime = System.currentTimeMillis();
        int paramsRequestCode = editor.mProtocol.initParamsRequest(encryptBytes);
        GLog.d(TAG, "requestRepair initParamsRequest code=" + paramsRequestCode);
        final OnRepairListenerProxy<Bitmap> listenerProxy = new OnRepairListenerProxy<>(callbackListener);
        if (paramsRequestCode != 0) {
            // 这两个错误码需要重新校验协议
            if (paramsRequestCode == 1028
                || paramsRequestCode == 1025) {
                // Re-checking does not retry; the request still fails below with the original
                // code.
                editor.mProtocol.checkProtocol();
            }
            editor.release();
            listenerProxy.onFail(paramsRequestCode, null);
            GLog.e(TAG, "requestRepair, initParamsRequest failed! code=" + paramsRequestCode);
            return;
        }
        if (!SupportUtil.isAddressValid()) {
            editor.release();
            listenerProxy.onFail(1026, null);
            GLog.e(TAG, "requestRepair, repair host is invalid");
            return;
        }
        // Relies on mContext being the GalleryApplication instance stored by the constructor.
        IDownloadAbility downloadAbility = ((GalleryApplication) editor.mContext).getAppAbility(IDownloadAbility.class);
        if (downloadAbility == null) {
            editor.release();
            listenerProxy.onFail(1036, null);
            GLog.e(TAG, "requestRepair, download ability not exist");
            return;
        }
        Long[] requestTimes = new Long[2];
        AiRepairRequestListener photoRepairRequest = new AiRepairRequestListener(editor, requestTimes);
        // Must come after the initParamsRequest check, because the encrypted bytes and builtin
        // params come from that call.
        AiRepairPhotoRequest repairRequest = new AiRepairPhotoRequest(editor.mContext,
            editor.mProtocol.getEncryptedBytes(), photoRepairRequest, editor.mProtocol.getBuiltinParams());
        AiRepairResultCallback resultCallback =
            new AiRepairResultCallback(editor, listenerProxy);
        downloadAbility.enqueue(editor.mContext, repairRequest, resultCallback);
    }

    /**
     * 清会话和缓存
     */
    public void release() {
        mProtocol.release();
    }

    /**
     * 提供外层业务操作终止后的数据清理
     */
    public void unInit() {
        // Tasks were submitted with this editor as their tag, so removeTasks drops any compression
        // job still pending for it.
        release();
        ThreadPool.getInstance().removeTasks(this);
    }

    public void updateProtocol(OnRepairListener listener) {
        final OnRepairListenerProxy<Bitmap> proxy = new OnRepairListenerProxy<>(listener);
        // Adapts the protocol callback to the repair listener: an error is passed on as
        // onFail(code, msg), success as onFinish(null).
        mProtocol.updateProtocol(new OnRequestListener() {
            @Override
            public void onError(int code, String msg) {
                proxy.onFail(code, msg);
            }

            @Override
            public void onSuccess() {
                proxy.onFinish(null);
            }
        });
    }

    /**
     * 请求缓存
     */
    public void requestCache(String imagePath, final OnRepairListener callbackListener) {
        GLog.d(TAG, "requestCache, imagePath=" + imagePath);
        long startImageCompressTime = System.currentTimeMillis();
        long startTime = System.currentTimeMillis();
        // The photo id is derived from the path; an empty id fails with 1029, but only after the
        // host check has passed.
        String photoId = mProtocol.getPhotoId(imagePath);
        final OnRepairListenerProxy<Bitmap> listenerProxy = new OnRepairListenerProxy<>(callbackListener);
        if (!SupportUtil.isAddressValid()) {
            listenerProxy.onFail(1026, null);
            GLog.w(TAG, "requestCache, isAddressValid not");
            return;
        }
        if (TextUtils.isEmpty(photoId)) {
            listenerProxy.onFail(1029, null);
            GLog.w(TAG, "requestCache, photoId is null");
            return;
        }
        // The cache path seeds the protocol with the UTF-8 bytes of the photo id instead of image
        // data.
        int paramsRequestCode = mProtocol.initParamsRequest(photoId.getBytes(StandardCharsets.UTF_8));
        CommonUtils2.logWithValue("requestCache, code = ", paramsRequestCode, TAG);
        if (paramsRequestCode != 0) {
            listenerProxy.onFail(paramsRequestCode, null);
            GLog.e(TAG, "requestCache, code = " + paramsRequestCode);
            return;
        }

        IDownloadAbility downloadAbility = ((GalleryApplication) mContext).getAppAbility(IDownloadAbility.class);
        if (downloadAbility == null) {
            release();
            listenerProxy.onFail(1036, null);
            GLog.e(TAG, "requestCache, DOWNLOAD_ABILITY_NOT_EXIST");
            return;
        }
        byte[] encryptContent = mProtocol.getEncryptedBytes();
        // No encrypted content after a successful init is reported as 1030.
        if (encryptContent == null) {
            listenerProxy.onFail(1030, null);
            return;
        }
        Long[] requestTimes = new Long[2];
        AiRepairCacheRequest cacheRequest = new AiRepairCacheRequest(mContext,
            new NetSendPrivacyPermissionRule(),
            SecurityUtils.binToHex(encryptContent), mProtocol.getBuiltinParams(),
            new AiRepairUploadListener(this, requestTimes));
        AppResultCallback callback = new AppResultCallback() {
            @Override
            public void onFailed(int failCode, String msg) {
                int code = failCode;
                // 399: 密钥过期
                if (code == 399) {
                    GLog.e(TAG, "onFailed, requestCache, Key expired!");
                    // For 399 the message body is parsed as new protocol config; if it is saved,
                    // the listener gets 1033 instead of 399.
                    code = refreshProtocolConfig(AiRepairEditor.this, code, msg);
                }
                listenerProxy.onFail(code, msg);
            }

            @Override
            public void onSuccess(Object obj) {
                // The download result is assumed to be a Bitmap; any other type makes this cast
                // throw.
                Bitmap bitmap = (Bitmap) obj;
                GLog.d(TAG, "onSuccess, requestCache");
                long repairEndTime = System.currentTimeMillis();

                listenerProxy.onFinish(bitmap);
            }
        };
        downloadAbility.enqueue(mContext, cacheRequest, callback);
    }

    /**
     * 图像处理
     * 压缩
     *
     * @param bitmap       图片
     * @param imageCallback 图片处理回调
     */
    public final void compressBitmapAsync(final Bitmap bitmap, final OnImageProcessListener imageCallback) {
        GLog.d(TAG, "imageProcess. begin");
        // A null bitmap is reported at once on the caller's thread, before any pool work.
        if (bitmap == null) {
            imageCallback.onFail(1027);
            return;
        }
        ThreadPool.getInstance().submit(this, new ThreadPool.Job<byte[]>() {
            @Override
            public byte[] run(ThreadPool.JobContext context) {
                // The cancel listener is given the worker thread, so a cancellation can reach the
                // thread doing the compression.
                context.setCancelListener(new AiRepairCancelListener(AiRepairEditor.this, Thread.currentThread()));
                return SupportUtil.compressBitmap(bitmap);
            }
        }, new FutureListener<byte[]>() {
            @Override
            public void onFutureDone(Future<byte[]> future) {
                deliverCompressedImage(AiRepairEditor.this, future, imageCallback);
            }
        });
    }

    /**
     * 图像处理
     * 压缩
     *
     * @param imagePath    图片路径
     * @param imageCallback 图片回调
     */
    public final void compressFileAsync(final String imagePath, final OnImageProcessListener imageCallback) {
        if (TextUtils.isEmpty(imagePath)) {
            imageCallback.onFail(1027);
            return;
        }
        ThreadPool.getInstance().submit(this, new ThreadPool.Job<byte[]>() {
            @Override
            public byte[] run(ThreadPool.JobContext context) {
                context.setCancelListener(new AiRepairCancelListener(AiRepairEditor.this, Thread.currentThread()));
                return SupportUtil.compressBitmap(imagePath);
            }
        }, new FutureListener<byte[]>() {
            @Override
            public void onFutureDone(Future<byte[]> future) {
                deliverCompressedImage(AiRepairEditor.this, future, imageCallback);
            }
        });
    }

    /**
     * A null listener ends silently; a missing future or a null compression result becomes
     * onFail(1027), otherwise the bytes go to onFinish.
     */
    public static void deliverCompressedImage(AiRepairEditor editor, Future<byte[]> future,
        OnImageProcessListener listener) {
        if (listener == null) {
            return;
        }
        if (future == null || future.get() == null) {
            listener.onFail(1027);
        } else {
            listener.onFinish(future.get());
        }
    }

    /**
     * Parses errorMessage as ResponseData<ConfigResponse> and returns 1033 only when data is
     * present and saveProtocolConfig accepts it; e.g. (399, empty message) returns 399, and (399,
     * JSON with data that saves) returns 1033.
     */
    public static int refreshProtocolConfig(AiRepairEditor editor, int code, String errorMessage)  {
        if (!TextUtils.isEmpty(errorMessage)) {
            TypeToken<ResponseData<ConfigResponse>> type = new TypeToken<ResponseData<ConfigResponse>>() {
            };
            ResponseData<ConfigResponse> responseData =  JsonUtil.fromJson(errorMessage, type);
            if (responseData != null && responseData.getData() != null
                && editor.mProtocol.saveProtocolConfig(responseData.getData())) {
                code = 1033;
            }
        }
        return code;
    }
}
