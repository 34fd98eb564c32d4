/*
 * Shares one effect SDK context across the process and hands out one reference-counted render
 * wrapper per OpenGL ES context, looked up by the EGLContext current on the calling thread.
 * obtainSdk lazily initializes the shared context, then creates, repairs or reopens the wrapper
 * for that EGL context, adding one to its count each time. Each close on a wrapper takes one away;
 * at zero the wrapper cleans up its render core and leaves the map, and once the map is empty the
 * shared context is closed. Rendering calls initialize the core lazily on first use and return
 * ERROR_CODE_NO_CORE or null while no core exists.
 */
package com.meicam.themehelper;

import android.content.Context;
import android.util.Log;

import com.meicam.effect.sdk.NvsEffect;
import com.meicam.effect.sdk.NvsEffectRenderCore;
import com.meicam.effect.sdk.NvsEffectSdkContext;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsVideoFrameInfo;
import com.meicam.sdk.NvsVideoResolution;
import com.oplus.aiunit.vision.LogTextBuilderUtils;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;

public class NvsEffectSdkManager {
    private static final String TAG = "EffectSdkManager";

    private boolean enableLog = false;
    private NvsEffectSdkContext mNvsEffectSdkContext;
    /**
     * Keyed by EGLContext, so a wrapper is found again only from a thread on which that same
     * context is current.
     */
    private final HashMap<EGLContext, NvsEffectSdk> mEffectSdkMap = new HashMap<>();

    private NvsEffectSdkManager() {}

    /**
     * Class initialization creates INSTANCE once, on the first static call that touches Holder.
     */
    public static final class Holder{
        private static final NvsEffectSdkManager INSTANCE = new NvsEffectSdkManager();

        private Holder() {}
    }

    public static void enableLog(boolean enableLog) {
        Holder.INSTANCE.enableLog = enableLog;
    }

    /**
     * Must run with the target EGL context current; every call adds one to the wrapper's count and
     * needs a matching close(), and it returns null if the shared context cannot be initialized.
     */
    public static NvsEffectSdk obtainSdk(Context context, String licenseFile, int initFlag, int coreFlag) {
        return Holder.INSTANCE.obtainEffectSdk(context, licenseFile, initFlag, coreFlag);
    }

    /**
     * Empties the map and closes the shared context without cleaning any render core or resetting
     * counts; wrappers still held elsewhere keep their core, and the next obtainSdk builds a fresh
     * wrapper.
     */
    public static void closeSdkAnyway() {
        Holder.INSTANCE.destroyAnyway();
    }

    private synchronized NvsEffectSdk obtainEffectSdk(Context context, String licenseFile, int initFlag, int coreFlag) {
        NvsEffectSdk sdk;
        EGLContext eglContext = currentEglContext();
            sdk = mEffectSdkMap.get(eglContext);
            // The shared context is initialized once and reused; if init fails, null is returned
            // before the map is touched.
            if (mNvsEffectSdkContext == null) {
                mNvsEffectSdkContext = NvsEffectSdkContext.init(context, licenseFile, initFlag);
                if (null == mNvsEffectSdkContext){
                    Log.e(TAG, "The NvsEffectSdkContext is null!");
                    return null;
                }
            }


            // A new wrapper opens with count 1 and creates its render core from the shared
            // context.
            if (null == sdk) {
                sdk = new NvsEffectSdk(mNvsEffectSdkContext);
                sdk.bindTagInfoForTest(eglContext.toString());
                sdk.open(coreFlag);
                mEffectSdkMap.put(eglContext, sdk);
                if (enableLog){
                    Log.d(TAG, "obtainSdk,Add new sdk success!");
                }
            } else if (sdk.mNvsEffectSdkContext != mNvsEffectSdkContext) {
                sdk.clearResource();
                sdk.resetInitCount();

                sdk.bindTagInfoForTest(eglContext.toString());
                sdk.mNvsEffectSdkContext = mNvsEffectSdkContext;
                sdk.open(coreFlag);
                Log.e(TAG, "obtainSdk,Something is wrong,attempt to correct!");
            }  else {
                sdk.open(coreFlag);
                if (enableLog){
                    Log.d(TAG, "obtainSdk,Open sdk success!");
                }
            }

            if (enableLog){
                Log.d(TAG, "obtainSdk,"
                        + "sdk size="+mEffectSdkMap.size()
                        +",eglContext="+eglContext
                        +",sdkInfo="+sdk.getLogString());
            }
        return sdk;
    }

