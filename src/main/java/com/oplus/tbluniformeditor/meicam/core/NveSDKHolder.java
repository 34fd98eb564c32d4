/*
 * Wraps an effect SDK instance obtained from NvsEffectSdkManager and forwards render calls to it
 * with fixed flag, render time and physical orientation values. init must run before any render
 * call. Until then, and again after release, each render method returns -1 (or null for the
 * byte-buffer overload) without touching the SDK. release closes the SDK instance and then clears
 * both the instance and the init flag.
 */
package com.oplus.tbluniformeditor.meicam.core;

import android.content.Context;

import com.meicam.effect.sdk.NvsEffect;
import com.meicam.sdk.NvsVideoFrameInfo;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.themehelper.NvsEffectSdkManager;
import com.oplus.tbluniformeditor.common.LogTags;

import java.nio.ByteBuffer;

// Nve 封装了一层 MeicamSDK
@SuppressWarnings("unused")
public class NveSDKHolder {

    private static final String TAG = LogTags.getFoundationMeicamTag("NveSDKHolder");

    /**
     * Zero values passed as the SDK's flag, render time and physical orientation in every
     * forwarding call, except that the last renderEffects overload takes its render time from the
     * caller.
     */
    private static final int DEFAULT_FLAG = 0;
    private static final long DEFAULT_RENDER_TIME = 0;
    private static final int DEFAULT_PHYSICAL_ORIENTATION = 0;

    /**
     * Set by init and cleared by reset; every render call checks it together with mEffectSdk.
     */
    private boolean mHadInitManager = false;
    private NvsEffectSdkManager.NvsEffectSdk mEffectSdk;

    public NveSDKHolder() {
    }

    /**
     * Clears the init flag and drops the SDK reference, so later render calls fall back to their
     * error return until init runs again.
     */
    private synchronized void reset() {
        mHadInitManager = false;
        mEffectSdk = null;
    }

    public NvsEffectSdkManager.NvsEffectSdk getEffectSdk() {
        return mEffectSdk;
    }

    /**
     * Obtains the SDK with the given key and type and marks the holder initialized; the flag is
     * set without checking obtainSdk's result, so a null result is still caught by the mEffectSdk
     * null check in each render method.
     */
    public void init(Context context, String appKey, int sdkType) {
        mEffectSdk = NvsEffectSdkManager.obtainSdk(
                context, appKey, sdkType, 8);
        mHadInitManager = true;
    }

    /**
     * The null check lets release run before init or twice in a row, and either way reset leaves
     * the holder uninitialized.
     */
    public void release() {
        if (mEffectSdk != null) {
            mEffectSdk.close();
        }
        reset();
    }

    /**
     * Renders one effect into the given byte array and returns the SDK's int result, or returns -1
     * without calling the SDK when the holder is not initialized.
     */
    public int renderEffect(NvsEffect nvsEffect, int userId, byte[] imageBuffer,
                            NvsVideoFrameInfo info, NvsVideoResolution resolution, int quality
    ) {
        if (mEffectSdk == null || !mHadInitManager) {
            return -1;
        }

        return mEffectSdk.renderEffect(
                nvsEffect,
                userId,
                imageBuffer,
                info,
                DEFAULT_FLAG,
                resolution,
                quality,
                DEFAULT_RENDER_TIME,
                DEFAULT_PHYSICAL_ORIENTATION
        );
    }

    /**
     * Returns the SDK's output ByteBuffer, or null when not initialized; info's frame width and
     * height are read for the output size, so info must be non-null here.
     */
    public ByteBuffer renderEffects(
            NvsEffect[] nvsEffectArray,
            byte[] imageBuffer,
            NvsVideoFrameInfo info,
            int userId,
            boolean isFlip
    ) {
        if (mEffectSdk == null || !mHadInitManager) {
            return null;
        }

        return mEffectSdk.renderEffects(
                nvsEffectArray,
                imageBuffer,
                info,
                DEFAULT_FLAG,
                // The SDK's buffer form takes an output width and height, not an id: the output keeps the
                // input frame's size.
                info.frameWidth,
                info.frameHeight,
                isFlip,
                DEFAULT_RENDER_TIME,
                DEFAULT_PHYSICAL_ORIENTATION
        );
    }

    /**
     * Applies the whole effect array to a ByteBuffer input and returns the SDK's int result, or -1
     * when not initialized.
     */
    public int renderEffects(
            NvsEffect[] nvsEffectArray,
            int userId,
            ByteBuffer imageBuffer,
            NvsVideoFrameInfo info,
            NvsVideoResolution resolution,
            int quality
    ) {
        if (mEffectSdk == null || !mHadInitManager) {
            return -1;
        }

        return mEffectSdk.renderEffects(
                nvsEffectArray,
                userId,
                imageBuffer,
                info,
                DEFAULT_FLAG,
                resolution,
                quality,
                DEFAULT_RENDER_TIME,
                DEFAULT_PHYSICAL_ORIENTATION
        );
    }

    /**
     * Passes null as the image buffer and forwards the caller's renderTimeUs in place of the
     * default 0.
     */
    public int renderEffects(
            NvsEffect[] nvsEffectArray,
            int userId,
            NvsVideoFrameInfo info,
            NvsVideoResolution resolution,
            int quality,
            long renderTimeUs
    ) {
        if (mEffectSdk == null || !mHadInitManager) {
            return -1;
        }

        return mEffectSdk.renderEffects(
                nvsEffectArray,
                userId,
                null,
                info,
                DEFAULT_FLAG,
                resolution,
                quality,
                renderTimeUs,
                DEFAULT_PHYSICAL_ORIENTATION
        );
    }
}