    /**
     * The result depends on the calling thread, so every map lookup or removal applies to whatever
     * context is current there.
     */
    private EGLContext currentEglContext() {
        return ((EGL10) EGLContext.getEGL()).eglGetCurrentContext();
    }

    /**
     * Removes the entry for the context current now, which is this wrapper's entry only when close
     * runs under the context it was obtained with.
     */
    private synchronized void checkCloseEffectSdk() {
        EGLContext eglContext = currentEglContext();
        NvsEffectSdk d = mEffectSdkMap.remove(eglContext);

        if(enableLog){
            Log.d(TAG,"checkCloseEffectSdk size="+mEffectSdkMap.size()
                    +",eglContext="+eglContext
                    +",removeSuccess="+(null != d)
            );
        }

        // The shared context is closed only after the last wrapper leaves the map; the next
        // obtainSdk initializes it again.
        if (mEffectSdkMap.isEmpty()) {
            NvsEffectSdkContext.close();
            mNvsEffectSdkContext = null;
        }
    }

    /**
     * Returns null while the shared context is not initialized or has been closed.
     */
    public synchronized NvsEffect createVideoEffect(String packageId, NvsRational videoSize, boolean reverse) {
        NvsEffect ret = null;
        if (mNvsEffectSdkContext != null) {
            ret = mNvsEffectSdkContext.createVideoEffect(packageId, videoSize, reverse);
        }
        return ret;
    }

    public synchronized void destroyAnyway(){
        if (enableLog){
            String tn = Thread.currentThread().getName();
            long id = Thread.currentThread().getId();
            Log.d(TAG,"destroyAnyway size="+mEffectSdkMap.size() + ",tN="+tn+",tId="+id);
        }

        mEffectSdkMap.clear();
        NvsEffectSdkContext.close();
        mNvsEffectSdkContext = null;
    }


    /**
     * Wraps one render core for one EGL context, with mInitCount counting open() calls not yet
     * matched by close().
     */
    public static class NvsEffectSdk {
        /**
         * Positive, so the result < 0 checks in the render methods log no error for it.
         */
        public static final int ERROR_CODE_NO_CORE = 110;
        /**
         * Guards the core, its flag, init state and count; manager-level calls take the manager
         * monitor first and then this lock.
         */
        private final Object mCoreObject = new Object();

        private NvsEffectSdkContext mNvsEffectSdkContext;
        private NvsEffectRenderCore mRenderCore;
        /**
         * Saved at the open that creates the core and passed to initialize on the first render.
         */
        private int mRenderCoreFlag;
        private boolean mRenderCoreHadInit;
        private int mInitCount;

        private String uuid;
        private String bindEglContext;
        /**
         * The random id and the context string appear only in getLogString output.
         */
        private void bindTagInfoForTest(String eglContext){
            uuid = UUID.randomUUID().toString();
            bindEglContext = eglContext;
        }


        private NvsEffectSdk(final NvsEffectSdkContext context) {
            mNvsEffectSdkContext = context;
        }

        /**
         * Creates a core only when none exists, so later flags are ignored: open(1) then open(2)
         * keeps flag 1 with count 2.
         */
        private void open(int renderCoreFlag){
            synchronized (mCoreObject) {
                if (mInitCount < 0) {
                    mInitCount = 0;
                }

                if (Holder.INSTANCE.enableLog){
                    boolean renderReady = (mRenderCore != null);
                    Log.d(TAG, "Open count="+mInitCount+",renderReady="+renderReady + getLogString());
                }

                if (mRenderCore == null) {
                    mRenderCore = mNvsEffectSdkContext.createEffectRenderCore();
                    mRenderCoreFlag = renderCoreFlag;
                }
                mInitCount++;
            }
        }

        /**
         * Locks the manager before mCoreObject, the same order as obtainEffectSdk calling open, so
         * the two paths never take these locks in opposite orders.
         */
        public void close(){
            synchronized (Holder.INSTANCE) {
            synchronized (mCoreObject) {
                mInitCount--;

                if (Holder.INSTANCE.enableLog){
                    Log.d(TAG, "Close count="+mInitCount+",eglContext="+Holder.INSTANCE.currentEglContext()+",sdkInfo="+getLogString());
                }

                // After two opens, the first close leaves 1 and changes nothing; the second
                // reaches 0, cleans up, resets the count and removes the map entry. An extra close
                // drops the count to -1, repeats the cleanup on a null core and resets to 0.
                if (mInitCount <= 0) {
                    clearResource();
                    resetInitCount();
                    Holder.INSTANCE.checkCloseEffectSdk();
                }
            }
            }
        }

        /**
         * Creates the effect from the manager's shared context, not from this wrapper's reference,
         * and returns null once that context is closed.
         */
        public NvsEffect createVideoEffect(String packageId, NvsRational videoSize, boolean reverse){
            synchronized (Holder.INSTANCE) {
            synchronized (mCoreObject) {
                return Holder.INSTANCE.createVideoEffect(packageId, videoSize, reverse);
            }
            }
        }

        /**
         * Clears the effect's resources in this core before releasing it; with a null effect or no
         * core, nothing is cleared and the effect is not released.
         */
        public void releaseEffect(final NvsEffect nvsEffect) {
            synchronized (mCoreObject) {
                if (nvsEffect != null && mRenderCore != null) {
                    mRenderCore.clearEffectResources(nvsEffect);
                    nvsEffect.release();
                    if (Holder.INSTANCE.enableLog){
                        Log.d(TAG, "releaseEffect=" + nvsEffect+",eglContext="+Holder.INSTANCE.currentEglContext()+",sdkInfo="+getLogString());
                    }
                }
            }
        }

        /**
         * Each element is cleared in the core and then released; the log names only the first
         * element.
         */
        public void releaseEffects(final NvsEffect[] nvsEffects) {
            synchronized (mCoreObject) {
                if ((nvsEffects != null && nvsEffects.length > 0) && mRenderCore != null) {
                    for (NvsEffect effect:nvsEffects){
                        mRenderCore.clearEffectResources(effect);
                        effect.release();
                    }
                    if (Holder.INSTANCE.enableLog){
                        Log.d(TAG, "releaseEffects=" + nvsEffects[0]+",eglContext="+Holder.INSTANCE.currentEglContext()+",sdkInfo="+getLogString());
                    }
                }
            }
        }

        public void releaseEffects(final List<NvsEffect> nvsEffects) {
            synchronized (mCoreObject) {
                if (nvsEffects != null && !nvsEffects.isEmpty() && mRenderCore != null) {
                    for (NvsEffect effect:nvsEffects){
                        mRenderCore.clearEffectResources(effect);
                        effect.release();
                    }
                    if (Holder.INSTANCE.enableLog){
                        Log.d(TAG, "releaseEffects2=" + nvsEffects.get(0)+",eglContext="+Holder.INSTANCE.currentEglContext()+",sdkInfo="+getLogString());
                    }
                }
            }
        }

        /**
         * With no core this returns ERROR_CODE_NO_CORE without rendering; otherwise the core is
         * initialized on first use and the core's result is returned, with negative values logged.
         */
        public int renderEffect(final NvsEffect nvseffect,
                                int inputImageTexture,
                                NvsVideoResolution videoResolution,
                                int outputImageTexture,
                                long timestamp,
                                int flags) {
            int result = ERROR_CODE_NO_CORE;
            synchronized (mCoreObject) {
                if (mRenderCore != null) {
                    checkRenderCoreInit();
                    result = mRenderCore.renderEffect(nvseffect, inputImageTexture, videoResolution,
                            outputImageTexture, timestamp, flags);
                }
            }

            if (Holder.INSTANCE.enableLog){
                if (result < 0){
                    Log.e(TAG, "renderEffect1" +" eglContext="+Holder.INSTANCE.currentEglContext()+",sdkInfo="+getLogString());
                }
            }
            return result;
        }

        /**
         * Same core check, lazy init and error logging as the texture overload, with raw RGBA
         * bytes as added input.
         */
        public int renderEffect(final NvsEffect nvseffect, int inputImageTexture, byte[] rgbaInput, NvsVideoFrameInfo rgbaInputRotation, int rgbaInputRotateTimes, NvsVideoResolution rgbaOutput, int outputImageTexture, long timestamp, int flags){
            int result = ERROR_CODE_NO_CORE;
            synchronized (mCoreObject) {
                if (mRenderCore != null) {
                    checkRenderCoreInit();
                    result = mRenderCore.renderEffect(nvseffect, inputImageTexture, rgbaInput, rgbaInputRotation, rgbaInputRotateTimes, rgbaOutput, outputImageTexture, timestamp, flags);
                }
            }

            if (Holder.INSTANCE.enableLog){
                if (result < 0){
                    Log.e(TAG, "renderEffect2" +" eglContext="+Holder.INSTANCE.currentEglContext()+",sdkInfo="+getLogString());
                }
            }

            return result;
        }

        /**
         * Same pattern with the RGBA input passed as a ByteBuffer.
         */
        public int renderEffect(final NvsEffect nvseffect,
                                int inputImageTexture,
                                ByteBuffer rgbaInput,
                                NvsVideoFrameInfo rgbaInputRotation,
                                int rgbaInputRotateTimes,
                                NvsVideoResolution rgbaOutput,
                                int outputImageTexture,
                                long timestamp,
                                int flags) {
            int result = ERROR_CODE_NO_CORE;
            synchronized (mCoreObject) {
                if (mRenderCore != null) {
                    checkRenderCoreInit();
                    result = mRenderCore.renderEffect(nvseffect, inputImageTexture, rgbaInput, rgbaInputRotation, rgbaInputRotateTimes, rgbaOutput, outputImageTexture, timestamp, flags);
                }
            }

            if (Holder.INSTANCE.enableLog){
                if (result < 0){
                    Log.e(TAG, "renderEffect3" +" eglContext="+Holder.INSTANCE.currentEglContext()+",sdkInfo="+getLogString());
                }
            }
            return result;
        }


        /**
         * Returns null both when no core exists and when the core produces no buffer; only the
         * second case reaches the core.
         */
        public ByteBuffer renderEffect(final NvsEffect nvseffect,
                                       byte[] rgbaInput,
                                       NvsVideoFrameInfo rgbaInputRotation,
                                       int rgbaInputRotateTimes,
                                       int rgbaInputWidht,
                                       int rgbaOutputHeight,
                                       boolean flipHorizontal,
                                       long timestamp,
                                       int flags) {
            ByteBuffer result = null;
            synchronized (mCoreObject) {
                if (mRenderCore != null) {
                    checkRenderCoreInit();
                    result = mRenderCore.renderEffect(nvseffect, rgbaInput, rgbaInputRotation,
                            rgbaInputRotateTimes, rgbaInputWidht, rgbaOutputHeight, flipHorizontal, timestamp, flags);
                }
            }

            if (Holder.INSTANCE.enableLog){
                if (result == null){
                    Log.e(TAG, "renderEffect6" +" eglContext="+Holder.INSTANCE.currentEglContext()+",sdkInfo="+getLogString());
                }
            }

            return result;
        }

        /**
         * Renders the array of effects in one core call, with the same NO_CORE result and lazy
         * init as the single-effect versions.
         */
        public int renderEffects(final NvsEffect[] nvseffects,
                                 int inputImageTexture,
                                 ByteBuffer rgbaInput,
                                 NvsVideoFrameInfo rgbaInputRotation,
                                 int rgbaInputRotateTimes,
                                 NvsVideoResolution rgbaOutput,
                                 int outputImageTexture,
                                 long timestamp,
                                 int flags) {
            int result = ERROR_CODE_NO_CORE;
            synchronized (mCoreObject) {
                if (mRenderCore != null) {
                    checkRenderCoreInit();
                    result = mRenderCore.renderEffects(nvseffects, inputImageTexture, rgbaInput, rgbaInputRotation,
                            rgbaInputRotateTimes, rgbaOutput, outputImageTexture, timestamp, flags);
                }
            }

            if (Holder.INSTANCE.enableLog){
                if (result < 0){
                    Log.e(TAG, "renderEffect4" +" eglContext="+Holder.INSTANCE.currentEglContext()+",sdkInfo="+getLogString());
                }
            }

            return result;
        }

        /**
         * Returns null when no core exists or the core returns no buffer.
         */
        public ByteBuffer renderEffects(final NvsEffect[] nvseffects, byte[] rgbaInput, NvsVideoFrameInfo rgbaInputRotation, int rgbaInputRotateTimes, int rgbaOutputWidht, int rgbaOutputHeight, boolean flipHorizontal, long timestamp, int flags) {
            ByteBuffer result = null;
            synchronized (mCoreObject) {
                if (mRenderCore != null) {
                    checkRenderCoreInit();
                    result = mRenderCore.renderEffects(nvseffects, rgbaInput, rgbaInputRotation, rgbaInputRotateTimes, rgbaOutputWidht, rgbaOutputHeight, flipHorizontal, timestamp, flags);
                }
            }

            if (Holder.INSTANCE.enableLog){
                if (result == null){
                    Log.e(TAG, "renderEffect5" +" eglContext="+Holder.INSTANCE.currentEglContext()+",sdkInfo="+getLogString());
                }
            }

            return result;
        }

        /**
         * GPUTexture form of the multi-effect render; the same NO_CORE and lazy-init rules apply.
         */
        public int renderEffects(final NvsEffect[] nvseffects, NvsEffectRenderCore.GPUTexture rgbaTexture, ByteBuffer rgbaInput, NvsVideoFrameInfo rgbaInputRotation, int rgbaInputRotateTimes, NvsEffectRenderCore.GPUTexture rgbaOutputTexture, long timestamp, int flags) {
            int result = ERROR_CODE_NO_CORE;
            synchronized (mCoreObject) {
                if (mRenderCore != null) {
                    checkRenderCoreInit();
                    result = mRenderCore.renderEffects(nvseffects, rgbaTexture, rgbaInput, rgbaInputRotation, rgbaInputRotateTimes, rgbaOutputTexture, timestamp, flags);
                }
            }

            if (Holder.INSTANCE.enableLog){
                if (result < 0){
                    Log.e(TAG, "renderEffect6" +" eglContext="+Holder.INSTANCE.currentEglContext()+",sdkInfo="+getLogString());
                }
            }

            return result;
        }


        /**
         * Called only under mCoreObject from render methods; if initialize returns false the flag
         * stays false and the next render tries again.
         */
        private void checkRenderCoreInit() {
            if (!mRenderCoreHadInit){
                mRenderCoreHadInit = mRenderCore.initialize(mRenderCoreFlag);

                if(Holder.INSTANCE.enableLog){
                    Log.d(TAG,"checkRenderCoreInit success=" + mRenderCoreHadInit + ",sdkInfo="+getLogString());
                }
            }
        }

        private void resetInitCount() {
            mInitCount = 0;
        }

        /**
         * Afterwards the render methods return NO_CORE or null, and open cannot create a new core
         * until mNvsEffectSdkContext is set again, as the rebind branch in obtainEffectSdk does.
         */
        private void clearResource(){
            if (mRenderCore != null) {
                mRenderCore.clearCacheResources();
                mRenderCore.cleanUp();
            }

            mNvsEffectSdkContext = null;
            mRenderCoreHadInit = false;
            mRenderCoreFlag = 0;
            mRenderCore  = null;
        }


        /**
         * Adds the calling thread's name and id to the bound id and EGL tag so log lines can be
         * matched to a wrapper.
         */
        private String getLogString(){
            String tn = Thread.currentThread().getName();
            long id = Thread.currentThread().getId();
            StringBuilder builder = LogTextBuilderUtils.newLogBuilder("tN=").append(tn)
                    .append(",tId=").append(id)
                    .append(",id=").append(uuid)
                    .append(",egl=").append(bindEglContext);

            return builder.toString();
        }
    }
}
